/*
 * Posted to mainHandler by EmailAttachTouchListener when no file browser or SD card is available;
 * shows a long toast.
 */
package app.sheet;

import android.widget.Toast;

class SdCardErrorRunnable implements Runnable {
	 final EmailAttachTouchListener owner;

		
		SdCardErrorRunnable(EmailAttachTouchListener owner) {
			this.owner=owner;
		}
		
		public void run() {
			Toast.makeText(owner.owner.context,"You must have an SD card installed to send an email with attachment" , Toast.LENGTH_LONG).show();
	   	}	
}
