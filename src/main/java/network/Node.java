package network;

import form.dialog.NodeDialog;

import java.awt.Frame;
import java.awt.Point;
import java.io.Serializable;
import java.util.Random;

import other.AssociativeArray;
import other.Functions;
import other.IDialog;

import player.Player;

import thread.NodeThread;

/**
 * Node - Objects of this class are identified as graph vertexes.
 */
public class Node implements Serializable{
    /**
     * Reference to network that includes current graph's node
     */
    public Network network;

    /**
     * List of Link objects that connect current node with its neighbors
     */
    public Link[] links;

    /**
     * Current node's coordinates in graph
     */
    public Point position;

    /**
     * Current node's dimension in graph
     */
    public Point dimension;

    /**
     * Associative array with node's properties
     */
    public AssociativeArray<Object, Object> prop = new AssociativeArray<>();

    //transient properties
    /**
     * Node thread, created before running visualization
     */
    public transient NodeThread nodeThread;

    /**
     * The network must already have an algorithm with activated visualization data, because the
     * size is read from it. The id is stored as a String, taken from the network's next free node
     * id.
     */
    public Node(Network net){
        network = net;
        position = new Point(0, 0);
        dimension = net.GetAlgorithm().GetActivatedVisualizationData().GetNodeDimension();
        links = new Link[0];
        prop.put("id", new Integer(net.NextFreeNodeId()).toString());
    }

    /**
     * Adds new node link
     * @param link
     */
    public void AddLink(Link link){
        // The array grows by exactly one on each add and keeps insertion order. The same link is
        // not checked for, so it can be added twice.
        Link l[] = new Link[links.length + 1];
        System.arraycopy(links, 0, l, 0, links.length);
        l[l.length-1] = link;
        links = l;
    }

    /**
     * Returns current node's link index
     * @param link
     * @return index of link, or -1 if the link is not present
     */
    public int GetLinkId(Link link){
        for (int i = 0; i < links.length; i++){
            // Links are compared by identity, not by equals.
            if (link == links[i]) return i;
        }
        return -1;
    }

    /**
     *  Deletes link with specific id
     * @param index
     */
    public void DeleteLink(int index){
        Link l[] = new Link[Math.max(links.length - 1, 0)];
        // An index outside 0..links.length-1 leaves links unchanged.
        if (index >= 0 && index < links.length){
            if (index > 0) System.arraycopy(links, 0, l, 0, index);
            if (index < links.length-1) System.arraycopy(links, index+1, l, index, links.length - index - 1);
            links = l;
        }
    }

    /**
     *  Deletes specific link
     * @param link
     */
    public void DeleteLink(Link link){
        // Each match is found by identity and removed through the index overload.
        for (int i = 0; i < links.length; i++){
            if (links[i] == link) DeleteLink(i--);
        }
    }

    /**
     * Creates node's dialog for changing its properties
     * @param parent
     * @param modal
     * @return properties dialog
     */
    public IDialog CreatePropertiesDialog(Frame parent, boolean modal){
        return new NodeDialog(this, parent, modal, false);
    }

    /**
     * Checks, if point p is over current node
     * @param p
     * @return true, if point is inside node's bounds
     */
    public boolean IsAtPosition(Point p){
        // The node is centred on position and the bounds are inclusive. For position (100,50) and
        // dimension (20,10), x runs 90..110 and y runs 45..55. An odd size rounds down, so a width
        // of 21 gives ±10.
        if (p.x >= position.x - dimension.x/2 && p.x <= position.x + dimension.x/2 && p.y >= position.y - dimension.y/2 && p.y <= position.y + dimension.y/2) return true;
        else return false;
    }

    /**
     * Sets node coordinates
     * @param p
     */
    public void SetPosition(Point p){
        position = p;
    }

    /**
     * Sets dimension
     * @param p
     */
    public void SetDimension(Point p){
        dimension = p;
    }

    /**
     * This function is executed, before running visualization. It creates node thread.
     */
    public void PrepareForVisualization(Player player){
        // The thread is transient, so a deserialized node has a null nodeThread until this runs
        // again. Each call replaces the previous thread.
        nodeThread = new NodeThread(this, player);
    }

    /**
     * Shuffles links list
     */
    public void ShuffleLinks(){
        Random rnd;
        int pos1, pos2;
        Link l;
        rnd = new Random();

        // Performs links.length random swaps in place. When pos1 equals pos2 the swap changes
        // nothing, and an empty array is left as is.
        for (int i = 0; i < links.length; i++){
            pos1 = rnd.nextInt(links.length);
            pos2 = rnd.nextInt(links.length);
            l = links[pos1];
            links[pos1] = links[pos2];
            links[pos2] = l;
        }
    }

    @Override
    public int hashCode(){
        // A non-numeric id hashes to 0. Nodes with equal ids always get equal hashes, which keeps
        // this consistent with equals.
        return Functions.intVal(prop.get("id").toString());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only the exact same class matches, so a subclass instance never equals a Node.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Node node = (Node) obj;
        try{
            // If this node has no "id", the call throws, the exception is swallowed, and the
            // result is false.
            if ((prop.get("id").equals(node.prop.get("id")))) {
                return true;
            }
        } catch (Exception e){

        }
        return false;
    }
}
