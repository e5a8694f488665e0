/*
 * Hands PrintDAO's PDF file to the Android print service byte for byte. onLayout names the job
 * after the file. onWrite copies the file into the service's descriptor in 8 KB reads and reports
 * all pages, whatever range was asked for. onFinish closes the PrintDAO screen.
 */
package sibling.android.Office;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gives the print service PrintDAO's PDF file as it is, all pages.
 */
class PdfPrintAdapter extends PrintDocumentAdapter
{
	final PrintDAO owner;

	PdfPrintAdapter(PrintDAO owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras)
	{
		// The true argument says the layout changed, so the service asks for a write; no page
		// count is set.
		callback.onLayoutFinished(new PrintDocumentInfo.Builder(owner.file.getName()).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback)
	{
		// the destination belongs to the print service, which closes it
		try (FileInputStream in = new FileInputStream(owner.file))
		{
			FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
			byte[] b = new byte[8192];
			// The loop ends at end of file, where read returns -1.
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
			callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
		}
		catch (IOException e) { callback.onWriteFailed(e.getMessage()); }
	}

	@Override
	public void onFinish()
	{
		owner.finish();
	}
}
