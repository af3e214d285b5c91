package player;

import graphics.StandardVisualizationData;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import network.Constraint;
import network.LinkMessage;
import network.Network;
import network.NetworkConstraint;

import thread.LinksThread;
import thread.PaintingThread;

/**
 * Player
 * ------
 * 
 * Main player class which enables user to start network visualization,
 * control it, and provides accurate information about the process.
 * There are methods for getting network attributes or visualized
 * network data, for changing network animation speed, start animation...
 * etc
 * 
 *
 */
public class Player {
	
	public static final int STATUS_STOPPED = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_PAUSED = 2;
	
	public static final int MESSAGE_STOP = 0;
	public static final int MESSAGE_START = 1;
	public static final int MESSAGE_PAUSE = 2;
	public static final int MESSAGE_WAKEUP = 3;
	
	protected int fps = 25;
	protected int paintingRefreshTime;
	
	protected int status = STATUS_STOPPED;
	protected float actualFps = 0;
	
	protected long totalRunningTime;
	protected long startedRunningTime;
	
	protected StringBuffer errorLog = new StringBuffer();
	protected int errorCount = 0;
	protected StringBuffer assertLog = new StringBuffer();
	protected int assertCount = 0;
	
	public Network network;
	public JPanel screen;
	
	public LinksThread linksThread = null;
	public PaintingThread paintingThread = null;
	
	public Player(Network network, JPanel screen){
		this.network = network;
		this.screen = screen;
		// Derives paintingRefreshTime from the default rate, so a player that is never given a
		// rate repaints every 40 ms (1000 / 25).
		SetFPS(fps);

		Constraint.Initialize(this);
	}
	
	/**
	 * Starts visualization of the network, or resumes it when paused.
	 * 
	 */
	public void Start(){
		if(status == STATUS_STOPPED){
			status = STATUS_STARTED;
			
			errorLog = new StringBuffer();
			errorCount = 0;
			assertLog = new StringBuffer();
			assertCount = 0;
			
			// The loop below starts network.nodes[i].nodeThread, so every node must have its
			// thread by this point.
			network.PrepareForVisualization(this);
			// A Java Thread can run only once, so each start from STOPPED builds new link and
			// painting threads.
			linksThread = new LinksThread(this);
			paintingThread = new PaintingThread(this);
			
			totalRunningTime = 0;
			startedRunningTime = (new Date()).getTime();
			
			linksThread.start();
			paintingThread.start();
			for(int i=0; i < network.nodes.length; i++)
				network.nodes[i].nodeThread.start();
		}
		
		if(status == STATUS_PAUSED){
			status = STATUS_STARTED;
			startedRunningTime = (new Date()).getTime();
			
			// Control messages go to the front of the queues so they are handled before any
			// pending wakeups.
			linksThread.PutObjectFirst(MESSAGE_START);
			paintingThread.PutObjectFirst(MESSAGE_START);
			for(int i=0; i < network.nodes.length; i++)
				network.nodes[i].nodeThread.PutObjectFirst(MESSAGE_START);
		}
	}
	
	/**
	 * Pauses visualization of the network.
	 * 
	 */
	public void Pause(){
		// Calling Pause while paused resumes, so the same action toggles the state.
		if(status == STATUS_PAUSED){
			Start();
			return;
		}
		
		if(status == STATUS_STARTED){
			for(int i=0; i < network.nodes.length; i++)
				network.nodes[i].nodeThread.PutObjectFirst(MESSAGE_PAUSE);
			linksThread.PutObjectFirst(MESSAGE_PAUSE);
			paintingThread.PutObjectFirst(MESSAGE_PAUSE);
			// Only the time spent running is added. For example, running 3000 ms, pausing, then
			// running 2000 ms more gives a running time of 5000 ms.
			totalRunningTime += (new Date()).getTime() - startedRunningTime;
			status = STATUS_PAUSED;
		}
	}
	
	/**
	 * Stops visualization of the network.
	 * 
	 */
	public void Stop(){
		if(status == STATUS_STARTED || status == STATUS_PAUSED){
			for(int i=0; i < network.nodes.length; i++){
				// STOP is queued before each thread is halted.
				network.nodes[i].nodeThread.PutObjectFirst(MESSAGE_STOP);
				network.nodes[i].nodeThread.stop();
			}
			
			linksThread.PutObjectFirst(MESSAGE_STOP);
			linksThread.stop();
			paintingThread.PutObjectFirst(MESSAGE_STOP);
			paintingThread.stop();

			// A paused player's span was already added by Pause.
			if(status == STATUS_STARTED)
				totalRunningTime += (new Date()).getTime() - startedRunningTime;
			status = STATUS_STOPPED;
		}
	}
	
	/**
	 * Returns current status of network visualization.
	 * 
	 * @return status (STATUS_STOPPED, STATUS_STARTED, STATUS_PAUSED)
	 */
	public int GetStatus(){
		return status;
	}
	
