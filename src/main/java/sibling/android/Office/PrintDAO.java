package sibling.android.Office;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintManager;

import java.io.File;

/**
 * Print screen: hands the PDF of the intent's data (PrintThread's temp.pdf) to Android's print
 * service under the "title" extra; closes when printing is done or not available.
 */
public class PrintDAO extends Activity
{
	File file;

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		file = new File(getIntent().getData().getPath());
		if (((PrintManager) getSystemService(Context.PRINT_SERVICE)).print(getIntent().getStringExtra("title"), new PdfPrintAdapter(this), null) == null) finish();
	}
}
