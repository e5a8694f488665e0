/*
 * Runnable that reports the end of a PDF export or print; SheetPdfThread supplies the file, the ok
 * flag and the print flag.
 */
package app.sheet;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import sibling.android.Office.PrintDAO;

/** The end of a PDF export or print: a toast, or the print screen with the PDF. */
class PdfResultRunnable implements Runnable {
    final SheetPdfThread owner;

    PdfResultRunnable(SheetPdfThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ExcelView sheet = owner.owner;
        // A failure shows one of two messages, chosen by whether this was a print or an export.
        if (!owner.ok) {
            Toast.makeText(sheet.context, owner.print ? "An error occured while trying to print, Please contact support.(Error 758)" : "An error occured while trying to export the PDF", Toast.LENGTH_LONG).show();
        } else if (!owner.print) {
            Toast.makeText(sheet.context, "Saved as " + owner.file.getName(), Toast.LENGTH_LONG).show();
        } else {
            // A print opens PrintDAO with the PDF's file URI and MIME type.
            Intent intent = new Intent(sheet.context, PrintDAO.class);
            intent.setDataAndType(Uri.fromFile(owner.file), "application/pdf");
            String[] p = sheet.documentProperties;
            // The title is document property 2 when non-blank, else the workbook's file name, else
            // "Untitled"; with properties "  Budget " it is "Budget".
            String title = p != null && p[2] != null && p[2].trim().length() > 0 ? p[2].trim() : sheet.file != null ? sheet.file.getName() : "Untitled";
            intent.putExtra("title", title);
            sheet.context.startActivity(intent);
        }
    }
}
