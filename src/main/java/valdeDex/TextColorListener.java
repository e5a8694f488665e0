package valdeDex;

import sibling.android.ui.ColorPickListener;

/** The colour picked in the text menu's swatches colours the selection or the text typed next. */
class TextColorListener extends ColorPickListener {
    final EditorToolbar editor;

    TextColorListener(EditorToolbar editor) {
        this.editor = editor;
    }

    @Override
    public void onColorPicked(int code, int color) {
        if (code != -11 && Shape.editingText) {
            editor.textColor(color);
        }
    }
}
