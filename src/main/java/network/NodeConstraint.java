package network;

import player.Player;

/**
 * Constraint on node in visualized algorithm. Content is represented by particular fields, which are represented by
 * integer objects.
 *
 * If some component of constraint is not set, its value is set to null. Note, that in some cases when component of
 * constraint can be operated as a number, this number is also set to 0 (or some other suitable value) instead of null.
 */
public class NodeConstraint extends Constraint {
    /**
     * This value specifies number of messages, which should be sent by the sender node
     */
    public Integer messageNum = null;

    /**
     * Type of message sent by the sender node
     */
    public Integer messageType = null;

    /**
     * Type of messages, which are counted for comparison
     */
    public Integer currentMessageType = null;

    /**
     * Identifier of node, whose sent messages are counted for comparison
     */
    public Integer nodeId = null;

    //infix operator of constraint:
    //"<", "<=", "==", ">=", ">"
    /**
     * current operator, that is represented as number
     */
    public int currentMessageOperator = 0;

    /**
     * Bound for number of sended messages
     */
    public int currentMessageCount = 0;

    /**
     * Executed before running visualization
     * @param player
     */
    @Override
    public void RunBeforeVisualization(Player player){
        super.RunBeforeVisualization(player);
    }

    /**
     * Checks if current network is in given state.This state depends on constraint - number, type
     * and node id.
     * @param mes
     * @return true - if constraint does not apply to the message or the count comparison holds; false - otherwise
     */
    @Override
    public boolean IsSatisfied(LinkMessage mes){
        int i;
        int currentCount = 0;
        boolean outOfBounds = false;

        // A missing message never blocks.
        if (mes == null) return true;
        // When messageType is set, only messages of that type are checked. Any other message
        // counts as satisfied.
        if (messageType != null && !messageType.equals(mes.message.GetType())) return true;
        if (messageNum != null){
            Integer sn = 0;
            // With messageNum set, the constraint applies only when the sender's count equals it
            // exactly. The count is per type when messageType is set. A type the sender has not
            // counted yields null, which never equals messageNum.
            if (messageType == null) synchronized(NetworkConstraint.numSentMessagesByNode){sn = NetworkConstraint.numSentMessagesByNode[mes.sender.network.GetNodeIndex(mes.sender)];}
            else synchronized(NetworkConstraint.numSentMessagesOfTypeByNode){sn = NetworkConstraint.numSentMessagesOfTypeByNode[mes.sender.network.GetNodeIndex(mes.sender)].get(mes.message.GetType());}

            if (messageNum != null && !messageNum.equals(sn)) return true;
        }
        // Picks one counter: the total, per node, per type, or per node and type.
        if (currentMessageType == null){
            if (nodeId == null) currentCount = NetworkConstraint.numSentMessages;
            else{
                i = mes.sender.network.GetNodeIndex(mes.sender.network.GetNodeById(nodeId));
                // An index outside nodes sets outOfBounds instead of reading the array.
                if (i >= 0 && i < mes.sender.network.nodes.length){synchronized(NetworkConstraint.numSentMessagesByNode){currentCount = NetworkConstraint.numSentMessagesByNode[i];}}
                else outOfBounds = true;
            }
        } else{
            if (nodeId == null) {
                synchronized(NetworkConstraint.numSentMessagesOfType){
                    Integer count = NetworkConstraint.numSentMessagesOfType.get(currentMessageType);
                    // A type with no entry yet counts as 0.
                    if (count != null) currentCount = count;
                }
            }
            else{
                i = mes.sender.network.GetNodeIndex(mes.sender.network.GetNodeById(nodeId));
                if (i >= 0 && i < mes.sender.network.nodes.length){
                    synchronized(NetworkConstraint.numSentMessagesOfTypeByNode){
                        Integer count = NetworkConstraint.numSentMessagesOfTypeByNode[i].get(currentMessageType);
                        if (count != null) currentCount = count;
                    }
                }
                else outOfBounds = true;
            }
        }

        // A nodeId that resolves to no valid index always counts as satisfied.
        if (outOfBounds) return true;

        // Codes 0..4 stand for "<", "<=", "==", ">=", ">". For example, a count of 3 with a bound
        // of 5 and code 0 gives true. Any other code gives true.
        switch(currentMessageOperator){
            case 0:
                return (currentCount < currentMessageCount);
            case 1:
                return (currentCount <= currentMessageCount);
            case 2:
                return (currentCount == currentMessageCount);
            case 3:
                return (currentCount >= currentMessageCount);
            case 4:
                return(currentCount > currentMessageCount);
        }
        return true;
    }
}
