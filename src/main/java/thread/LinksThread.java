package thread;

import algorithm.MessageReceivedListener;
import algorithm.StopException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import network.Constraint;
import network.Link;
import network.LinkMessage;
import network.Message;
import network.Node;

import other.AssociativeArray;
import other.Functions;
import other.Global;

import player.Player;

/**
 * LinksThread
 * -----------
 * 
 * Class responsive for the simulation of message sending
 * and receiving via links of the node
 * 
 *
 */
public class LinksThread extends CommunicatingThread {
	
	/**
	 * Per-recipient list of messages that have fully arrived and wait to be read by the node.
	 */
	protected AssociativeArray<Node, LinkedList<LinkMessage>> nodeMessBuf =
		new AssociativeArray<Node, LinkedList<LinkMessage>>();
	
	public Player player;
	/**
	 * In-flight messages keyed by completion time in running ms. The TreeMap keeps the next due
	 * time at firstKey, and several messages can share one key.
	 */
	public TreeMap<Long, LinkedList<LinkMessage>> activeMessages = new TreeMap<Long, LinkedList<LinkMessage>>();
	/**
	 * Messages held back because of link constraints, as sender -> recipient -> FIFO list.
	 */
	public HashMap<Node, HashMap<Node,LinkedList<LinkMessage>>> constraints = new HashMap<Node, HashMap<Node,LinkedList<LinkMessage>>>();
	
	public LinksThread(Player player){
		this.player = player;

		/**
		 * initializing of message constraints for the specified algorithm
		 */
		Constraint.Initialize(player);
	}
	
	/**
	 * Puts specified message into node message buffer, so it can be received by the node
	 * via ReceiveMessage method.
	 * 
	 * @param node Node where the message will be received
	 * @param mes Message to send
	 */
	private void PutMessageIntoNodeBuffer(Node node, LinkMessage mes){
		try{
			// The link number is taken from the recipient's side. ReceiveMessage filters on it.
			mes.message.SetLinkNum(mes.recipient.GetLinkId(mes.link));
			synchronized(nodeMessBuf){
				LinkedList<LinkMessage> list = nodeMessBuf.get(node);
				if(list == null){
					list = new LinkedList<LinkMessage>();
					nodeMessBuf.put(node, list);
				}
				list.add(mes);
			}

			/**
			 * Mediates message as it is received
			 */
			Constraint.ReceivedMessage(mes);
			
			// Wakes the node thread only after the message is in its buffer.
			node.nodeThread.PutObjectLast(Player.MESSAGE_WAKEUP);
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->PutMessageIntoNodeBuffer", e);
		}
	}
	
	/**
	 * Recheck all forwarded messages, if they are ready to be received by the recipient
	 * @return int Number of just finished messages
	 */
	private int Recheck(){
		try {
			int num = 0;
			boolean iterate = true;
			LinkedList<LinkMessage> newMessages = new LinkedList<LinkMessage>();
			
			synchronized(activeMessages){
				SortedMap<Long, LinkedList<LinkMessage>> mesList =
					activeMessages.headMap(player.GetRunningTime());
	
				Iterator<Map.Entry<Long, LinkedList<LinkMessage>>> it =
					mesList.entrySet().iterator();
				while(it.hasNext() && iterate){
					Map.Entry<Long, LinkedList<LinkMessage>> e = it.next();
					if(e.getKey() > player.GetRunningTime())
						iterate = false;
					if(iterate){
						LinkedList<LinkMessage> list = e.getValue();
						synchronized(list){
							Iterator<LinkMessage> itMes = list.iterator();
							while(itMes.hasNext()){
								LinkMessage mes = itMes.next();
								LinkedList<LinkMessage> linkBuf =
									mes.link.GetMessageBuffer(mes.recipient);
								synchronized(linkBuf){
									// Only the head of the link's buffer toward this recipient may
									// complete. A due message behind another stays in
									// activeMessages, which keeps the link in FIFO order.
									if(linkBuf.getFirst() == mes){
										LinkMessage mesSave = linkBuf.remove();
										// A non-null next message is collected and saved only
										// after this loop. Saving adds to activeMessages, and
										// doing that while iterating its view would break the
										// iterator.
										LinkMessage newMes = mesSave.GetNextLinkMessage();
										num++;
										if(newMes != null){
											newMessages.add(newMes);
											
											/**
											 * Mediates message as it is received
											 */
											Constraint.ReceivedMessage(mesSave);
										}
										else
											PutMessageIntoNodeBuffer(mesSave.recipient, mesSave);
										itMes.remove();
									}
								}
							}
							// Empty time slots are dropped so firstKey always points at pending
							// work.
							if(list.size() == 0)
								it.remove();
						}
					}
				}
			}
			
			if(newMessages.size() > 0){
				Iterator<LinkMessage> itMes = newMessages.iterator();
				while(itMes.hasNext()){
					LinkMessage newMes = itMes.next();
					SaveLinkMessage(newMes);
				}
				
				// Makes run() loop again straight away so the new messages are scheduled.
				PutObjectLast(Player.MESSAGE_WAKEUP);
			}
			
			return num;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->Recheck", e);
		}
		return 0;
	}
	
