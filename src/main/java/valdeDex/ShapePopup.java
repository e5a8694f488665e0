package valdeDex;

import android.content.Context;
import android.widget.GridView;

import sibling.android.common.DropdownMenu;

/** The shape picker: the 12 shape icons in rows of four; a tap hands the kind (1 to 12). */
class ShapePopup extends DropdownMenu {
    private final ShapeChoiceListener listener;

    ShapePopup(Context context, ShapeChoiceListener listener, int size) {
        super(context, 5, null);
        this.listener = listener;
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new PathViewHost(context, size / 4));
        grid.setOnItemClickListener(this);
        window.setContentView(grid);
    }

    @Override
    protected void deliver(int row) {
        listener.onShapeChosen((byte) (row + 1));
    }
}
