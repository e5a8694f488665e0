package valdeDex;

/** Posted by PictureLoader: places the picture 100 px into the visible part, at most half the slide wide. */
class PictureInsertRunnable implements Runnable {
    final EditorToolbar owner;
    private final byte[] data;
    private final int width, height;

    PictureInsertRunnable(EditorToolbar owner, byte[] data, int width, int height) {
        this.owner = owner;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        float scale = Math.min(1f, owner.slideView.canvasWidth / 2f / width);
        int left = 100 + (int) (owner.horizontalScroll.getScrollX() / owner.document.scale), top = 100 + (int) (owner.verticalScroll.getScrollY() / owner.document.scale);
        owner.slideView.addShape(new PictureShape(owner.context, left, top, left + (int) (width * scale), top + (int) (height * scale), data));
        owner.pictureInserted = true;
    }
}
