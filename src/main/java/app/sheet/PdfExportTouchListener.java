package app.sheet;

import android.view.View;

import sibling.android.Office.R;

/** PDF export of the sheet: its cell tool comes with the sheet's formatting work (issue "Spreadsheet II"). */
class PdfExportTouchListener extends ToolTouchListener {
    PdfExportTouchListener(ExcelView owner) {
        super(owner, R.raw.pdfexport, R.raw.pdfexporton);
    }

    @Override
    void act(View view) {
        // Nothing yet beyond the button's images.
    }
}
