/*
 * Toolbar button that opens the shared file browser in a chooser dialog; the name typed there goes
 * to PdfNameListener, which starts the PDF writer thread. The chooser is kept in a field so that
 * listener can dismiss and drop it.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.Office.R;
import sibling.android.ui.FileChooserDialog;

/** PDF export of the sheet: asks for a name in the file chooser, then writes the used range as pages. */
class PdfExportTouchListener extends ToolTouchListener {
    /**
     * Set by act and cleared by PdfNameListener when the chooser closes or a name is accepted.
     */
    FileChooserDialog dialog;

    PdfExportTouchListener(ExcelView owner) {
        super(owner, R.raw.pdfexport, R.raw.pdfexporton);
    }

    @Override
    void act(View view) {
        try {
            // The shared file browser is created on first use.
            if (MainOffice.fileBrowser == null) MainOffice.init(owner.context);
            // Clears any earlier selection and reloads the listing before the chooser reads it.
            MainOffice.fileBrowser.selectedFile = null;
            MainOffice.fileBrowser.refresh();
            // Falls back to the root folder so the getPath call below has a folder to use.
            if (MainOffice.fileBrowser.currentDir == null) MainOffice.fileBrowser.currentDir = MainOffice.fileBrowser.rootDir;
            dialog = new FileChooserDialog(owner.context, MainOffice.fileBrowser, MainOffice.fileBrowser.currentDir.getPath() + "/", (byte) 3, (byte) 3, false, new PdfNameListener(this));
            dialog.show();
        } catch (Throwable e) {
            // Any failure while setting up the chooser, including init, ends here with this toast.
            Toast.makeText(owner.context, "Couldn't find sd card or internal memory please mount the sd card and try again", Toast.LENGTH_LONG).show();
        }
    }
}
