/*
 * Background thread that exports the document as a PDF in the file browser's current directory.
 * For each page it loads the page into the editor and writes the current page number into the
 * header and footer text. It then renders the header, body and footer to bitmaps and hands the
 * encoded bytes to the PdfWriter. After the last page it sets the document properties and closes
 * the file. Whether or not the export succeeded, it posts a runnable that shows savedPage again
 * and then drops the progress dialog. A failure also posts an error toast.
 */
package sibling.android.Office;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pdf.PdfWriter;

class PdfExportThread extends Thread {

	final private String fileName;
	/**
	 * The page that was showing before the export; the editor is moved back to it at the end.
	 */
	final private short savedPage;
	
	final PdfExportTouchListener host;
	
	PdfExportThread(PdfExportTouchListener host, String fileName, short savedPage){
		this.host=host;
		this.fileName=fileName;
		this.savedPage=savedPage;
	}
	
	@Override
	public void run(){
	    //every page is loaded into the editor, rendered to bitmaps and written to the pdf file

	    PdfWriter pdfWriter = null;
	    try {
	    	
	    // ".pdf" is added unless it appears after the first character: "report" becomes
	    // "report.pdf" and "report.pdf" is kept. Text that starts with ".pdf" has the index 0,
	    // which fails the test, so it gets the suffix again.
	    pdfWriter = new PdfWriter(new File(MainOffice.fileBrowser.currentDir, (fileName.indexOf(".pdf")>0)? fileName: (fileName+".pdf")), "A4", host.owner.editor.headerOffset, host.owner.editor.footerOffset, 0, 0, host.owner.editor.pageWidth, host.owner.editor.pageHeight + 150);

	    // p runs from 1 to pages.size() inclusive, and each page is looked up by that number. With
	    // 3 pages, p takes 1, 2 and 3.
	    for ( short p=1;p<((host.owner.pages.size())+1);p++) {
	    
	    	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	      host.owner.editor.preparePage((host.owner.pages.get(p)));
    
	      	//the page number in header and footer is replaced by the number of this page
	      	try {
				// The number is the text from headerNumberPos up to the next space, or to the end
				// if there is none. It is replaced by pageNumberText for p. In "Page 3 of 9" with
				// position 5, the span [5,6) holding "3" is replaced. If this throws, the style is
				// set to 0, so later pages skip the replacement.
				if ((host.owner.editor.hasHeader==true) && (host.owner.editor.headerNumberStyle!=0))
				{
				  ((SpannableStringBuilder) host.owner.editor.headerView.getText()).replace(host.owner.editor.headerNumberPos, host.owner.editor.headerNumberPos+host.owner.editor.headerView.getText().subSequence(host.owner.editor.headerNumberPos, (host.owner.editor.headerView.getText().toString().indexOf(' ',host.owner.editor.headerNumberPos)!=-1)? host.owner.editor.headerView.getText().toString().indexOf(' ',host.owner.editor.headerNumberPos): host.owner.editor.headerView.getText().toString().length()).length(), host.owner.pageNumberText(host.owner.editor.headerNumberStyle,p));
				}
			
			}
	      	catch (Throwable e2) {host.owner.editor.headerNumberStyle=0;}
			
			try {
				// Works like the header step, on the footer view with its own position and style.
				if ((host.owner.editor.hasFooter==true) && (host.owner.editor.footerNumberStyle!=0) )
				{
   			      ((SpannableStringBuilder) host.owner.editor.footerView.getText()).replace(host.owner.editor.footerNumberPos, host.owner.editor.footerNumberPos+host.owner.editor.footerView.getText().subSequence(host.owner.editor.footerNumberPos, (host.owner.editor.footerView.getText().toString().indexOf(' ',host.owner.editor.footerNumberPos)!=-1)? host.owner.editor.footerView.getText().toString().indexOf(' ',host.owner.editor.footerNumberPos):host.owner.editor.footerView.getText().toString().length()).length(), host.owner.pageNumberText(host.owner.editor.footerNumberStyle,p));
				}
			} catch (Throwable e) {host.owner.editor.footerNumberStyle=0;}
			
	    	// Only this branch calls newPage. In the header branch the page starts with addHeader.
	    	if(!host.owner.editor.hasHeader)
	    	{
	    		pdfWriter.newPage();
	    		Bitmap exportBitmap = null;
				try {
					// The body height excludes the header and footer heights. If the 4-byte
					// ARGB_8888 bitmap cannot be made, for example when memory runs out, it is
					// retried as 2-byte RGB_565.
					exportBitmap = Bitmap.createBitmap((int)host.owner.editor.pageWidth, (int)(host.owner.editor.pageHeight -host.owner.editor.headerHeight -host.owner.editor.footerHeight),Bitmap.Config.ARGB_8888);
				} catch (Throwable e) {
					exportBitmap = Bitmap.createBitmap((int)host.owner.editor.pageWidth, (int)(host.owner.editor.pageHeight -host.owner.editor.headerHeight -host.owner.editor.footerHeight),Bitmap.Config.RGB_565);
				}
	    		// The last argument is true only for the final page.
	    		host.owner.editor.drawBody(exportBitmap,out,(p==host.owner.pages.size()));
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();
	    	}
	    	else
	    	{
				Bitmap header = null;
				try {
					 header = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.headerHeight), Bitmap.Config.ARGB_8888);
				}
	    	    catch (Throwable e) {
	    			header = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.headerHeight), Bitmap.Config.RGB_565);
				}
					
				// out is reset after each part so every add call receives only that part's bytes.
				host.owner.editor.drawHeader(header,out);
	    		pdfWriter.addHeader(out.toByteArray());
	    		out.reset();

				Bitmap body = null;
				try {
					body = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.pageHeight -host.owner.editor.headerHeight -host.owner.editor.footerHeight), Bitmap.Config.ARGB_8888);
				}
	    	    catch (Throwable e) {
	    	    	body = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.pageHeight -host.owner.editor.headerHeight -host.owner.editor.footerHeight), Bitmap.Config.RGB_565);
	    	    }
	    		host.owner.editor.drawBody(body, out,(p==host.owner.pages.size()));
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();
	    	}
	    	// The footer goes through addBody, after the body of the same page.
	    	if(host.owner.editor.hasFooter)
	    	{
	    		Bitmap footer = null;
			    try {
			     	footer = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.footerHeight), Bitmap.Config.ARGB_8888);
				}
			    catch (Throwable e) {
			    	footer = Bitmap.createBitmap((int) host.owner.editor.pageWidth, (int) (host.owner.editor.footerHeight), Bitmap.Config.RGB_565);
				}
				host.owner.editor.drawFooter(footer,out);
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();	    		
	    	}		    	
	    }
	    System.gc();
		// Properties are set only after every page has been written and just before close.
		pdfWriter.setProperties(host.owner.getDocumentProp());
        pdfWriter.close();	    
        System.gc();
	    } catch (Throwable e1) {
	    	// the file is closed with the pages written so far; the catch also covers a writer never made
	    	try { pdfWriter.close(); } catch (Throwable e) {}
	    	host.owner.handler.post(new ExportErrorToast(this));
	    }
	    // This restore is posted whether the export succeeded or failed.
	    host.owner.handler.post(new RestorePageRunnable(this, this.savedPage));
	   
	    // The dialog is dismissed from this worker thread, and any exception from dismiss is
	    // ignored.
	    if (host.owner.progressDialog!=null) { try { host.owner.progressDialog.dismiss(); } catch (Throwable e) {} }
		host.owner.progressDialog =null;
		System.gc();
	}
}
