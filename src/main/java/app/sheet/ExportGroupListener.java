/*
 * Opens or closes the export tools; show runs for a collapsed button, hide otherwise, then the
 * toolbar is saved.
 */
package app.sheet;

/** The export group's collapse button. */
class ExportGroupListener extends GroupListener {
    ExportGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showExportTools();
    }

    @Override
    void hide() {
        owner.hideExportTools();
    }
}
