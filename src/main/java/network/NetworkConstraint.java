/*
 * Counts messages over a run in static counters and checks a per-instance condition against them.
 * SentMessage, ReceivedMessage and DestroyedMessage update the counts as messages travel.
 * IsSatisfied reads them to decide whether a given link message passes, and the Get methods return
 * snapshots. "Actual" counts rise on send and fall on receipt or destruction, so they track
 * messages still in transit, while "sent" counts only grow.
 */
package network;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import player.Player;

/**
 * Counters are static and shared by all instances. Initialize must run before any message is
 * counted, since the maps are null until then. Per-node arrays are sized from player.network and
 * indexed by GetNodeIndex of the sender.
 */
public class NetworkConstraint extends Constraint
{
	/**
	 * Total of messages in transit; volatile because IsSatisfied reads it without taking a lock.
	 */
	public volatile static int numActualMessages = 0;
	public volatile static int numSentMessages = 0;
	public static HashMap<Integer, Integer> numActualMessagesOfType;
	public static HashMap<Integer, Integer> numSentMessagesOfType;
	public static int[] numSentMessagesByNode;
	public static HashMap<Integer, Integer>[] numSentMessagesOfTypeByNode;
	
	/**
	 * When set, the operator test is reached only for a message whose sender's sent count equals
	 * this number.
	 */
	public Integer messageNum = null;
	/**
	 * When set, only messages of this type are constrained.
	 */
	public Integer messageType = null;
	/**
	 * Type whose in-transit count is compared; null compares the overall total.
	 */
	public Integer currentMessageType = null;
	// 0: <, 1: <=, 2: ==, 3: >=, 4: >
	public int currentMessageOperator = 2;
	/**
	 * Right-hand side of the comparison selected by currentMessageOperator.
	 */
	public int currentMessageCount = 0;

	@SuppressWarnings("unchecked")
	public static void Initialize(Player player)
	{
		numActualMessages = 0;
		numSentMessages = 0;
		numActualMessagesOfType = new HashMap<Integer, Integer>();
		numSentMessagesOfType = new HashMap<Integer, Integer>();
		// Sized to the node count at this moment; nodes added later would have indices beyond
		// these arrays.
		numSentMessagesByNode = new int[player.network.nodes.length];
		for (int i = 0; i < player.network.nodes.length; i++)
			numSentMessagesByNode[i] = 0;
		numSentMessagesOfTypeByNode = new HashMap[player.network.nodes.length];
		for (int i = 0; i < player.network.nodes.length; i++)
			numSentMessagesOfTypeByNode[i] = new HashMap<Integer, Integer>();
	}

	@Override
	public void RunBeforeVisualization(Player player)
	{
		super.RunBeforeVisualization(player);
	}

	@Override
	public boolean IsSatisfied(LinkMessage mes)
	{
		if (mes != null)
		{
			// Messages of any other type are not constrained and pass.
			if (messageType != null && !messageType.equals(mes.message.GetType()))
				return true;
			// A sender whose count differs from messageNum passes. If messageType is set and the
			// sender has sent none of that type, sn is null, equals fails and the message passes.
			if (messageNum != null)
			{
				Integer sn = 0;
				if (messageType == null)
					synchronized(numSentMessagesByNode)
					{
						sn = numSentMessagesByNode[mes.sender.network.GetNodeIndex(mes.sender)];
					}
				else
					synchronized(numSentMessagesOfTypeByNode)
					{
						sn = numSentMessagesOfTypeByNode[mes.sender.network.GetNodeIndex(mes.sender)]
								.get(mes.message.GetType());
					}
				if (messageNum != null && !messageNum.equals(sn))
					return true;
			}
			// For example, with operator 3, count 2 and 5 messages in transit, 5 >= 2 is true. An
			// operator outside 0..4 falls through to true, as does a null message.
			int actualCount = 0;
			if (currentMessageType == null)
				actualCount = numActualMessages;
			else
				synchronized(numActualMessagesOfType)
				{
					Integer num = numActualMessagesOfType.get(currentMessageType);
					if (num != null)
						actualCount = num;					
				}
			switch (currentMessageOperator)
			{
			case 0:
				return actualCount < currentMessageCount;
			case 1:
				return actualCount <= currentMessageCount;
			case 2:
				return actualCount == currentMessageCount;
			case 3:
				return actualCount >= currentMessageCount;
			case 4:
				return actualCount > currentMessageCount;
			}
		}
		return true;
	}
	
