/*
 * Receives the category picked in FunctionTouchListener's popup and opens the function menu for it
 * at the touched tool's x position, just below the toolbar.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

/** A function category picked: its functions are listed next. */
class FunctionCategoryCallback extends NameInputListener {
    static final String[] CATEGORIES = {"General", "Mathematical", "Statistical", "Trigonometric", "String", "Logical", "Date/Time", "Financial", "Others"};
    final ExcelView owner;
    /**
     * Screen x of the function tool, so the second menu lines up with the first.
     */
    private final int x;

    FunctionCategoryCallback(ExcelView owner, int x) {
        this.owner = owner;
        this.x = x;
    }

    @Override
    public void onInput(String s) {
        owner.listDialog = null;
        if (s != null) {
            owner.showFormatMenu(s, x, owner.toolbarHeight);
        }
    }
}
