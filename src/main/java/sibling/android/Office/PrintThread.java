/*
 * Background thread that renders every page to a temporary PDF in the app's files directory and
 * passes it to a print activity. Its page loop matches the export thread: load the page, write in
 * the page number, render the header, body and footer, then close the writer. On failure it posts
 * PrintErrorRunnable and stops. On success it posts PrintRestoreRunnable, drops the progress
 * dialog and starts PrintDAO with the file, its PDF type and a title from the document properties.
 */
package sibling.android.Office;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pdf.PdfWriter;

class PrintThread extends Thread 
{
	
	final PrintTouchListener listener;
	
	PrintThread(PrintTouchListener listener)
	{
		this.listener=listener;
	}
	
	@Override
	public void run() 
	{
		// The previous temp file is deleted first. The catch also covers tempPdf being null on the
		// first print.
		try{listener.owner.tempPdf.delete();}	catch (Throwable e1) {}
		// The page number is read before the loop loads every page into the editor.
		final short savedPage = listener.owner.editor.currentPage;
	    PdfWriter pdfWriter = null;
	    try {
	    
	    // The same "temp.pdf" name is reused on each print, so a new print replaces the old file.
	    listener.owner.tempPdf = new File (listener.owner.context.getFilesDir(),"temp.pdf");
	    pdfWriter = new PdfWriter(listener.owner.tempPdf, "A4", listener.owner.editor.headerOffset, listener.owner.editor.footerOffset, 0, 0, listener.owner.editor.pageWidth, listener.owner.editor.pageHeight + 150);

	    // Pages are looked up by number from 1 to pages.size() inclusive.
	    for ( short p=1;p<((listener.owner.pages.size())+1);p++) {
	    
	    	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	      listener.owner.editor.preparePage(listener.owner.pages.get(p));
    
	      	//the page number in header and footer is replaced by the number of this page
	      	try {
				// The header number runs from headerNumberPos to the next space or the end of the
				// text and is replaced by the number of page p. If this fails, headerNumberStyle
				// is set to 0 for the rest of the run.
				if ((listener.owner.editor.hasHeader==true) && (listener.owner.editor.headerNumberStyle!=0))
				{
				  ((SpannableStringBuilder) listener.owner.editor.headerView.getText()).replace(listener.owner.editor.headerNumberPos, listener.owner.editor.headerNumberPos+listener.owner.editor.headerView.getText().subSequence(listener.owner.editor.headerNumberPos, (listener.owner.editor.headerView.getText().toString().indexOf(' ',listener.owner.editor.headerNumberPos)!=-1)? listener.owner.editor.headerView.getText().toString().indexOf(' ',listener.owner.editor.headerNumberPos): listener.owner.editor.headerView.getText().toString().length()).length(), listener.owner.pageNumberText(listener.owner.editor.headerNumberStyle,p));
				}
			
			}
	      	catch (Throwable e2) {listener.owner.editor.headerNumberStyle=0;}
			
			try {
				if ((listener.owner.editor.hasFooter==true) && (listener.owner.editor.footerNumberStyle!=0) )
				{
   			      ((SpannableStringBuilder) listener.owner.editor.footerView.getText()).replace(listener.owner.editor.footerNumberPos, listener.owner.editor.footerNumberPos+listener.owner.editor.footerView.getText().subSequence(listener.owner.editor.footerNumberPos, (listener.owner.editor.footerView.getText().toString().indexOf(' ',listener.owner.editor.footerNumberPos)!=-1)? listener.owner.editor.footerView.getText().toString().indexOf(' ',listener.owner.editor.footerNumberPos):listener.owner.editor.footerView.getText().toString().length()).length(), listener.owner.pageNumberText(listener.owner.editor.footerNumberStyle,p));
				}
			} catch (Throwable e) {listener.owner.editor.footerNumberStyle=0;}
			
	    	// Without a header, newPage starts the page before the body. With a header, addHeader
	    	// comes first.
	    	if(!listener.owner.editor.hasHeader)
	    	{
	    		pdfWriter.newPage();
	    		Bitmap exportBitmap = null;
				try {
					// If ARGB_8888 cannot be allocated, RGB_565 is tried, at half the bytes per
					// pixel.
					exportBitmap = Bitmap.createBitmap((int)listener.owner.editor.pageWidth, (int)(listener.owner.editor.pageHeight -listener.owner.editor.headerHeight - listener.owner.editor.footerHeight),Bitmap.Config.ARGB_8888);
				}
	    	    catch (Throwable e) {
					exportBitmap = Bitmap.createBitmap((int)listener.owner.editor.pageWidth, (int)(listener.owner.editor.pageHeight -listener.owner.editor.headerHeight - listener.owner.editor.footerHeight),Bitmap.Config.RGB_565);
				}
				
	    		// true marks the final page only.
	    		listener.owner.editor.drawBody(exportBitmap,out,(p==listener.owner.pages.size()));
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();
	    	}
	    	else
	    	{
				Bitmap header = null;
				try {
					 header = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.headerHeight), Bitmap.Config.ARGB_8888);
				}
	    	    catch (Throwable e) {header = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.headerHeight), Bitmap.Config.RGB_565);}
					
