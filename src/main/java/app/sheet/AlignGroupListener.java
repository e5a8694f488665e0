/*
 * Opens or closes the align tools; GroupListener.onClick picks show when the button is collapsed,
 * else hide.
 */
package app.sheet;

/** The align group's collapse button. */
class AlignGroupListener extends GroupListener {
    AlignGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showAlignTools();
    }

    @Override
    void hide() {
        owner.hideAlignTools();
    }
}
