/*
 * Opens or closes the file tools, depending on whether the clicked button was collapsed.
 */
package app.sheet;

/** The file group's collapse button. */
class FileGroupListener extends GroupListener {
    FileGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showFileTools();
    }

    @Override
    void hide() {
        owner.hideFileTools();
    }
}
