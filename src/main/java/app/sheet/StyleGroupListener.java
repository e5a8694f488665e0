/*
 * Fills the two hooks of GroupListener by showing or hiding the owner's style tools.
 */
package app.sheet;

/** The style group's collapse button. */
class StyleGroupListener extends GroupListener {
    StyleGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showStyleTools();
    }

    @Override
    void hide() {
        owner.hideStyleTools();
    }
}
