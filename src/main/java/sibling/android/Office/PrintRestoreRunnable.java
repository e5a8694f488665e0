package sibling.android.Office;

class PrintRestoreRunnable implements Runnable 
{

	final PrintThread printThread;
	private final short page;
		
	PrintRestoreRunnable(PrintThread printThread, short page)		{
		this.printThread=printThread;
		this.page=page;
	}

	@Override
	public void run()
	{
		//shows again the page that was open before the pdf was created
		try{
		// currentPage is set back to the saved page before it is shown. refresh runs even if
		// showing fails.
		this.printThread.listener.owner.editor.showPage(this.printThread.listener.owner.pages.get(this.printThread.listener.owner.editor.currentPage=page));
		} catch (Throwable e) {}
		this.printThread.listener.owner.refresh();
	}
}
