/*
 * Handles the PDF chooser's input: null means the chooser closed, the "%newDir$" marker creates a
 * folder, and other non-blank text not starting with "&%" names the PDF, which SheetPdfThread
 * writes into the browser's current folder.
 */
package app.sheet;

import java.io.File;

import android.widget.Toast;

import sibling.android.Office.MainOffice;
import sibling.android.ui.NameInputListener;

/** The PDF export chooser's answers: a new folder, or the name the sheet is written under. */
class PdfNameListener extends NameInputListener {
    final PdfExportTouchListener owner;

    PdfNameListener(PdfExportTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        // The chooser closed, so the owner's reference is dropped.
        if (s == null) {
            owner.dialog = null;
        } else if (s.startsWith("%newDir$")) {
            try {
                // The folder name is the trimmed text after the first space; with no space,
                // indexOf gives -1 and the whole input is used.
                MainOffice.fileBrowser.createDirectory(s.substring(s.indexOf(' ') + 1).trim());
            } catch (Throwable e) {
                Toast.makeText(owner.owner.context, "An Error occured while trying to create the Folder", Toast.LENGTH_LONG).show();
            }
        } else if (s.trim().length() > 0 && !s.startsWith("&%")) {
            // Dismissed before the writer starts, so the chooser is gone while the PDF is made.
            owner.dialog.dismiss();
            owner.dialog = null;
            // The lower-case copy is only for the check: "Report.PDF" stays as typed, "report"
            // becomes "report.pdf".
            String name = s.trim().toLowerCase().endsWith(".pdf") ? s.trim() : s.trim() + ".pdf";
            // false here, where printing passes true.
            SheetPdfThread.start(owner.owner, new File(MainOffice.fileBrowser.currentDir, name), false);
        }
    }
}
