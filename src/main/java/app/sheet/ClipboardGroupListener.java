/*
 * Opens or closes the clipboard tools; GroupListener.onClick calls show for a collapsed button and
 * hide otherwise.
 */
package app.sheet;

/** The clipboard group's collapse button. */
class ClipboardGroupListener extends GroupListener {
    ClipboardGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showClipboardTools();
    }

    @Override
    void hide() {
        owner.hideClipboardTools();
    }
}
