package app.sheet;

import java.io.File;

import android.view.View;

import sibling.android.Office.R;

/** Print of the sheet: the used range goes as pages into temp.pdf, which the print screen (PrintDAO) takes. */
class PrintTouchListener extends ToolTouchListener {
    PrintTouchListener(ExcelView owner) {
        super(owner, R.raw.print, R.raw.printon);
    }

    @Override
    void act(View view) {
        SheetPdfThread.start(owner, new File(owner.context.getFilesDir(), "temp.pdf"), true);
    }
}
