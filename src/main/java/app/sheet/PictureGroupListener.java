/*
 * Collapse button of the picture tool group: show and hide hand to the owner's picture tool
 * methods.
 */
package app.sheet;

/** The picture group's collapse button. */
class PictureGroupListener extends GroupListener {
    PictureGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showPictureTools();
    }

    @Override
    void hide() {
        owner.hidePictureTools();
    }
}
