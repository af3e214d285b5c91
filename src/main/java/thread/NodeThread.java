/*
 * Runs one node's distributed algorithm on its own thread. The constructor clones the node's
 * properties into a synchronized map and binds a new algorithm instance to this thread, recording
 * any failure in createdWithErrors. run then executes the algorithm until it returns or throws.
 */
package thread;

import algorithm.DistributedAlgorithm;
import algorithm.StopException;

import java.util.Collections;
import java.util.Map;

import network.Node;

import other.AssociativeArray;
import other.Global;

import player.Player;

/**
 * NodeThread
 * ----------
 * 
 * Running thread responsive for code running of the specific node
 * 
 *
 */
public class NodeThread extends CommunicatingThread {

	public Node node;
	public Player player;
	public Map<Object,Object> prop;
	
	public DistributedAlgorithm distributedAlg = null;
	public boolean createdWithErrors = false;
	
	public NodeThread(Node node, Player player){
		this.node = node;
		this.player = player;
		prop = Collections.synchronizedMap((AssociativeArray<Object,Object>) node.prop.clone());

		try {
			distributedAlg = player.network.GetAlgorithm().GetSourceCode().GetDistributedAlgorithm();
			distributedAlg.SetNodeThread(this);
		} catch(Exception e){
			// If the algorithm cannot be obtained, distributedAlg stays null and run does nothing.
			createdWithErrors = true;
		}
	}

	public void run(){
		try {
			if(distributedAlg != null)
				distributedAlg.Run();
		} catch(StopException e){
		} catch(Exception e){
			// A StopException ends the node quietly. Any other exception goes to the player's
			// error log, or to the global log if reporting fails.
			try {
				player.WriteException("Node with id=" + node.prop.get("id") + " raised exception", e);
			} catch(Exception e2){
				Global.errorLog.Write("Error: NodeThread->run", e2);
			}
		}
	}
}
