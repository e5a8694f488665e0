/*
 * Close hook of the info panel: stores the returned properties when they are not null, restores
 * the idle image and drops infoPanel.
 */
package app.sheet;

import sibling.android.Office.R;
import sibling.android.common.InfoListener;

class InfoCallback extends InfoListener{
	final InfoTouchListener owner;
	
	
	InfoCallback(InfoTouchListener owner) {
		this.owner=owner;
	}
	
	public void onClosed(String[] n) {
		
		if (n!= null) owner.owner.documentProperties = n ;
		
		owner.owner.infoButton.setBackgroundResource(R.raw.info);
		System.gc();
		owner.owner.infoPanel = null;
	}
}
