/*
 * Guards sheet deletion: with fewer than two sheets it only shows a toast. Otherwise it opens a
 * Yes/No prompt whose DeleteSheetClickListener buttons dismiss it and, for Yes, remove the shown
 * sheet.
 */
package app.sheet;

import android.view.View;
import android.widget.Toast;
import sibling.android.Office.ConfirmDialog;

import sibling.android.Office.R;

/** Deletes the shown sheet after asking; the last sheet stays. */
class DeletePageTouchListener extends ToolTouchListener {
    DeletePageTouchListener(ExcelView owner) {
        super(owner, R.raw.deletepage, R.raw.deletepageon);
    }

    @Override
    void act(View view) {
        if (owner.sheetCount < 2) {
            Toast.makeText(owner.context, "A workbook needs at least one sheet", Toast.LENGTH_LONG).show();
            return;
        }
        owner.menuPanel = new ConfirmDialog(owner.context, "Delete Sheet", "Do you want to delete this sheet ?");
        owner.menuPanel.setPositive(owner.context, new DeleteSheetClickListener(this, true)).setNegative(owner.context, new DeleteSheetClickListener(this, false));
        // Not cancelable, so the prompt closes only through one of its two buttons, which also
        // clear menuPanel.
        owner.menuPanel.setCancelable(false);
        owner.menuPanel.show();
    }
}
