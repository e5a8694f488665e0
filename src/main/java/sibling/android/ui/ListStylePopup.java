package sibling.android.ui;

import android.content.Context;
import android.widget.GridView;

import sibling.android.common.DropdownMenu;

/** The list styles in a grid of columns under the list button; a pick hands its row. */
public class ListStylePopup extends DropdownMenu {
    private final ListStyleListener listener;

    public ListStylePopup(Context context, ListStyleAdapter styles, int columns, ListStyleListener listener) {
        super(context, 0, null);
        this.listener = listener;
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(styles);
        grid.setOnItemClickListener(this);
        window.setContentView(grid);
    }

    @Override
    protected void deliver(int row) {
        listener.onListStyleChosen(row);
    }
}
