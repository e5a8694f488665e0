/*
 * Opens or closes the text tools, depending on whether the clicked button was collapsed.
 */
package app.sheet;

/** The font group's collapse button. */
class FontGroupListener extends GroupListener {
    FontGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showTextTools();
    }

    @Override
    void hide() {
        owner.hideTextTools();
    }
}
