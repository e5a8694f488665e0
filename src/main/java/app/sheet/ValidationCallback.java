/*
 * Replaces the data-validation rule of the selected range with the typed comma-separated values.
 */
package app.sheet;

import java.util.Iterator;

import sibling.android.ui.NameInputListener;

/** The values typed for the selected range become its data-validation rule; empty removes the range's rule. */
class ValidationCallback extends NameInputListener {
    final ExcelView owner;

    ValidationCallback(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.nameEditor = null;
        if (s == null) {
            return;
        }
        SheetView v = owner.sheetView;
        // Only a rule with exactly the same bounds is removed, so overlapping rules stay; removing
        // through the iterator avoids the error a list raises when changed during its own loop.
        for (Iterator it = owner.currentSheet.rules.iterator(); it.hasNext(); ) {
            SheetRule r = (SheetRule) it.next();
            if (r.firstRow == v.startRow && r.firstCol == v.startCol && r.lastRow == v.endRow && r.lastCol == v.endCol) {
                it.remove();
            }
        }
        if (s.trim().length() > 0) {
            // Commas with spaces around them split the list: " a , b,c " gives a, b and c.
            owner.currentSheet.rules.add(new SheetRule(v.sheetIndex, (short) v.startRow, (short) v.startCol, (short) v.endRow, (short) v.endCol, s.trim().split("\\s*,\\s*")));
        }
        v.changed();
    }
}
