package app.sheet;

import java.io.File;

import android.view.MotionEvent;
import android.view.View;

import sibling.android.Office.LicenseState;
import sibling.android.Office.R;

/** Print of the sheet: the used range goes as pages into temp.pdf, which the print screen (PrintDAO) takes. */
class PrintTouchListener extends ToolTouchListener {
    PrintTouchListener(ExcelView owner) {
        super(owner, R.raw.print, R.raw.printon);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While locked, every event is consumed and nothing else happens.
        return LicenseState.locked || super.onTouch(view, event);
    }

    @Override
    void act(View view) {
        SheetPdfThread.start(owner, new File(owner.context.getFilesDir(), "temp.pdf"), true);
    }
}
