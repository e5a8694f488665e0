/*
 * Collapse button of the indent tool group: show and hide hand straight to the owner's indent tool
 * methods.
 */
package app.sheet;

/** The indent group's collapse button. */
class IndentGroupListener extends GroupListener {
    IndentGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showIndentTools();
    }

    @Override
    void hide() {
        owner.hideIndentTools();
    }
}
