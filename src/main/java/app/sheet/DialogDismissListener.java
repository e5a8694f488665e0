/*
 * Handles the 'save first' answer of the open-file prompt: closes and clears menuPanel, then sends
 * a synthetic ACTION_UP at (5,5) to saveAsButton so that the save-as path runs.
 */
package app.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissListener implements OnClickListener {
	 final DropboxMenuListener owner;

	
	DialogDismissListener(DropboxMenuListener owner) {
		this.owner=owner;
	}
	
	public void onClick(View v) {
													
		owner.owner.owner.menuPanel.dismiss();
		owner.owner.owner.menuPanel = null;

		owner.owner.owner.saveAsButton.dispatchTouchEvent(MotionEvent.obtain(400, System.currentTimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0));
	}
}
