/*
 * One hop of a Message across a single Link, timed against the player's running time. The
 * link-only constructor makes a single hop. The node-to-node constructor finds a shortest chain of
 * links by breadth-first search, takes the first link now and keeps the rest in linkPath.
 * GetNextLinkMessage then builds the next hop from this hop's recipient with the rest of the path
 * and a count one higher. Ordering, equality and hashing use only completionMilisec, so messages
 * sort by arrival time.
 */
package network;

import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import other.Functions;
import other.Global;

import player.Player;

public class LinkMessage implements Comparable<LinkMessage>
{

    /**
     * Links still to travel after the current one; stays empty for a hop made by the link-only
     * constructor.
     */
    protected LinkedList<Link> linkPath = new LinkedList<Link>();
    public Node sender, recipient;
    public Link link;
    public Message message;
    public long creationMilisec, completionMilisec;
    public Player player;
    public int numLinkPassed = 0;
    /**
     * Static size shared by every message; Repair resets it to 10 by 10.
     */
    public static Point dimension = new Point(10, 10);

    public LinkMessage(Player player, Node sender, Link link, Message message)
    {
        this.player = player;

        this.sender = sender;
        this.recipient = link.GetOtherNode(sender);
        this.link = link;
        this.message = message;

        this.creationMilisec = player.GetRunningTime();
        this.completionMilisec = this.GetCompletionMilisec(link, this.creationMilisec);

        // The colour for this message type comes from the algorithm's active visualization data;
        // when none is set the message keeps its current background.
        Color c = sender.network.GetAlgorithm().GetActivatedVisualizationData().messageTypesBgColors.get(message.type);
        if (c != null)
        {
            message.SetBackgroundColor(c);
        }
    }

    public LinkMessage(Player player, Node sender, Node recipient, Message message)
    {
        this.player = player;

        this.linkPath = this.GetLinkPath(sender, recipient);

        this.sender = sender;
        // The first link of the path becomes this hop, and linkPath keeps the remaining links for
        // later hops.
        this.link = this.linkPath.remove();
        this.recipient = this.link.GetOtherNode(sender);
        this.message = message;

        this.creationMilisec = player.GetRunningTime();
        this.completionMilisec = this.GetCompletionMilisec(link, this.creationMilisec);

        Color c = sender.network.GetAlgorithm().GetActivatedVisualizationData().messageTypesBgColors.get(message.type);
        if (c != null)
        {
            message.SetBackgroundColor(c);
        }
    }

    /**
     * Completion is creation plus transferSpeed, so a message created at 1000 on a 2500 link is
     * due at 3500; a missing or unreadable speed falls back to the current running time.
     */
    public long GetCompletionMilisec(Link link, long creationMilisec)
    {
        try
        {
            int ms = Functions.intVal(link.prop.get("transferSpeed").toString());
            return ms + creationMilisec;
        }
        catch (Exception e)
        {
            return this.player.GetRunningTime();
        }
    }

    // Breadth-first search for the shortest chain of links between two nodes
    protected LinkedList<Link> GetLinkPath(Node nodeFrom, Node nodeTo)
    {
        try
        {
            LinkedList<Node> front = new LinkedList<Node>();
            front.add(nodeFrom);
            HashSet<Object> visitedNodeIds = new HashSet<Object>();
            // Ids are marked visited when queued, so each node is queued once and linkToNode keeps
            // the first link that reached it.
            visitedNodeIds.add(nodeFrom.prop.get("id"));
            HashMap<Object, Link> linkToNode = new HashMap<Object, Link>();

            while (front.size() > 0)
            {
                Node node1 = front.remove();

                for (int i = 0; i < node1.links.length; i++)
                {

                    Node node2 = node1.links[i].GetOtherNode(node1);

                    Object id = node2.prop.get("id");
                    if (!visitedNodeIds.contains(id))
                    {

                        visitedNodeIds.add(id);
                        linkToNode.put(id, node1.links[i]);
                        front.add(node2);

                        // The target is tested when discovered. The walk then follows linkToNode
                        // back to nodeFrom and prepends each link: for A-B-C, C came by B-C and B
                        // by A-B, giving [A-B, B-C].
                        if (nodeTo == node2)
                        {
                            LinkedList<Link> list = new LinkedList<Link>();
                            do
                            {
                                Link l = linkToNode.get(node2.prop.get("id"));
                                list.addFirst(l);
                                node2 = l.GetOtherNode(node2);
                            } while (node2 != nodeFrom);
                            return list;
                        }
                    }
                }
            }

            // Reached when the target is unreachable, and also when nodeFrom equals nodeTo, since
            // the start is visited from the outset.
            return null;
        }
        catch (Exception e)
        {
            Global.errorLog.Write("Error: LinkMessage->GetLinkPath", e);
            return null;
        }
    }

    public LinkMessage GetNextLinkMessage()
    {
        if (this.linkPath.size() > 0)
        {
            // The new hop starts at this hop's recipient and is timed from the running time at
            // this call; linkPath is copied so the two hops do not share one list.
            LinkMessage newMessage = new LinkMessage(this.player, this.recipient, this.linkPath.remove(), this.message);
            newMessage.linkPath = new LinkedList<Link>(this.linkPath);
            newMessage.numLinkPassed = this.numLinkPassed + 1;
            return newMessage;
        }
        return null;
    }

    public float GetProgress()
    {
        // Fraction of the hop elapsed: created at 1000, due at 3000, now 2000 gives 0.5. The value
        // is not clamped, and a zero duration gives 1.
        float res = this.completionMilisec - this.creationMilisec;
        long now = this.player.GetRunningTime();
        if (res != 0)
        {
            return (now - this.creationMilisec) / res;
        }
        return 1;
    }

    @Override
    public int hashCode()
    {
        // Reduces the completion time modulo 2^31 before the int cast, keeping equal completion
        // times on equal hashes.
        return (int) (this.completionMilisec % 2147483648L);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final LinkMessage other = (LinkMessage) obj;
        if (this.completionMilisec != other.completionMilisec)
        {
            return false;
        }
        return true;
    }

    public int compareTo(LinkMessage o)
    {
        // Hops due at the same millisecond compare as 0, matching equals.
        return (this.completionMilisec < o.completionMilisec) ? -1 : ((this.completionMilisec == o.completionMilisec) ? 0 : 1);
    }

    public static void Repair()
    {
        dimension = new Point(10, 10);
    }

}
