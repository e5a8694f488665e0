/*
 * Collapse button of the insert tool group: show and hide hand straight to the owner's insert tool
 * methods.
 */
package app.sheet;

/** The insert group's collapse button. */
class InsertGroupListener extends GroupListener {
    InsertGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showInsertTools();
    }

    @Override
    void hide() {
        owner.hideInsertTools();
    }
}
