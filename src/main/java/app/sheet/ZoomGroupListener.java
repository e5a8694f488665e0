package app.sheet;

/** The zoom group's collapse button. */
class ZoomGroupListener extends GroupListener {
    ZoomGroupListener(ExcelView owner) {
        super(owner);
    }

    @Override
    void show() {
        owner.showZoomTools();
    }

    @Override
    void hide() {
        owner.hideZoomTools();
    }
}