	/**
	 * Sets specified number of frames per second.
	 * 
	 * @param int fps
	 */
	public void SetFPS(int fps){
		this.fps = fps;

		// milliseconds between two repaintings
		paintingRefreshTime = Math.round(1000f / fps);
	}
	
	/**
	 * Returns number of miliseconds in which painting thread
	 * sleeps between two repaintings
	 * @return painting refresh time in miliseconds
	 */
	public int GetPaintingRefreshTime(){
		return paintingRefreshTime;
	}
	
	/**
	 * Returns current fps.
	 * @return int fps
	 */
	public int GetFPS(){
		return fps;
	}
	
	/**
	 * Milliseconds of running time with paused spans left out. Message completion times in
	 * LinksThread are measured on this clock.
	 */
	public long GetRunningTime(){
		if(status == STATUS_STARTED)
			return totalRunningTime + ((new Date()).getTime() - startedRunningTime);
		else
			return totalRunningTime;
	}
	
	public int GetSentMessageCount(){
		return NetworkConstraint.numSentMessages;
	}
	
	public int GetActualMessageCount(){
		return NetworkConstraint.numActualMessages;
	}

	/**
	 * Hit test. A message is drawn at the point a fraction GetProgress() (capped at 1) of the way
	 * from sender to recipient. For example, sender (0,0), recipient (100,50) and progress 0.4
	 * give (40,20). The first message within LinkMessage.dimension.x pixels is returned, or null
	 * if there is none or the player was never started.
	 */
	public LinkMessage GetMessageAtPosition(int posX, int posY){
		if(linksThread != null){
			StandardVisualizationData vd =
				network.GetAlgorithm().
					GetActivatedVisualizationData();

			Iterator<LinkedList<LinkMessage>> it1;
			Iterator<LinkMessage> it2;
			// LinksThread changes this map from its own thread, so iterating it requires its lock.
			synchronized(linksThread.activeMessages){
				it1 = linksThread.activeMessages.values().iterator();
				while(it1.hasNext()){
					it2 = it1.next().iterator();
					while(it2.hasNext()){
						LinkMessage mes = it2.next();
						// Message types that are not drawn cannot be hit.
						if(!vd.notVisualizingMessageTypes.
								containsKey(mes.message.GetType())){
							float ratio = mes.GetProgress();
							if(ratio > 1) ratio = 1;
							int x, y;
							x = mes.recipient.position.x - mes.sender.position.x;
							x = mes.sender.position.x + Math.round(x * ratio);
							y = mes.recipient.position.y - mes.sender.position.y;
							y = mes.sender.position.y + Math.round(y * ratio);
							int dist = (int) Math.sqrt((posX-x)*(posX-x) + (posY-y)*(posY-y));
							if(dist <= LinkMessage.dimension.x)
								return mes;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Saves the specified exception with label of desc prefix.
	 * The error is saved in a local buffer which can be read
	 * by using method GetExceptions and GetExceptionCount.
	 */
	public void WriteException(String desc, Exception e){
		synchronized(errorLog){
			errorCount++;
			// A null exception message is appended as the text "null". Only the top stack frame is
			// recorded.
			errorLog.append(desc + " (" + e.getMessage() +
					"): ");
			if(e.getStackTrace().length > 0){
				String s = e.getStackTrace()[0].getMethodName() + ": " +
					"line " + e.getStackTrace()[0].getLineNumber();
				errorLog.append(s);
			}
			errorLog.append("\n");
		}
	}
	
	/**
	 * Returns all exceptions raised in the process of network
	 * visualization such as initialization, runtime eventually
	 * acceptance of messages.
	 */
	public String GetExceptions(){
		String s = "";
		synchronized(errorLog){
			s = errorLog.toString();
		}
		return s;
	}
	
	/**
	 * Returns number of exceptions raised in the process of 
	 * network visualization.
	 */
	public int GetExceptionCount(){
		// Read without the lock, so the value may trail a concurrent write.
		return errorCount;
	}
	
	/**
	 * Writes specified message to the data buffer collecting
	 * all failed assertions during the network visualization
	 * @param text Message text to write
	 */
	public void WriteAssert(String text){
		// Null text is ignored and not counted.
		if(text != null){
			synchronized(assertLog){
				assertCount++;
				assertLog.append(text);
				assertLog.append("\n");
			}
		}
	}
	
	/**
	 * Returns all failed assertions gathered during network
	 * visualization
	 * @return Failed assertions gathered until the moment of calling this method
	 */
	public String GetAssert(){
		String s = "";
		synchronized(assertLog){
			s = assertLog.toString();
		}
		
		return s;
	}
	
	/**
	 * Returns number of failed assertions gathered during network
	 * visualization
	 * @return Number of failed assertions gathered until the moment of calling this method
	 */
	public int GetAssertCount(){
		return assertCount;
	}
}