	/**
	 * The class lock serialises the three update methods. The inner locks on the maps and arrays
	 * are the same ones the readers take, so a reader never sees a map mid-update.
	 */
	public static synchronized void SentMessage(LinkMessage mes)
	{
		numActualMessages++;
		numSentMessages++;
		synchronized(numActualMessagesOfType)
		{
			Integer num = numActualMessagesOfType.get(mes.message.GetType());
			if (num==null)
				num=0;
			num++;
			numActualMessagesOfType.put(mes.message.GetType(), num);
		}
		synchronized(numSentMessagesOfType)
		{
			Integer num = numSentMessagesOfType.get(mes.message.GetType());
			if (num==null)
				num=0;
			num++;
			numSentMessagesOfType.put(mes.message.GetType(), num);
		}
		// The sender must be in its network's id map, because this index addresses the per-node
		// arrays directly.
		int nodeIndex=mes.sender.network.GetNodeIndex(mes.sender);
		synchronized(numSentMessagesByNode)
		{
			numSentMessagesByNode[nodeIndex]++;
		}
		synchronized(numSentMessagesOfTypeByNode)
		{
			Integer num = numSentMessagesOfTypeByNode[nodeIndex].get(mes.message.GetType());
			if (num==null)
				num=0;
			num++;
			numSentMessagesOfTypeByNode[nodeIndex].put(mes.message.GetType(), num);
		}
	}
	
	/**
	 * Receipt only removes the message from transit; the sent totals stay the same. A type with no
	 * entry is stored as -1.
	 */
	public static synchronized void ReceivedMessage(LinkMessage mes)
	{
		numActualMessages--;
		synchronized(numActualMessagesOfType)
		{
			Integer num = numActualMessagesOfType.get(mes.message.GetType());
			if (num==null)
				num=0;
			num--;
			numActualMessagesOfType.put(mes.message.GetType(), num);
		}
	}
	
	/**
	 * Destruction is counted like receipt: the message leaves transit but stays in the sent
	 * totals.
	 */
	public static synchronized void DestroyedMessage(LinkMessage mes)
	{
		numActualMessages--;
		synchronized(numActualMessagesOfType)
		{
			Integer num = numActualMessagesOfType.get(mes.message.GetType());
			if (num==null)
				num=0;
			num--;
			numActualMessagesOfType.put(mes.message.GetType(), num);
		}
	}
	
	/**
	 * Returns 0 for a type that has never been sent.
	 */
	public static int GetSentMessageCount(int type)
	{
		int res=0;
		synchronized(numSentMessagesOfType)
		{
			Integer num = numSentMessagesOfType.get(type);
			if (num!=null)
				res=num;
		}
		return res;
	}
	
	/**
	 * Returns 0 for an out-of-range index instead of reading the array.
	 */
	public static int GetSentMessageCount(int type, int nodeIndex)
	{
		int res=0;
		if (nodeIndex<0 || nodeIndex>=numSentMessagesOfTypeByNode.length)
			return res;
		synchronized(numSentMessagesOfTypeByNode)
		{
			Integer num = numSentMessagesOfTypeByNode[nodeIndex].get(type);
			if (num!=null)
				res=num;
		}
		return res;
	}
	
	public static int GetActualMessageCount(int type)
	{
		int res=0;
		synchronized(numActualMessagesOfType)
		{
			Integer num = numActualMessagesOfType.get(type);
			if (num!=null)
				res=num;
		}
		return res;
	}
	
	/**
	 * Copies the keys under the lock and sorts them ascending, so the caller gets a snapshot that
	 * later sends do not change.
	 */
	public static Integer[] GetSentMessageTypes()
	{
		Integer[] res = new Integer[0];
		LinkedList<Integer> list = new LinkedList<Integer>();
		synchronized(numSentMessagesOfType)
		{
			for (Iterator<Integer> it=numSentMessagesOfType.keySet().iterator();it.hasNext();)
				list.add(it.next());
			res=list.toArray(new Integer[0]);
			Arrays.sort(res);
		}
		return res;
	}

	/**
	 * Returns an empty array for an out-of-range node index.
	 */
	public static Integer[] GetSentMessageTypesByNode(int nodeIndex)
	{
		Integer[] res = new Integer[0];
		if (nodeIndex<0 || nodeIndex>=numSentMessagesOfTypeByNode.length)
			return res;
		LinkedList<Integer> list = new LinkedList<Integer>();
		synchronized(numSentMessagesOfTypeByNode)
		{
			for (Iterator<Integer> it=numSentMessagesOfTypeByNode[nodeIndex].keySet().iterator();it.hasNext();)
				list.add(it.next());
			res=list.toArray(new Integer[0]);
			Arrays.sort(res);
		}
		return res;
	}
}
