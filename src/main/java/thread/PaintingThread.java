package thread;

import player.Player;

/**
 * PaintingThread
 * --------------
 * 
 * Thread responsible for network visualization by repainting screen
 * in specified intervals.
 * 
 *
 */
public class PaintingThread extends CommunicatingThread {
	
	protected Player player;

	public PaintingThread(Player player){
		this.player = player;
	}
	
	public void run(){
		Object mes = null;
		do{
			this.player.screen.repaint();

			try{
				// The timed receive also serves as the frame delay. A message arriving early
				// shortens the frame.
				mes = ReceiveObject(player.GetPaintingRefreshTime());
				if(mes != null){
					if(mes.equals(Player.MESSAGE_PAUSE)){
						mes = null;
						while(mes == null ||
							!(mes.equals(Player.MESSAGE_START) ||
								mes.equals(Player.MESSAGE_STOP))
								)
							mes = ReceiveObject();
					}
				}
			} catch(Exception e){
				// Any exception ends the loop.
				mes = Player.MESSAGE_STOP;
			}
		}
		while(mes == null || !mes.equals(Player.MESSAGE_STOP));
	}
}
