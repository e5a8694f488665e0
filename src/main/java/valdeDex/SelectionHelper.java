/*
 * Holds one selected shape and draws its three-row menu; select and clear also set
 * Shape.subEditMode. onTouch hit-tests a press against the grid that draw uses, measured from the
 * shape's bounds. A hit changes alpha, size or angle, calls the shape's matching hook, marks the
 * document and recomputes the handles.
 */
package valdeDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * The in-place shape menu opened from the bottom-left handle: rows Alpha, Size and Rotation, each
 * with a - and a + button, drawn at the shape's top-left corner (unrotated).
 */
class SelectionHelper {
    private static final String[] ROWS = {"Alpha", "Size", "Rotation"};
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG), box = new Paint();
    private final int row;
    private Shape shape;
    private boolean pressed;

    SelectionHelper(Context context) {
        // A row is 36 dp: at density 2 it is 72 px with 36 px text, and the menu is 5 rows wide
        // and 3 high.
        row = (int) (36 * context.getResources().getDisplayMetrics().density);
        text.setTextSize(row / 2);
        box.setColor(0xDDEEEEEE);
    }

    void select(Shape s) {
        shape = s;
        Shape.subEditMode = true;
    }

    void clear() {
        shape = null;
        Shape.subEditMode = false;
    }

    void draw(Canvas canvas, float left, float top) {
        canvas.drawRect(left, top, left + row * 5, top + row * 3, box);
        for (int i = 0; i < 3; i++) {
            // Text sits two thirds down each row; the minus is in column 3 and the plus in column
            // 4, each a third of a row in.
            float y = top + row * i + row * 2 / 3;
            text.setColor(Color.BLACK);
            canvas.drawText(ROWS[i], left + 6, y, text);
            text.setColor(Color.BLUE);
            canvas.drawText("-", left + row * 3 + row / 3, y, text);
            canvas.drawText("+", left + row * 4 + row / 3, y, text);
        }
    }

    /** A press on a - or + changes the shape and keeps the gesture; others go to the shape. */
    boolean onTouch(MotionEvent event) {
        if (shape == null) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            boolean was = pressed;
            // After a press on a button, the moves and the release of that gesture are consumed
            // too, and the release ends it.
            pressed = pressed && event.getAction() != MotionEvent.ACTION_UP;
            return was;
        }
        float left = shape.bounds.left, top = shape.bounds.top;
        int col = (int) ((event.getX() - left) / row), line = (int) ((event.getY() - top) / row);
        pressed = event.getX() >= left && event.getY() >= top && (col == 3 || col == 4) && line < 3;
        if (!pressed) {
            return false;
        }
        int sign = col == 3 ? -1 : 1;
        if (line == 0) {
            // Alpha moves by 25 within 25 to 255: 240 plus gives 255, and 40 minus gives 25.
            int alpha = Math.max(25, Math.min(255, shape.getAlpha() + sign * 25));
            shape.setAlpha(alpha);
            shape.onAlphaChanged(alpha);
        } else if (line == 1 && (sign > 0 || shape.bounds.width() > 40 && shape.bounds.height() > 40)) {
            // Each side moves by a twentieth of the size, so a 200 px wide shape grows to 220 or
            // shrinks to 180; a resize to smaller needs both sides over 40.
            float dx = shape.bounds.width() * sign / 20f, dy = shape.bounds.height() * sign / 20f;
            shape.bounds.inset(-dx, -dy);
            shape.onSizeChanged((int) shape.bounds.width());
        } else {
            // The angle steps by 15 degrees and is not wrapped.
            shape.angle += sign * 15;
            shape.onRotationChanged((int) shape.angle);
        }
        // every row changes what Save writes: the presentation is unsaved
        EditorToolbar.toolbar.document.dirty = false;
        shape.computeHandles();
        return true;
    }
}
