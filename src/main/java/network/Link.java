/*
 * Joins two nodes and keeps one queue of LinkMessages for each end. AppendMessage puts a message
 * sent by node1 into messageBuf2 and one sent by node2 into messageBuf1, so each queue holds
 * messages arriving at its end. The count, peek and remove methods read the queue of a given node
 * while locking that queue. The prop map holds the transfer speed and activation state, and
 * constraints is swapped for a new array on each change. The buffers are transient and so are null
 * after deserialization until Repair rebuilds them; PrepareForVisualization empties them.
 */
package network;

import form.dialog.LinkDialog;

import java.awt.Frame;
import java.awt.Point;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Random;

import other.AssociativeArray;
import other.Functions;
import other.IDialog;

public class Link implements Serializable
{

    /**
     * Tolerance in pixels used by IsAtPosition.
     */
    private int linkArea = 10;
    protected Node node1,  node2;
    /**
     * messageBuf1 collects messages arriving at node1 and messageBuf2 those arriving at node2; the
     * other methods lock on these list objects.
     */
    protected transient LinkedList<LinkMessage> messageBuf1 = new LinkedList<LinkMessage>(),
            messageBuf2 = new LinkedList<LinkMessage>();
    /**
     * Add and delete build a new array instead of resizing, so a caller holding the old array
     * reference still sees the old contents.
     */
    public Constraint[] constraints = new Constraint[0];
    public AssociativeArray<Object, Object> prop = new AssociativeArray<Object, Object>();

    public Link(Node n1, Node n2)
    {
        node1 = n1;
        node2 = n2;

        Random rnd = new Random();
        // nextInt(2000) gives 0 to 1999, so the speed falls between 2000 and 3999; LinkMessage
        // adds it to the creation time as the hop duration in milliseconds.
        this.prop.put("transferSpeed", rnd.nextInt(2000) + 2000);

        this.prop.put("activationTimer", new Integer(0));
        this.prop.put("active", new Boolean(true));
    }

    public Node GetFirstNode()
    {
        return node1;
    }

    public Node GetSecondNode()
    {
        return node2;
    }

    /**
     * Ends are compared by identity; a null argument or a node not on this link gives null.
     */
    public Node GetOtherNode(Node n1)
    {
        if (n1 != null)
        {
            if (node1 == n1)
            {
                return node2;
            }
            if (node2 == n1)
            {
                return node1;
            }
        }
        return null;
    }

