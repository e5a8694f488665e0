/*
 * Click handler for one entry in the paste dialog. It closes the dialog, copies the cut or copied
 * file into the chosen target, deletes the source when it was a cut plain file, and reloads the
 * listing. A copy failure and a delete failure each give their own toast. It shares cutFile,
 * copiedFile, currentDir and the adapter with the file browser it reaches through its owner.
 */
package sibling.android.Office;

import android.view.View;
import android.widget.Toast;

import java.io.File;

class PasteClickListener implements View.OnClickListener {
	private final int index;
	private final String[] current;
	private final boolean move;
	final ClipboardHandler owner;

	PasteClickListener(ClipboardHandler owner, int index, final String[] current, boolean move)
	{
		this.owner=owner;
		this.index=index;
		this.current=current;
		this.move=move;
	}
	
	@Override
	public void onClick(View view) {
		// The dialog is nulled on the first click, so any later click on the same dialog does
		// nothing.
		if(this.owner.host.browser.pasteDialog!=null)
		{	
			this.owner.host.browser.pasteDialog.dismiss();
			this.owner.host.browser.pasteDialog=null;
					
			// This is worked out before the copy, while cutFile still names the source.
			boolean cutIsDirectory = (this.owner.host.browser.cutFile!=null && this.owner.host.browser.cutFile.isDirectory());

			// Rows below adapter.headerCount map to an empty child name, which targets currentDir
			// itself. With headerCount 2, index 0 pastes into currentDir and index 5 pastes into
			// the entry shown at row 5.
			try {	  
				//pastes into the current directory or into the selected entry
				if (!this.owner.host.browser.copyFile(this.owner.host.browser.cutFile==null? this.owner.host.browser.copiedFile: this.owner.host.browser.cutFile, 
							   new File(this.owner.host.browser.currentDir, (index<this.owner.host.browser.adapter.headerCount)? "": (String)this.owner.host.browser.adapter.getItem(index))))	    							
				{
	  				throw new Exception();
				}
				
			// A cut directory is neither deleted here nor cleared from cutFile. A cut plain file
			// is deleted once the copy has succeeded.
			if (!cutIsDirectory && this.owner.host.browser.cutFile!=null)
			{
			  	if(!this.owner.host.browser.cutFile.delete()) 
			  	{
			  		Toast.makeText(this.owner.host.browser.context, "File has been copied, but Could not be deleted (error 7073)", Toast.LENGTH_LONG).show(); 
			  		// Returning here skips the reload, and cutFile stays set.
			  		return;
			  	}
			  	this.owner.host.browser.cutFile=null;
			}					
				
			Toast.makeText(this.owner.host.browser.context, "Paste Successful", Toast.LENGTH_SHORT).show();
				
			// Reloading uses the array and move flag this listener was built with.
			this.owner.host.browser.loadDirectory(current,this.owner.host.browser.currentDir, move);
		} 
		catch (Throwable e) {Toast.makeText(this.owner.host.browser.context, "Could not Paste this file (error 7071)", Toast.LENGTH_SHORT).show();}
	   }
	}
}