	/**
	 * Activates message so it is processed as another messages in the network
	 * @param mes Message to activate
	 */
	private void ActivateMessage(LinkMessage mes){
		try {
			// Appending to the link buffer first makes the head check in Recheck follow activation
			// order.
			mes.link.AppendMessage(mes);
			synchronized(activeMessages){
				LinkedList<LinkMessage> list = activeMessages.get(mes.completionMilisec);
				if(list == null){
					list = new LinkedList<LinkMessage>();
					activeMessages.put(mes.completionMilisec, list);
				}
				synchronized(list){
					list.add(mes);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Global.errorLog.Write("Error: LinksThread->ActivateMessage", e);
		}
	}
	
	/**
	 * Activates just sent message if it is possible, otherwise puts the 
	 * message into buffer. It will be activated as soon as it is possible
	 * to activate it.
	 * 
	 * @param mes Message sent
	 */
	private void SaveLinkMessage(LinkMessage mes){
		try {
			// An inactive link still carries the message once a positive activationTimer has
			// passed. Otherwise the message is destroyed after being counted as sent.
			boolean sendMessage = Functions.BooleanValDef(mes.link.prop.get("active").toString(), true);
			if(!sendMessage){
				int activationTimer = Functions.intVal(mes.link.prop.get("activationTimer").toString());
				if(activationTimer > 0 && activationTimer <= player.GetRunningTime())
					sendMessage = true;
			}
			
			/**
			 * Mediates message as it is sent
			 */
			Constraint.SentMessage(mes);
			
			if(sendMessage){
				boolean constraintsKept = true;
				
				synchronized(constraints){
					HashMap<Node, LinkedList<LinkMessage>> map = constraints.get(mes.sender); 
					if(map != null){
						LinkedList<LinkMessage> list = map.get(mes.recipient);
						// While anything is queued for this sender and recipient, new messages
						// queue behind it so their order is kept.
						if(list != null && list.size() > 0){
							constraintsKept = false;
						}
					}
				}

				if(constraintsKept){
					for(int i=0; i < mes.link.constraints.length; i++){
						constraintsKept &= mes.link.constraints[i].IsSatisfied(mes);
						if(!constraintsKept)
							break;
					}
				}
				if(constraintsKept)
					ActivateMessage(mes);
				else
					PutMessageInQueue(mes);
				
				// Wakes the link loop so queued and new messages are rechecked.
				player.linksThread.PutObjectLast(Player.MESSAGE_WAKEUP);
			} else
				Constraint.DestroyedMessage(mes);
		} catch(Exception e){
			e.printStackTrace();
			Global.errorLog.Write("Error: LinksThread->SaveLinkMessage", e);
		}
	}
	
	/**
	 * Putting message into the queue until it can be active
	 * @param mes Message to put into the message queue
	 */
	private void PutMessageInQueue(LinkMessage mes){
		try {
			synchronized(constraints){
				HashMap<Node, LinkedList<LinkMessage>> map = constraints.get(mes.sender);
				if(map == null){
					map = new HashMap<Node,LinkedList<LinkMessage>>();
					constraints.put(mes.sender, map);
				}
				LinkedList<LinkMessage> list = map.get(mes.recipient);
				if(list == null){
					list = new LinkedList<LinkMessage>();
					map.put(mes.recipient, list);
				}
				list.add(mes);
			}
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->PutMessageInQueue", e);
		}
	}
	
	/**
	 * Activates queued messages as soon as they satisfy the
	 * constraints of their links
	 */
	private void ActivateWaitingMessages(){
		try{	
			synchronized(constraints){
				Iterator<HashMap<Node, LinkedList<LinkMessage>>> it = constraints.values().iterator();
				while(it.hasNext()){
					HashMap<Node, LinkedList<LinkMessage>> map = it.next();
					Iterator<LinkedList<LinkMessage>> it2 = map.values().iterator();
					while(it2.hasNext()){
						LinkedList<LinkMessage> list = it2.next();
						Iterator<LinkMessage> itMes = list.iterator();
						boolean canSend = true;
						// Stops at the first unsatisfied message in each list so later messages
						// never overtake it.
						while(canSend && itMes.hasNext()){
							LinkMessage mes = itMes.next();
							boolean isSatisfied = true;
							for(int i=0; i < mes.link.constraints.length; i++){
								isSatisfied &= mes.link.constraints[i].IsSatisfied(mes);
								if(!isSatisfied)
									break;
							}
							if(isSatisfied){
								// Travel time is counted from release, not from the original send.
								mes.creationMilisec = player.GetRunningTime();
								mes.completionMilisec = mes.GetCompletionMilisec(mes.link, mes.creationMilisec);
								ActivateMessage(mes);
								itMes.remove();
							} else
								canSend = false;
						}
						if(list.size() == 0)
							it2.remove();
					}
					if(map.size() == 0)
						it.remove();
				}
			}
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->ActivateWaitingMessages", e);
		}
	}
	
	/**
	 * Sends specified message to the recipient of the link. Its sending
	 * is simulated as the simulation runs.
	 * 
	 * @param sender Sender of the message
	 * @param link Link through which the message passes to the recipient
	 * @param mes Message to send
	 */
	public void SendMessage(Node sender, Link link, Message mes){
		try {
			if(sender != null && link != null && mes != null){
				LinkMessage lMes = new LinkMessage(player, sender, link, mes);
				SaveLinkMessage(lMes);
			}
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->SendMessage", e);
		}
	}
	
	/**
	 * Sends specified message to the recipient. Its sending
	 * is simulated as the simulation runs.
	 * 
	 * @param sender Sender of the message
	 * @param recipient Recipient of the message
	 * @param mes Message to send
	 */
	public void SendMessage(Node sender, Node recipient, Message mes){
		try {
			if(sender != null && recipient != null && mes != null){
				LinkMessage lMes = new LinkMessage(player, sender, recipient, mes);
				SaveLinkMessage(lMes);
			}
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->SendMessage", e);
		}
	}
	
	/**
	 * A receiver of the message asks for messages sent to it
	 * @param node Recipient asked about the presence of messages
	 * @return Boolean result of the question if specified node has some messages
	 */
	public boolean IsMessageInBuffer(Node node){
		try {
			LinkedList<LinkMessage> list;
			synchronized(nodeMessBuf){
				list = nodeMessBuf.get(node);
			}
			if(list == null)
				return false;
			
			boolean res = false;
			synchronized(list){
    			res = list.size() > 0;
			}

			return res;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->IsMessageInBuffer", e);
		}
		return false;
	}
	
	/**
	 * A receiver of the message asks for a message sent to it.
	 * 
	 * @param node Node asked for presence of a message for it
	 * @param listeners Listeners responsible for receiving and processing of specific messages
	 * @return Received message
	 */
	public LinkMessage ReceiveMessage(Node node, HashMap<Integer, MessageReceivedListener> listeners) {
		try {
			LinkMessage res = null;
			LinkedList<LinkMessage> receiveMessages = new LinkedList<LinkMessage>();
			
			synchronized(nodeMessBuf){
				LinkedList<LinkMessage> list = nodeMessBuf.get(node);
				if(list != null){
	    			synchronized(list){
						// Listener messages are taken out under the nodeMessBuf -> list locks. The
						// listeners are called only after both locks are released.
						receiveMessages = ReceiveMessagesViaListeners(node, listeners);
						
	    				// Returns the oldest remaining message, or null if the buffer is empty.
	    				if(list.size() > 0)
	    					res = list.remove();
	    			}
				}
			}

			Iterator<LinkMessage> it = receiveMessages.iterator();
			while(it.hasNext()){
				LinkMessage mes = it.next();
				
		        MessageReceivedListener listener =
		        	listeners.get(mes.message.GetType());
		        if(listener != null)
		        	listener.OnMessageReceive(mes.message);
			}
			
			return res;
		} catch(StopException e){
	    	throw e;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->ReceiveMessage", e);
		}
		return null;
	}
	
	/**
	 * A receiver of the message asks for a message sent to it.
	 * 
	 * @param node Node asked for presence of a message for it
	 * @param linkNum Link number from which the sender sent the message
	 * @param listeners Specified link is disabled for processing the purposes
	 * 					until no relevant listener is there for the message type
	 * @return Received message, or null if there is none from the link
	 */
	public LinkMessage ReceiveMessage(Node node, int linkNum,  HashMap<Integer, MessageReceivedListener> listeners) {
		try {
			LinkedList<LinkMessage> receiveMessages = new LinkedList<LinkMessage>();
			LinkMessage res = null;
			boolean lookFor = true;
			
			synchronized(nodeMessBuf){
				LinkedList<LinkMessage> list = nodeMessBuf.get(node);
				if(list != null){
	    			synchronized(list){
	    				receiveMessages = ReceiveMessagesViaListeners(node, listeners);
	    				
	    				Iterator<LinkMessage> it = list.iterator();
	    				// res holds the last message inspected even when it does not match, so
	    				// lookFor decides the result.
	    				while(it.hasNext() && lookFor){
	    					res = it.next();
	    					if(res.message.GetLinkNum() == linkNum){
	    						lookFor = false;
	        					it.remove();
	    					}
	    				}
	    			}
				}
			}
			
			Iterator<LinkMessage> it = receiveMessages.iterator();
			while(it.hasNext()){
				LinkMessage mes = it.next();
				
		        MessageReceivedListener listener =
		        	listeners.get(mes.message.GetType());
		        if(listener != null)
		        	listener.OnMessageReceive(mes.message);
			}
			
			if(lookFor)
				return null;
			return res;
		} catch(StopException e){
	    	throw e;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->ReceiveMessage", e);
		}
		return null;
	}

	/**
	 * A receiver of the message asks for a message sent to it.
	 * 
	 * @param node Node asked for presence of a message for it
	 * @param linkSet List link which a message waits from to be received
	 * @param listeners Listeners responsible for receiving and processing each message type
	 * @return Received message, or null if there is none from the links
	 */
	public LinkMessage ReceiveMessage(Node node, Set<Integer> linkSet,  HashMap<Integer, MessageReceivedListener> listeners) {
		try {
			LinkedList<LinkMessage> receiveMessages = new LinkedList<LinkMessage>();
			LinkMessage res = null;
			boolean lookFor = true;
			
			synchronized(nodeMessBuf){
				LinkedList<LinkMessage> list = nodeMessBuf.get(node);
				if(list != null){
	    			synchronized(list){
	    				receiveMessages = ReceiveMessagesViaListeners(node, listeners);
	    				
	    				Iterator<LinkMessage> it = list.iterator();
	    				while(it.hasNext() && lookFor){
	    					res = it.next();
	    					if(linkSet.contains(res.message.GetLinkNum())){
	    						lookFor = false;
	        					it.remove();
	    					}
	    				}
	    			}
				}
			}
			
			Iterator<LinkMessage> it = receiveMessages.iterator();
			while(it.hasNext()){
				LinkMessage mes = it.next();
				
		        MessageReceivedListener listener =
		        	listeners.get(mes.message.GetType());
		        if(listener != null)
		        	listener.OnMessageReceive(mes.message);
			}
			
			if(lookFor)
				return null;
			return res;
		} catch(StopException e){
	    	throw e;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->ReceiveMessage", e);
		}
		return null;
	}
	
	/**
	 * Removes from the node buffer the messages which have a listener for
	 * their type; on each link only until the first message without one.
	 * 
	 * @param node Node asked for presence of a message for it
	 * @param listeners Listeners responsible for receiving and processing each message type
	 * @return Messages to be processed by the listeners
	 */
	public LinkedList<LinkMessage> ReceiveMessagesViaListeners
		(Node node, HashMap<Integer, MessageReceivedListener> listeners) {
		try {
			// One flag per link of the node. A link number outside 0..links.length-1 throws, and
			// the method then returns an empty list.
			boolean[] canUseLink = new boolean[node.links.length];
			for(int i=0; i < canUseLink.length; i++)
				canUseLink[i] = true;
			LinkedList<LinkMessage> receiveMessages = new LinkedList<LinkMessage>();
			LinkMessage res = null;
			
			// Callers already hold the nodeMessBuf and list locks.
			LinkedList<LinkMessage> list = nodeMessBuf.get(node);
			if(list != null){
				Iterator<LinkMessage> it = list.iterator();
				while(it.hasNext()){
					res = it.next();
					// Once a message on a link has no listener, later messages on that link stay
					// too. For example, [A(listener), B(none), C(listener)] on one link yields
					// only A.
					if(canUseLink[res.message.GetLinkNum()] && listeners.get(res.message.GetType()) != null){
						receiveMessages.add(res);
						it.remove();
					} else {
						canUseLink[res.message.GetLinkNum()] = false;
					}
				}
			}
				
			return receiveMessages;
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->ReceiveMessagesViaListeners", e);
		}
		return new LinkedList<LinkMessage>();
	}
	
	public void run(){
		try {
			Object mes;
			do{
				ActivateWaitingMessages();
					
				// A completed message can free a link, so one more pass lets waiting messages go.
				if(Recheck() > 0)
					PutObjectLast(Player.MESSAGE_WAKEUP);
				
				Long firstTime = null;
				synchronized(activeMessages){
					if(activeMessages.size() > 0)
						firstTime = activeMessages.firstKey();
				}
				
				if(firstTime == null)
					mes = ReceiveObject();
				else {
					// Waits until the next completion time plus a 5 ms margin so the strict
					// headMap includes it. For example, due 1200 at time 1180 waits 25 ms. An
					// overdue time, still held behind another message on its link, waits 5 ms.
					int milisec = Math.max((int)
						(firstTime - player.GetRunningTime()), 0) + 5;
					mes = ReceiveObject(milisec);
				}
				
				if(mes != null){
					// While paused, every message, wakeups included, is consumed and dropped until
					// START or STOP arrives.
					if(mes.equals(Player.MESSAGE_PAUSE)){
						mes = null;
						while(mes == null ||
							!(mes.equals(Player.MESSAGE_START) ||
								mes.equals(Player.MESSAGE_STOP))
								)
							mes = ReceiveObject();
					}
				}
			}
			while(mes == null || !mes.equals(Player.MESSAGE_STOP));
		} catch(Exception e){
			Global.errorLog.Write("Error: LinksThread->run", e);
		}
	}

}
