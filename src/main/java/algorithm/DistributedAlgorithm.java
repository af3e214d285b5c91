package algorithm;

import java.util.HashMap;
import java.util.Set;

import network.LinkMessage;
import network.Message;

import other.Functions;

import player.Player;

import thread.NodeThread;

/**
 * Main class for network algorithms. Every algorithm must extend this class.
 */
public class DistributedAlgorithm
{
  /**
   * Must be set through SetNodeThread before any other method runs, since every helper
   * dereferences it.
   */
  private NodeThread nodeThread=null;
  /**
   * Listeners keyed by user message type; setting a second listener for a type replaces the first.
   */
  private HashMap<Integer,MessageReceivedListener>listeners=new HashMap<Integer,MessageReceivedListener>();
  
  public DistributedAlgorithm()
  {
  }
  
  public void SetNodeThread(NodeThread nodeThread)
  {
    this.nodeThread=nodeThread;
  }
  
  /**
   * Sends message using the link with given number.
   * Does nothing if given link doesn't exist.
   * 
   * @param type - User-defined type of message.
   * @param mes - Object to be send.
   * @param linkNum - Number of link. 
   */
  protected void SendMessageByLink(int type, Object mes, int linkNum)
  {
    if (LinkExists(linkNum))
    {
      // wait until the player is started
      if(nodeThread.player.GetStatus()!=Player.STATUS_STARTED)
       do
       {
         // Each pass blocks in ReceiveObject. Exceptions are swallowed, so only the player status
         // ends the loop.
         try{nodeThread.ReceiveObject();}
         catch (Exception e){}    
       }while(nodeThread.player.GetStatus()!=Player.STATUS_STARTED);
      Message mesSend=new Message(type,mes);
      // The link number is local to this node: it indexes this node's own links array.
      nodeThread.player.linksThread.SendMessage(nodeThread.node, nodeThread.node.links[linkNum], mesSend);      
    }
  }
  
  /**
   * Sends message to a given node.
   * 
   * @param type - User-defined type of message.
   * @param mes - Object to be send.
   * @param nodeId - Identifier of node.
   */
  protected void SendMessageToNode(int type, Object mes, int nodeId)
  {
    // Unlike SendMessageByLink, the target is not checked here; NodeExists can be called first.
    if(nodeThread.player.GetStatus()!=Player.STATUS_STARTED)
       do
       {
         try{nodeThread.ReceiveObject();}
         catch (Exception e){}    
       }while(nodeThread.player.GetStatus()!=Player.STATUS_STARTED);
    Message mesSend=new Message(type,mes);
    nodeThread.player.linksThread.SendMessage(nodeThread.node, nodeThread.node.network.GetNodeById(nodeId), mesSend);
  }  
  
  /**
   * Receive message from first non-empty link.
   * Process stops execution and waits while "one of next execution point" event takes place in huge majority of situations.
   * 
   * @return - Received message.
   * 
   * @see {@link DistributedAlgorithm#SetMessageReceivedListener(int type, MessageReceivedListener listener)}
   */
  protected Message ReceiveMessage()
  {
    Message res=null;
    if(nodeThread.player.GetStatus()!=Player.STATUS_STARTED)
     do
     {
       try{nodeThread.ReceiveObject();}
       catch (Exception e){}    
     }while(nodeThread.player.GetStatus()!=Player.STATUS_STARTED);
    
    // Polls the links. When nothing is ready, it blocks in ReceiveObject until the next step and
    // tries again, so it returns only a non-null message.
    do
    {
      LinkMessage newMes;
      if ((newMes=nodeThread.player.linksThread.ReceiveMessage(nodeThread.node, listeners))!=null)res=newMes.message;
      if(res==null)
        try{nodeThread.ReceiveObject();}
        catch (Exception e){}      
    }while(res==null);
    return res;
  }
  
  /**
   * Receive message from a link with given number.
   * Process stops execution and waits while "one of next execution point" event takes place in huge majority of situations.
   * 
   * @param linkNum - Number of link the message must be received from.
   * @return - Received message.
   * 
   * @see {@link DistributedAlgorithm#SetMessageReceivedListener(int type, MessageReceivedListener listener)}
   */
  protected Message ReceiveMessage(int linkNum)
  {
    Message res=null;
    if(nodeThread.player.GetStatus()!=Player.STATUS_STARTED)
     do
     {
       try{nodeThread.ReceiveObject();}
       catch (Exception e){}    
     }while(nodeThread.player.GetStatus()!=Player.STATUS_STARTED);

    do
    {
      LinkMessage newMes;
      // Same loop as ReceiveMessage(), restricted to one link.
      if ((newMes=nodeThread.player.linksThread.ReceiveMessage(nodeThread.node,linkNum,listeners))!=null)res=newMes.message;
      if(res==null)
        try{nodeThread.ReceiveObject();}
        catch (Exception e){}      
    }while(res==null);
    return res;
  }
  
