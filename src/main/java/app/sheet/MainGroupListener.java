/*
 * Collapse button of the main tool group: show and hide hand to the owner's main tool methods.
 */
package app.sheet;

/** The main group's collapse button. */
class MainGroupListener extends GroupListener {
    MainGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showMainTools();
    }

    @Override
    void hide() {
        owner.hideMainTools();
    }
}
