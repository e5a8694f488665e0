/*
 * Opens or closes the border tools: show runs when the clicked button is collapsed, hide
 * otherwise.
 */
package app.sheet;

/** The border group's collapse button. */
class BorderGroupListener extends GroupListener {
    BorderGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showBorderTools();
    }

    @Override
    void hide() {
        owner.hideBorderTools();
    }
}
