/*
 * Collapse button of the keyboard tool group: show and hide hand to the owner's keyboard tool
 * methods.
 */
package app.sheet;

/** The keyboard group's collapse button. */
class KeyboardGroupListener extends GroupListener {
    KeyboardGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showKeyboardTools();
    }

    @Override
    void hide() {
        owner.hideKeyboardTools();
    }
}
