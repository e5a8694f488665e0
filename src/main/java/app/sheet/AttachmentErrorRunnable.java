/*
 * Posted by AttachmentThread when saving fails; shows a long error toast using the context reached
 * through three owner links.
 */
package app.sheet;

import android.widget.Toast;

class AttachmentErrorRunnable implements Runnable {
	 final AttachmentThread owner;

		
		AttachmentErrorRunnable(AttachmentThread owner) {
			this.owner=owner;
		}
		
		public void run() {
			Toast.makeText(owner.owner.owner.context,"An error occured while Saving this file, please try again" , Toast.LENGTH_LONG).show();
	   	}	
}
