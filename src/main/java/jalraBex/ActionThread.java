package jalraBex;

import android.os.Handler;

import sibling.android.Office.MainOffice;

/**
 * Waits once for PlayClock's signal on PaintPanel.playLock (owner.playSignal, so a signal given
 * before the wait is not lost) and posts one message code to the handler. When more playback
 * follows, it starts its own successor.
 */
public class ActionThread extends Thread 
{
	Handler handler;
	final PaintPanel owner;
   	public ActionThread(PaintPanel owner, Handler handler)
   	{
   		super();
   		this.owner = owner;
   		// Each new waiter clears the stop flag. If the flag is set before the signal, the thread
   		// exits without posting.
   		owner.stopped = false;
   		this.handler = handler;
   		start();
   	}
   	/**
	  * Will be executed as a new thread.
	  */
	 public void run()
	 {
		 // waits for the next signal, then reports the playback state and restarts when needed
		 synchronized(PaintPanel.playLock)
		 { 
			 try
			 {
				 while(!owner.playSignal) PaintPanel.playLock.wait();
				 owner.playSignal = false;
			 }
			 catch(InterruptedException exept) 
			 {
				 // An interrupt ends the thread with no message and no successor.
				 return;
			 }
		 }
		 if(!owner.stopped)
			{
	  if(owner.playing)
	  {
		  // While looping, a successor is always started. Otherwise one starts only after a replay
		  // request, which is cleared once consumed.
		  if(owner.looping)
		  {
			  if(MainOffice.instance.replayRequested)
			  {
				  handler.sendEmptyMessage(39);
				  MainOffice.instance.replayRequested = false;
			  }
			  else
			  {
				  handler.sendEmptyMessage(38);
			  }
			  new ActionThread(owner, handler);
		  }
		  else
		  {
			  if(MainOffice.instance.replayRequested)
			  {
				  handler.sendEmptyMessage(49);
				  MainOffice.instance.replayRequested = false;
				  new ActionThread(owner, handler);
			  }
			  else
			  {
				  handler.sendEmptyMessage(35);
			  }
		  }
	  }
	  else
	  {
		  if(MainOffice.instance.replayRequested)
		  {
			  handler.sendEmptyMessage(49);
			  MainOffice.instance.replayRequested = false;
			  new ActionThread(owner, handler);
		  }
		  else
		  {
			  handler.sendEmptyMessage(34);
		  }
	  }
	  }
	 }
}
