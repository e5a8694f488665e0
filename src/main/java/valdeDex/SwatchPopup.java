package valdeDex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sibling.android.Office.MainOffice;
import sibling.android.ui.ColorPickListener;
import sibling.android.ui.ToolPanel;

/**
 * The colour swatch popup. Kind 0: a preview cell and a row of swatches whose last one opens the
 * full palette (kind 1); a tap on the preview closes it with the shared hide animation and hands
 * the picked colour. Kind 1 hands a colour at the first tap. Closing with none hands code -11.
 */
public class SwatchPopup extends ToolPanel {
    private static final int[] BASIC = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};
    private final ColorPickListener listener;
    SwatchAdapter adapter;
    SwatchPopup popup;
    int itemSize, indexOffset;
    Point anchor;
    final List<Integer> store = new ArrayList<Integer>();
    View previewView;
    private GridView grid;

    public SwatchPopup(Context context, int kind, int size, ColorPickListener listener) {
        super(context, kind, null);
        this.listener = listener;
        itemSize = size;
    }

    SwatchPopup(Context context, int size, ColorPickListener listener) {
        this(context, 1, size, listener);
    }

    /** Shows w by h at x, y in cells of size; w 0 means nine columns. */
    public void show(int x, int y, int w, int h, int size) {
        itemSize = size;
        anchor = new Point(x, y);
        int cells = w > 0 ? w / size : 9, rows = Math.max(1, h / size), columns = state == 0 ? cells - 1 : cells;
        for (int i = 0; i < columns * rows; i++) {
            float t = (i / columns + 1f) / (rows + 1);
            store.add(state == 0 ? (i == columns - 1 ? Color.WHITE : BASIC[i % BASIC.length])
                    : Color.HSVToColor(new float[] {360f * (i % columns) / columns, Math.min(1f, 2 * t), Math.min(1f, 2 - 2 * t)}));
        }
        adapter = new SwatchAdapter(this);
        grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        grid.setAdapter(adapter);
        LinearLayout content = new LinearLayout(context);
        if (state == 0) {
            grid.setOnItemClickListener(new ItemClickListener(this));
            grid.setItemChecked(0, true);
            previewView = new SwatchView(context, this, -1);
            previewView.setClickable(true);
            content.addView(previewView, new LinearLayout.LayoutParams(size, size));
        } else {
            grid.setOnItemClickListener(this);
            previewView = grid;
        }
        content.addView(grid, new LinearLayout.LayoutParams(columns * size, rows * size));
        window.setContentView(content);
        showAt(x, y, cells * size, rows * size, size);
    }

    int pickedColor() {
        int row = grid.getCheckedItemPosition();
        return row < 0 ? Color.WHITE : store.get(indexOffset + row);
    }

    /** The preview was tapped: hides with the shared animation, whose end answers. */
    void accept() {
        MainOffice.hideAnimation.setAnimationListener(new AnimationEndListener(this));
        window.getContentView().startAnimation(MainOffice.hideAnimation);
    }

    @Override
    public void onAnimationDone() {
        answer(grid.getCheckedItemPosition());
    }

    @Override
    protected void deliver(int row) {
        if (popup != null) {
            popup.release();
        }
        if (row < 0) {
            listener.onColorPicked(-11, 0);
        } else {
            listener.onColorPicked(row, store.get(indexOffset + row));
        }
    }
}