    public Node GetNodeById(Object id)
    {
        // An exception raised while reading or comparing either id yields null, the same result as
        // no match.
        try
        {
            if (node1.prop.get("id").equals(id))
            {
                return node1;
            }
            if (node2.prop.get("id").equals(id))
            {
                return node2;
            }
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void AddConstraint(Constraint c)
    {
        // Copy-append: a two-element array becomes three elements with c at index 2.
        Constraint[] newCons = new Constraint[constraints.length + 1];
        System.arraycopy(constraints, 0, newCons, 0, constraints.length);
        newCons[newCons.length - 1] = c;
        constraints = newCons;
    }

    public void DeleteConstraint(int constraintIndex)
    {

        // An out-of-range index leaves the array as it is; deleting index 1 from [a,b,c] gives
        // [a,c].
        if (constraintIndex >= 0 && constraintIndex < constraints.length)
        {
            Constraint[] newCons = new Constraint[constraints.length - 1];
            int pos = 0;
            for (int i = 0; i < constraints.length; i++)
            {
                if (i != constraintIndex)
                {
                    newCons[pos] = constraints[i];
                    pos++;
                }
            }
            constraints = newCons;
        }

    }

    /**
     * Hit test within linkArea pixels of the segment. Inside the x-span, y is interpolated at p.x:
     * with p1=(0,0), p2=(100,50), p=(40,25), p3.y=20 and the distance is 5, so it is a hit.
     * Outside the x-span, the same test runs on x over the y-span. On a vertical link's own x, a
     * point in the y-span or within linkArea of the first end is a hit.
     */
    public boolean IsAtPosition(Point p)
    {

        if (node1 != null && node2 != null)
        {
            Point p1 = node1.position, p2 = node2.position;

            if ((p1.x <= p.x && p.x <= p2.x) || (p2.x <= p.x && p.x <= p1.x))
            {

                if (p1.x != p2.x)
                {
                    Point p3 = new Point(p.x, (int) (p1.y + (p.x - p1.x) * ((double) (p2.y - p1.y) / (p2.x - p1.x))));
                    if (Math.abs(p.y - p3.y) <= linkArea)
                    {
                        return true;
                    }
                }
                else if (Math.abs(p1.y - p.y) <= linkArea || (p1.y <= p.y && p.y <= p2.y) || (p2.y <= p.y && p.y <= p1.y))
                {
                    return true;
                }

            }
            else if ((p1.y <= p.y && p.y <= p2.y) || (p2.y <= p.y && p.y <= p1.y))
            {

                // A horizontal link reaches this branch only when p.y equals its y and p.x lies
                // outside its x-span, so only points within linkArea of the first end's x count.
                if (p1.y != p2.y)
                {
                    // Only p3.x is compared; its y is never read.
                    Point p3 = new Point((int) (p1.x + (p.y - p1.y) * ((double) (p2.x - p1.x) / (p2.y - p1.y))), p1.y);
                    if (Math.abs(p.x - p3.x) <= linkArea)
                    {
                        return true;
                    }
                }
                else if (Math.abs(p1.x - p.x) <= linkArea)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public IDialog CreatePropertiesDialog(Frame parent, boolean modal)
    {
        return new LinkDialog(this, parent, modal);
    }

    public void PrepareForVisualization()
    {
        synchronized (messageBuf1)
        {
            messageBuf1.clear();
        }
        synchronized (messageBuf2)
        {
            messageBuf2.clear();
        }
    }

    /**
     * Returns the live list rather than a copy, with null for a node that is not an end.
     */
    public LinkedList<LinkMessage> GetMessageBuffer(Node node)
    {
        if (node == node1)
        {
            return messageBuf1;
        }
        if (node == node2)
        {
            return messageBuf2;
        }
        return null;
    }

    public int GetNumberOfMessages(Node node)
    {

        // The size is read under the queue's lock; -1 marks a node that is not an end, apart from
        // 0 for an empty queue.
        if (node == node1)
        {
            int num = 0;
            synchronized (messageBuf1)
            {
                num = messageBuf1.size();
            }
            return num;
        }

        if (node == node2)
        {
            int num = 0;
            synchronized (messageBuf2)
            {
                num = messageBuf2.size();
            }
            return num;
        }

        return -1;
    }

    public LinkMessage GetLinkMessage(Node node, int index)
    {

        LinkMessage res = null;

        if (node == node1)
        {
            synchronized (messageBuf1)
            {
                // An out-of-range index is swallowed and the method returns null.
                try
                {
                    res = messageBuf1.get(index);
                }
                catch (Exception e)
                {
                }
            }
            return res;
        }

        if (node == node2)
        {
            synchronized (messageBuf2)
            {
                try
                {
                    res = messageBuf2.get(index);
                }
                catch (Exception e)
                {
                }
            }
            return res;
        }

        return null;
    }

    public LinkMessage RemoveFirstLinkMessage(Node node)
    {

        LinkMessage res = null;

        if (node == node1)
        {
            synchronized (messageBuf1)
            {
                // remove() throws on an empty list; it is caught here, so null means either an
                // empty queue or a foreign node.
                try
                {
                    res = messageBuf1.remove();
                }
                catch (Exception e)
                {
                }
            }
            return res;
        }

        if (node == node2)
        {
            synchronized (messageBuf2)
            {
                try
                {
                    res = messageBuf2.remove();
                }
                catch (Exception e)
                {
                }
            }
            return res;
        }

        return null;
    }

    public void AppendMessage(LinkMessage message)
    {
        // Both checks run separately, so a link whose two ends are the same node gets the message
        // in both queues, and a sender that is neither end is dropped.
        if (message.sender == node1)
        {
            synchronized (messageBuf2)
            {
                messageBuf2.add(message);
            }
        }
        if (message.sender == node2)
        {
            synchronized (messageBuf1)
            {
                messageBuf1.add(message);
            }
        }
    }

    @Override
    public int hashCode()
    {
        // Sums the ids of both ends as read by Functions.intVal, so the hash is the same with the
        // ends swapped.
        return Functions.intVal(this.node1.prop.get("id").toString()) + Functions.intVal(this.node2.prop.get("id").toString());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Link other = (Link) obj;
        if (other == this)
        {
            return true;
        }
        // Ids are matched in order, node1 against node1 and node2 against node2.
        if (other.node1.prop.get("id").equals(this.node1.prop.get("id")) &&
                other.node2.prop.get("id").equals(this.node2.prop.get("id")))
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces both buffers with empty lists, dropping any queued messages; this is what makes a
     * deserialized link usable again.
     */
    public void Repair()
    {
        messageBuf1 = new LinkedList<LinkMessage>();
        messageBuf2 = new LinkedList<LinkMessage>();
    }
}
