/*
 * Drives Player runs of small compiled algorithms on line networks built by Fixture and checks
 * them from the test thread. Node threads publish results as run properties, which the tests poll
 * through Await and Has and then compare with the expected messages, counters and failure reports.
 * Each test starts its Player, waits for the observed state and calls Stop; the first test also
 * checks that Stop ends every node, link and painting thread.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static player.Fixture.Await;
import static player.Fixture.Line;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import network.Constraint;
import network.LinkMessage;
import network.Network;
import network.NetworkConstraint;
import network.Node;
import network.NodeConstraint;

import org.junit.Test;

public class PlayerTest {

    /**
     * nodeThread is read anew on each call rather than when the Callable is built, so the callable
     * sees whatever thread the node has at the moment Await polls it.
     */
    static Callable<Boolean> Has(final Node node, final String key) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return node.nodeThread.prop.get(key) != null;
            }
        };
    }

    @Test
    public void runDeliversMessagesAndCollectsFailures() throws Exception {
        // Links take 50 ms. Node 2 sends only after its filtered receive returns "by id", and node
        // 1 registers its listener for 3 before receiving. The assertions therefore expect "to
        // listener" to go to the listener and the later message on link 1 to go to
        // ReceiveMessage(1).
        Network network = Line(3, 50,
                "public void Run() {\n"
                + "  if (GetId() == 0) {\n"
                + "    SendMessageByLink(1, \"by link\", 0);\n"
                + "    SendMessageToNode(2, \"by id\", 2);\n"
                + "    Assert(false, \"assert at 0\");\n"
                + "    throw new IllegalStateException(\"boom\");\n"
                + "  }\n"
                + "  if (GetId() == 1) {\n"
                + "    SetMessageReceivedListener(3, new MessageReceivedListener() {\n"
                + "      public void OnMessageReceive(Message m) { SetProperty(\"heard\", m.GetObject()); }\n"
                + "    });\n"
                + "    SetProperty(\"got\", ReceiveMessage().GetObject());\n"
                + "    SetProperty(\"link\", ReceiveMessage(1).GetObject());\n"
                + "  }\n"
                + "  if (GetId() == 2) {\n"
                + "    SetProperty(\"got\", ReceiveMessage(new HashSet<Integer>(Arrays.asList(0))).GetObject());\n"
                + "    SendMessageByLink(3, \"to listener\", 0);\n"
                + "    SendMessageByLink(4, \"by link 1\", 0);\n"
                + "  }\n"
                + "}");
        Player player = new Player(network, new JPanel());
        player.Start();
        Node[] nodes = network.nodes;
        // Node 1 sets link last, after got, so once link is present the earlier property is set as
        // well.
        Await("node 1 got the message on its link 1", Has(nodes[1], "link"));

        assertEquals("by link", nodes[1].nodeThread.prop.get("got"));
        assertEquals("to listener", nodes[1].nodeThread.prop.get("heard"));
        assertEquals("by link 1", nodes[1].nodeThread.prop.get("link"));
        assertEquals("by id", nodes[2].nodeThread.prop.get("got"));
        // Live properties belong to the run, not to the node.
        assertNull(nodes[1].prop.get("got"));
        // Node 0 fails twice, once through Assert and once by throwing; each failure lands in its
        // own counter, and the assert text is stored with a trailing newline.
        assertEquals(1, player.GetExceptionCount());
        assertTrue(player.GetExceptions(), player.GetExceptions().contains("Node with id=0 raised exception (boom)"));
        assertEquals(1, player.GetAssertCount());
        assertEquals("assert at 0\n", player.GetAssert());

        // While paused, the running time must not grow, and calling Stop from the paused state
        // must not add the paused span either.
        player.Pause();
        long paused = player.GetRunningTime();
        Thread.sleep(300);
        assertEquals(paused, player.GetRunningTime());
        player.Stop();
        assertEquals("a stopped pause adds no time", paused, player.GetRunningTime());
        // Stop must end the three node threads as well as the link and painting threads; each gets
        // 2 s to finish before being checked.
        for (Thread thread : new Thread[] {nodes[0].nodeThread, nodes[1].nodeThread, nodes[2].nodeThread, player.linksThread, player.paintingThread}) {
            thread.join(2000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    @Test
    public void countersLoseNoMessageOfNodesSendingAtOnce() throws Exception {
        // Eight nodes send 2000 messages each at the same moment while the links deliver them.
        Network network = Line(8, 0,
                "public void Run() {\n"
                + "  for (int i = 0; i < 2000; i++) SendMessageByLink(1, i, 0);\n"
                + "}");
        // With zero transfer speed, the links deliver as fast as the nodes send, so increments
        // lost between threads in the shared counters would show here.
        final Player player = new Player(network, new JPanel());
        player.Start();
        Await("every message is sent and delivered", new Callable<Boolean>() {
            public Boolean call() {
                // The condition uses inequalities so that an overshoot also ends the wait; the
                // exact assertions below then catch counters that went past 16000 or below 0.
                return player.GetSentMessageCount() >= 16000 && player.GetActualMessageCount() <= 0;
            }
        });
        assertEquals(16000, player.GetSentMessageCount());
        assertEquals(0, player.GetActualMessageCount());
        player.Stop();
    }

    @Test
    public void anOverdueMessageWaitingBehindASlowerOneIsCheckedAgainSoon() throws Exception {
        // The first message takes 2 s; the link then speeds up, so the second one is due long
        // before the first, behind which it waits on the link.
        Network network = Line(2, 2000,
                "public void Run() {\n"
                + "  if (GetId() == 0) {\n"
                + "    SendMessageByLink(1, \"slow\", 0);\n"
                + "    try { Thread.sleep(300); } catch (InterruptedException e) {}\n"
                + "    SendMessageByLink(1, \"fast\", 0);\n"
                + "  } else {\n"
                + "    ReceiveMessage();\n"
                + "    SetProperty(\"at\", System.currentTimeMillis());\n"
                + "  }\n"
                + "}");
        Player player = new Player(network, new JPanel());
        long start = System.currentTimeMillis();
        player.Start();
        Thread.sleep(100);
        // The speed change lands about 100 ms in. That is after the slow message was sent at 2000
        // ms, but before the fast one is sent at about 300 ms; the fast one is then due near 350
        // ms yet waits on the link behind the slow one.
        network.links[0].prop.put("transferSpeed", 50);
        Await("the slow message arrived", Has(network.nodes[1], "at"));
        // Node 1 records the time of its first receive. The 2500 ms bound leaves 500 ms past the
        // slow message's 2 s transfer, so waiting messages must be checked again soon after the
        // slow one is due.
        long took = (Long) network.nodes[1].nodeThread.prop.get("at") - start;
        assertTrue("delivered after " + took + " ms", took < 2500);
        player.Stop();
    }

    @Test
    public void linkConstraintsHoldMessagesUntilCountsAllow() throws Exception {
        // Node 1 sends its message of type 2 after 1 s; the message of type 1 waits for it.
        final Network network = Line(2, 50,
                "public void Run() {\n"
                + "  if (GetId() == 0) SendMessageByLink(1, \"held\", 0);\n"
                + "  else {\n"
                + "    try { Thread.sleep(1000); } catch (InterruptedException e) {}\n"
                + "    SendMessageByLink(2, \"release\", 0);\n"
                + "    SetProperty(\"got\", ReceiveMessage().GetObject());\n"
                + "  }\n"
                + "}");
        // Both constraints hold messages of type 1 under the same count condition on type 2, once
        // for node 1 and once for the whole network.
        NodeConstraint byNode = new NodeConstraint();
        byNode.messageType = 1;
        byNode.nodeId = 1;
        byNode.currentMessageType = 2;
        byNode.currentMessageOperator = 3;
        byNode.currentMessageCount = 1;
        NetworkConstraint inTransit = new NetworkConstraint();
        inTransit.messageType = 1;
        inTransit.currentMessageType = 2;
        inTransit.currentMessageOperator = 3;
        inTransit.currentMessageCount = 1;

        // The same network serves both passes; only the link's constraint array is swapped and a
        // fresh Player is started.
        for (Constraint constraint : new Constraint[] {byNode, inTransit}) {
            network.links[0].constraints = new Constraint[] {constraint};
            final Player player = new Player(network, new JPanel());
            player.Start();
            Await("the message is queued", new Callable<Boolean>() {
                public Boolean call() {
                    // The links thread changes this map while the test reads it, so the read is
                    // synchronized on the map itself; entries are keyed by the sending node, then
                    // by the receiving node.
                    synchronized (player.linksThread.constraints) {
                        Map<Node, LinkedList<LinkMessage>> queued = player.linksThread.constraints.get(network.nodes[0]);
                        return queued != null && queued.get(network.nodes[1]).size() == 1;
                    }
                }
            });
            // A 50 ms link would have delivered by now while node 1 is still in its 1 s sleep, so
            // got must be empty because the constraint is holding the message.
            Thread.sleep(200);
            assertNull(constraint.getClass().getSimpleName(), network.nodes[1].nodeThread.prop.get("got"));
            // Once node 1 sends its type-2 message, the count condition lets the held message
            // through, and node 1's receive returns it.
            Await("the message is released", Has(network.nodes[1], "got"));
            assertEquals("held", network.nodes[1].nodeThread.prop.get("got"));
            player.Stop();
        }
    }
}
