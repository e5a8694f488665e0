/*
 * Checks that PrintDAO, started with a PDF URI and a title extra, passes the title to
 * PrintManager.print and supplies an adapter whose onWrite copies the PDF bytes unchanged into the
 * output descriptor. PrintService is a Robolectric shadow of PrintManager installed through
 * @Config. Its print keeps the name and adapter in static fields for the test to read and returns
 * null in place of a job.
 */
package sibling.android.Office;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintDAOTest.PrintService.class)
public class PrintDAOTest {
	/** The device side of printing: takes the job that PrintManager.print is given. */
	@Implements(PrintManager.class)
	public static class PrintService {
		static String title;
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter a, PrintAttributes attributes) {
			title = name;
			adapter = a;
			return null;
		}
	}

	@Test
	public void handsThePdfToThePrintService() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File pdf = new File(c.getFilesDir(), "temp.pdf"), out = new File(c.getFilesDir(), "spool.pdf");
		byte[] bytes = "%PDF-1.4 pages".getBytes("ISO-8859-1");
		Files.write(pdf.toPath(), bytes);
		// setup() runs the activity's lifecycle, and print is called during it, as the next
		// assertion requires.
		Robolectric.buildActivity(PrintDAO.class, new Intent(c, PrintDAO.class).setDataAndType(Uri.fromFile(pdf), "application/pdf").putExtra("title", "Report")).setup();
		assertEquals("Report", PrintService.title);
		final boolean[] written = {false};
		// MODE_CREATE creates spool.pdf for the copy to fill.
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		PrintService.adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
			@Override
			public void onWriteFinished(PageRange[] pages) {
				written[0] = true;
			}
		});
		// Checked as soon as onWrite returns, so the adapter must report the finish before
		// returning.
		assertTrue(written[0]);
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
	}
}
