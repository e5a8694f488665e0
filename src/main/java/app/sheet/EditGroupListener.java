/*
 * Opens or closes the font tools, showFontTools or hideFontTools, as the collapse button's state
 * dictates.
 */
package app.sheet;

/** The edit group's collapse button. */
class EditGroupListener extends GroupListener {
    EditGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showFontTools();
    }

    @Override
    void hide() {
        owner.hideFontTools();
    }
}
