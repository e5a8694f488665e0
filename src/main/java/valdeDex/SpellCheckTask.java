package valdeDex;

/**
 * Started once with the first text box edited: ticks every half second for the caret blink of the
 * text editor on screen, while text is edited.
 */
class SpellCheckTask extends Thread {
    final PptTextEditor owner;

    SpellCheckTask(PptTextEditor owner) {
        this.owner = owner;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(500);
                // a new screen has its own editor
                PptTextEditor editor = EditorToolbar.instance == null ? owner : EditorToolbar.instance.slideView.textEditor;
                if (Shape.editingText || editor.showLineCursor) {
                    editor.repaintHandler.sendEmptyMessage(0);
                }
            } catch (Throwable e) {
                // a screen still being built: the next tick finds it
            }
        }
    }
}