				listener.owner.editor.drawHeader(header,out);
	    		pdfWriter.addHeader(out.toByteArray());
	    		out.reset();
				
				Bitmap body = null;
				try {
					body = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.pageHeight -listener.owner.editor.headerHeight -listener.owner.editor.footerHeight), Bitmap.Config.ARGB_8888);
				}
	    	    catch (Throwable e) {
	    	    	body = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.pageHeight -listener.owner.editor.headerHeight -listener.owner.editor.footerHeight), Bitmap.Config.RGB_565);
	    	    }
	    		listener.owner.editor.drawBody(body, out,(p==listener.owner.pages.size()));
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();
	    	}
	    	// Footer bytes are added with addBody, after the body.
	    	if(listener.owner.editor.hasFooter)
	    	{
	    		Bitmap footer = null;
			    try {
			     	footer = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.footerHeight), Bitmap.Config.ARGB_8888);
				}
			    catch (Throwable e) {
			    	footer = Bitmap.createBitmap((int) listener.owner.editor.pageWidth, (int) (listener.owner.editor.footerHeight), Bitmap.Config.RGB_565);
				}
				listener.owner.editor.drawFooter(footer,out);
	    		pdfWriter.addBody(out.toByteArray());
	    		out.reset();	    		
	    	}		    	
	    }
	    
		pdfWriter.setProperties(listener.owner.getDocumentProp());
        pdfWriter.close();	    
        
	    } catch (Throwable e1) {
	    	// the file is closed with the pages written so far; the catch also covers a writer never made
	    	try { pdfWriter.close(); } catch (Throwable e) {}
	    	// The return skips the restore runnable, the dialog dismissal and the print intent.
	    	// PrintErrorRunnable restores the page and closes the dialog instead.
	    	listener.owner.handler.post(new PrintErrorRunnable(this, savedPage)); return;}
	    
	    
	    // On success the page is restored on the handler's thread, and this thread then closes the
	    // dialog.
	    listener.owner.handler.post(new PrintRestoreRunnable(this, savedPage));
	   
	    if (listener.owner.progressDialog!=null) { try { listener.owner.progressDialog.dismiss(); } catch (Throwable e) {} }
		listener.owner.progressDialog =null;
		System.gc();

		
    // The intent carries the temp file as a file Uri with the type "application/pdf".
    Intent intent = new Intent(listener.owner.context, PrintDAO.class);
    intent.setDataAndType(Uri.fromFile(listener.owner.tempPdf), "application/pdf"); 
    
	try {
	     // Properties are filled only when none are cached. They come from the document if there
	     // is one, or else an empty array of 7, and any null entry becomes "". Properties that are
	     // already cached are used as they are.
	     if (listener.owner.documentProps == null) {
	    	 if (listener.owner.document!=null) {listener.owner.documentProps = listener.owner.document.getDocumentProp(); }
	         if (listener.owner.documentProps == null) {listener.owner.documentProps = new String[7]; }
	     for (int i=0; i<listener.owner.documentProps.length;i++){   if (listener.owner.documentProps[i]==null) listener.owner.documentProps[i]=""; }
	    }
	} catch (Throwable e) {	}
    
    // Index 2 of the properties is used as the title.
    String docTitle = listener.owner.documentProps==null? null:(listener.owner.documentProps[2]);
    
    // The title falls back in order: the trimmed property title, then the current file's name,
    // then "Untitled". A title of "  Q3 Report " becomes "Q3 Report", and a blank title with no
    // current file gives "Untitled".
    String title = docTitle!=null && docTitle.trim().length()!=0? docTitle.trim(): listener.owner.currentFile!=null? listener.owner.currentFile.getName(): "Untitled";
    intent.putExtra("title", title);
    
    listener.owner.context.startActivity(intent); 
	}
}
