/*
 * A toolbar tool whose tap opens a link dialog for the selected cell; HyperlinkCallback then
 * writes the answer to the cell and the sheet's link map.
 */
package app.sheet;

import android.view.View;

import sibling.android.Office.R;
import sibling.android.ui.InputDialog;

/** Hyperlink: asks for the selected cell's link address (empty removes the link). */
class HyperlinkTouchListener extends ToolTouchListener {
    HyperlinkTouchListener(ExcelView owner) {
        super(owner, R.raw.hyperlink, R.raw.hyperlinkon);
    }

    @Override
    void act(View view) {
        Cell cell = cell();
        owner.nameEditor = new InputDialog(owner.context, cell.hyperlink == null ? "http://" : cell.hyperlink, "Link address of " + owner.sheetView.getIndex(), new HyperlinkCallback(owner));
        owner.nameEditor.show();
    }
}
