/*
 * Opens or closes the freeze tools; a collapsed button shows them, an open one hides them.
 */
package app.sheet;

/** The freeze group's collapse button. */
class FreezeGroupListener extends GroupListener {
    FreezeGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showFreezeTools();
    }

    @Override
    void hide() {
        owner.hideFreezeTools();
    }
}