  /**
   * Receive message from one of given links (set of links).
   * Process stops execution and waits while "one of next execution point" event takes place in huge majority of situations.
   * 
   * @param linkSet - Set of links.
   * 
   * @return - Received message.
   * 
   * @see {@link DistributedAlgorithm#SetMessageReceivedListener(int type, MessageReceivedListener listener)}
   */
  protected Message ReceiveMessage(Set<Integer> linkSet)
  {
    Message res=null;
    if(nodeThread.player.GetStatus()!=Player.STATUS_STARTED)
     do
     {
       try{nodeThread.ReceiveObject();}
       catch (Exception e){}  
     }while(nodeThread.player.GetStatus()!=Player.STATUS_STARTED);

    do
    {
      LinkMessage newMes;
      // Same loop, restricted to the links in linkSet.
      if ((newMes=nodeThread.player.linksThread.ReceiveMessage(nodeThread.node,linkSet,listeners))!=null)res=newMes.message;
      if(res==null)
        try{nodeThread.ReceiveObject();}
        catch (Exception e){}      
    }while(res==null);
    return res;
  }

  /**
   * Gets number of links.
   * 
   * @return Links count.
   */
  protected int GetLinksCount()
  {
    return nodeThread.node.links.length;
  }
  
  /**
   * Checks whether a link with given number exists.
   * 
   * @param linkNum - Number of link to check.
   * @return - <code>true</code> if link exists, <code>false</code> otherwise.
   */
  protected boolean LinkExists(int linkNum)
  {
    return linkNum>=0&&linkNum<nodeThread.node.links.length;
  }
  
  /**
   * Gets number of nodes.
   * 
   * @return Nodes count.
   */
  protected int GetNodesCount()
  {
    return nodeThread.node.network.nodes.length;
  }
  
  /**
   * Checks whether a node with given identifier exists.
   * 
   * @param nodeId - Identifier of node to check.
   * @return - <code>true</code> if node with given identifier exists, <code>false</code> otherwise.
   */
  protected boolean NodeExists(int nodeId)
  {
    return nodeThread.node.network.GetNodeById(nodeId)!=null;
  }
  
  /**
   * Gets identifiers of nodes.
   * 
   * @return - Set of identifiers. Array length is equal to number of nodes.
   */
  protected int[] GetNodesIds()
  {
    int[] ids=new int[nodeThread.node.network.nodes.length];
    for (int i=0; i<nodeThread.node.network.nodes.length; i++)
    {
      // Ids are parsed from each node's "id" property, in the order of the network's node array.
      ids[i]=Functions.intVal(nodeThread.node.network.nodes[i].prop.get("id").toString());
    }
    return ids;
  }
  
  /**
   * Set property with the given key and value. Property will be set only if key is not null and
   * key!="id", because key "id" is reserved name.
   * 
   * @param key - Key.
   * @param value - Value.
   */
  protected void SetProperty(Object key, Object value)
  {
    // The key is compared through toString, so any object whose string form is "id" is rejected.
    if (key!=null&&!key.toString().equals("id")) nodeThread.prop.put(key, value);
  }
  
  /**
   * Gets property with given key.
   * 
   * @param key - Key.
   * @return - Value.
   */
  protected Object GetProperty(Object key)
  {
    return nodeThread.prop.get(key);
  }
  
  /**
   * Assertion is very useful function to test algorithms. The function is used
   * in the following way:
   * <p>
   * <code>
   * int a=2, b=3;<br>
   * Assert(a==b, "The right argument of statement is false.");
   * </code>
   * <p>
   * If <code>a==b</code> is <code>true</code> then nothing happens. If <code>a==b</code>
   * is <code>false</code> then the message "The right argument of statement is false."
   * is passed to the player.
   * 
   * @param cond - Condition to be tested. If result is <code>true</code> then nothing happens,
   *               in other case the message identified by "text" argument is reported.
   * @param text - Message to be shown if condition is false.
   */
  protected void Assert(boolean cond, String text)
  {
    if (!cond)
    {
      nodeThread.player.WriteAssert(text);
    }
  }

  /**
   * Sets message received listener for the given message type. The listener is passed to
   * the message receiving functions such as {@link DistributedAlgorithm#ReceiveMessage()}.
   * Null listeners are ignored.
   *
   * @param type - User-defined type of message.
   * @param listener - Called function when a message is received.
   */
  protected void SetMessageReceivedListener(int type, MessageReceivedListener listener)
  {
    if (listener!=null)
    {
      listeners.put(type, listener);
    }
  }
  
  /**
   * Gets identifier of the node.
   * 
   * @return - Identifier of the node.
   */
  protected int GetId()
  {
    // Reads the reserved "id" property, which SetProperty cannot overwrite.
    return Functions.intVal(nodeThread.prop.get("id").toString());
  }
  
  /**
   * Main function of algorithm.
   */
  public void Run()
  {    
  }
  
  /**
   * Stops execution of algorithm on a node by throwing {@link StopException}.
   */
  public void StopProcess()
  {
    // Unchecked, so it unwinds out of Run without a throws clause.
    throw new StopException();
  }
}
