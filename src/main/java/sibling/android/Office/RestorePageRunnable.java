package sibling.android.Office;

/**
 * Posted by the export thread, so the page switch and refresh run on the handler's thread once
 * rendering has ended.
 */
class RestorePageRunnable implements Runnable 
{

	final PdfExportThread exportThread;
	private final short page;
		
	RestorePageRunnable(PdfExportThread exportThread, short page)
	{
		this.exportThread=exportThread;
		this.page=page;
	}

	@Override
	public void run()
	{
		//shows again the page that was open before the export
		exportThread.host.owner.editor.showPage(this.exportThread.host.owner.pages.get(page));
		exportThread.host.owner.refresh();
	}
}
