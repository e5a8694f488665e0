/*
 * Runnable posted by PrintThread when building the print PDF fails. On the handler's thread it
 * shows a toast, moves the editor back to the page saved before printing and redraws it. It also
 * dismisses the progress dialog, which PrintThread leaves open on this path.
 */
package sibling.android.Office;

import android.widget.Toast;

class PrintErrorRunnable implements Runnable 
{

	final PrintThread printThread;
	private final short page;
		
	PrintErrorRunnable(PrintThread printThread, short page)
	{
		this.printThread=printThread;
		this.page=page;
	}

	@Override
	public void run()
	{
		Toast.makeText(this.printThread.listener.owner.context, "An error occured while trying to print the Document, please try again or contact support. (Error 778)", Toast.LENGTH_LONG).show();
		try{
		// The assignment both sets currentPage and supplies the page to look up. A failure here is
		// ignored, so the dialog below is still closed.
		this.printThread.listener.owner.editor.showPage(this.printThread.listener.owner.pages.get(this.printThread.listener.owner.editor.currentPage =page));
		this.printThread.listener.owner.refresh();
		} catch (Throwable e) {}
		// Any exception from dismiss is ignored, and the field is nulled either way.
		if (this.printThread.listener.owner.progressDialog!=null) { try { this.printThread.listener.owner.progressDialog.dismiss(); } catch (Throwable e) {} }
		this.printThread.listener.owner.progressDialog =null;
	}
}
