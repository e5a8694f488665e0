/*
 * Collapse button of the page navigation group: show and hide hand to the owner's page tool
 * methods.
 */
package app.sheet;

/** The page group's collapse button. */
class PageGroupListener extends GroupListener {
    PageGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showPageNavTools();
    }

    @Override
    void hide() {
        owner.hidePageNavTools();
    }
}
