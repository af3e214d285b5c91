/*
 * Runs a three-node line network in the visualization form and checks, from painted pixels, the
 * status label and the player, that node-colour rules and message colours show, hidden message
 * types are not drawn, and frame rate, selection, pausing, restarting and closing act on the
 * player. Pixel paints the panel into an image on the event thread; Travelling compares the
 * player's count of messages in transit.
 */
package form;

import static form.Gui.Click;
import static form.Gui.Press;
import static form.Gui.Run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static player.Fixture.Await;
import static player.Fixture.Line;

import form.dialog.NodeDialog;
import form.dialog.SlidersDialog;
import form.dialog.TextDialog;

import graphics.StandardVisualizationData;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import network.LinkMessage;
import network.Network;

import org.junit.After;
import org.junit.Test;

import other.AssociativeArray;

import player.Player;

public class VisualizationFormTest {

    @After
    public void Close() throws Exception {
        Gui.DisposeAll();
    }

    /** The colour the panel paints at (x, y). */
    static Color Pixel(final VisualizationForm form, int x, int y) throws Exception {
        // Painting into an RGB image lets colours be read from what paint draws.
        final BufferedImage image = new BufferedImage(form.jPanel1.getWidth(), form.jPanel1.getHeight(), BufferedImage.TYPE_INT_RGB);
        Run(new Runnable() {
            public void run() {
                form.jPanel1.paint(image.getGraphics());
            }
        });
        return new Color(image.getRGB(x, y));
    }

    static Callable<Boolean> Travelling(final Player player, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return player.GetActualMessageCount() == count;
            }
        };
    }

    /**
     * A left-button release at (x, y) selects a node or message and opens its dialog.
     */
    static void Release(final VisualizationForm form, final int x, final int y) throws Exception {
        Run(new Runnable() {
            public void run() {
                form.jPanel1.dispatchEvent(new MouseEvent(form.jPanel1, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void runIsShownAndControlled() throws Exception {
        // Nodes at (100,100), (300,100) and (500,100); messages take 5 s to cross a link.
        final Network network = Line(3, 5000,
                "public void Run() {\n"
                + "  SetProperty(\"state\", \"done\");\n"
                + "  if (GetId() == 0) SendMessageByLink(1, \"shown\", 0);\n"
                + "  if (GetId() == 2) SendMessageByLink(2, \"hidden\", 0);\n"
                + "}");
        StandardVisualizationData data = network.GetAlgorithm().GetActivatedVisualizationData();
        // Type 1 is red; type 2 is blue but marked not to be drawn; the rule paints a node green
        // once its "state" equals "done".
        data.messageTypesBgColors.put(1, Color.RED);
        data.messageTypesBgColors.put(2, Color.BLUE);
        data.notVisualizingMessageTypes.put(2, true);
        AssociativeArray<Object, Object> rule = new AssociativeArray<Object, Object>();
        rule.put("property", "state");
        rule.put("equals_to", "done");
        rule.put("color", Color.GREEN);
        data.nodeBgColors.add(rule);
        final VisualizationForm form = new VisualizationForm(null, network);
        final Player player = form.player;
        Run(new Runnable() {
            public void run() {
                form.setVisible(true);
            }
        });

        Press(form.jButton1);
        // After both messages travel for a second, jButton2 freezes the running time so positions
        // hold while pixels are read.
        Await("both messages travel", Travelling(player, 2));
        Thread.sleep(1000);
        Press(form.jButton2);
        LinkMessage shown = null, hidden = null;
        for (LinkedList<LinkMessage> list : player.linksThread.activeMessages.values())
            for (LinkMessage message : list)
                if (message.message.GetType() == 1)
                    shown = message;
                else
                    hidden = message;
        // Type 1 moves from x 100 toward 300 and type 2 from 500 toward 300; progress 0.25 gives x
        // 150 and 450.
        int shownX = 100 + Math.round(200 * shown.GetProgress()), hiddenX = 500 - Math.round(200 * hidden.GetProgress());
        assertEquals("live property colours the node", Color.GREEN, Pixel(form, 108, 92));
        assertEquals(Color.RED, Pixel(form, shownX, 103));
        assertNotEquals(Color.BLUE, Pixel(form, hiddenX, 103));
        assertEquals("Running time: " + player.GetRunningTime() / 1000.0 + " s   Sent messages: 2   Travelling messages: 2   Exceptions: 0   Failed asserts: 0",
                form.jLabel1.getText());

        Click(form.jButton4);
        final SlidersDialog fps = Gui.Dialog(SlidersDialog.class);
        Run(new Runnable() {
            public void run() {
                fps.jSlider1.setValue(10);
                fps.jButton1.doClick();
            }
        });
        Gui.Flush();
        // A slider value of 10 gives a refresh time of 100.
        assertEquals(100, player.GetPaintingRefreshTime());

        // Node 1 at (300, 100) shows the "state" property its Run set; releasing on the red
        // message selects it and shows its type and object.
        Release(form, 300, 100);
        assertSame(network.nodes[1], form.selectedNode);
        NodeDialog live = Gui.Dialog(NodeDialog.class);
        assertEquals("state", live.jTable1.getValueAt(1, 0));
        assertEquals("done", live.jTable1.getValueAt(1, 1));
        Release(form, shownX, 100);
        assertSame(shown, form.selectedMessage);
        assertTrue(Gui.Dialog(TextDialog.class).jTextArea1.getText().startsWith("Type: 1\nObject: shown"));

        long paused = player.GetRunningTime();
        Thread.sleep(300);
        Press(form.jButton3);
        assertEquals(paused, player.GetRunningTime());

        // jButton1 starts the run again and both messages travel anew; closing the window stops
        // the player.
        Press(form.jButton1);
        assertEquals(Player.STATUS_STARTED, player.GetStatus());
        Await("started again", Travelling(player, 2));
        Run(new Runnable() {
            public void run() {
                form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertEquals(Player.STATUS_STOPPED, player.GetStatus());
    }
}
