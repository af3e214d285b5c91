package thread;

import java.util.LinkedList;

/**
 * CommunicatingThread
 * -------------------
 * 
 * Template for all threads implemented for network visualization
 * 
 *
 */
public class CommunicatingThread extends Thread {

	/**
	 * Queue shared between this thread and its senders. Every access goes through its monitor, and
	 * puts notify a blocked receiver.
	 */
	private LinkedList<Object> messageBuffer = new LinkedList<Object>();
	
	/**
	 * Puts specified object at the end of the queue containing messages for the
	 * running thread.
	 * 
	 * @param message Object to put into the message queue
	 */
	public void PutObjectLast(Object message){
		synchronized(messageBuffer){
			messageBuffer.add(message);
			messageBuffer.notifyAll();
		}
	}
	
	/**
	 * Puts specified object at the front of the queue containing messages for the
	 * running thread.
	 * 
	 * @param message Object to put into the message queue
	 */
	public void PutObjectFirst(Object message){
		synchronized(messageBuffer){
			// Used for control messages (start, pause, stop) so they overtake queued wakeups.
			messageBuffer.addFirst(message);
			messageBuffer.notifyAll();
		}
	}
	
	/**
	 * Receives object from the message queue. If none is there, it
	 * waits until one arrives.
	 * 
	 * @return Object in the message queue
	 * @throws InterruptedException
	 */
	public Object ReceiveObject() throws InterruptedException {
		synchronized(messageBuffer){
			// Looping on the size guards against spurious wakeups and against another consumer
			// taking the item first.
			while(messageBuffer.size() == 0)
				messageBuffer.wait();
			return messageBuffer.remove();
		}
	}
	
	/**
	 * Receives object from the message queue. If none is there, it
	 * waits at most the specified time.
	 * 
	 * @return Object in the message queue, or null if none arrived
	 * @throws InterruptedException
	 */
	public Object ReceiveObject(int miliseconds) throws InterruptedException {
		Object o = null;
		synchronized(messageBuffer){
			// A single timed wait. The result is null on timeout or on an early wake with nothing
			// queued. Per Object.wait, 0 ms waits until notified.
			if(messageBuffer.size() == 0)
				messageBuffer.wait(miliseconds);
			if(messageBuffer.size() > 0)
				o = messageBuffer.remove();
		}	
		return o;
	}
}
