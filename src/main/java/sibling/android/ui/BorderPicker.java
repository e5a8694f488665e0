package sibling.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import sibling.android.common.DropdownMenu;

/** The list of cell borders; a pick hands its side with a thin line, closing hands -1. */
public class BorderPicker extends DropdownMenu {
    static final String[] SIDES = {"No border", "Left", "Top", "Right", "Bottom", "All borders"};
    private final BorderCallback callback;

    public BorderPicker(Context context, Object owner, BorderCallback callback) {
        super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, SIDES), 0, null);
        this.callback = callback;
    }

    @Override
    protected void deliver(int row) {
        callback.onBorderSelected((short) row, (short) (row < 0 ? -1 : 1));
    }
}
