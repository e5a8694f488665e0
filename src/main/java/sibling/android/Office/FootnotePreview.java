/*
 * A View inside FootnotePopup that draws the note's text layout shifted 10 px right and 5 down,
 * within the popup's extra 20 px of width.
 */
package sibling.android.Office;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class FootnotePreview extends View {
    final FootnotePopup dialog;
    private final footnote note;

    FootnotePreview(FootnotePopup dialog, Context context, footnote note) {
        super(context);
        this.dialog = dialog;
        this.note = note;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(10.0F, 5.0F);
        this.note.layout.draw(canvas);
    }
}
