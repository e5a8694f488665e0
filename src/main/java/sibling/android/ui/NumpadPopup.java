package sibling.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import sibling.android.common.DropdownMenu;

/** The numeric keypad: each key goes to the callback and the pad stays open; closing sends -11. */
public class NumpadPopup extends DropdownMenu {
    static final String[] KEYS = {"7", "8", "9", "/", "4", "5", "6", "*", "1", "2", "3", "-", "0", ".", "=", "+", "(", ")", "Del", "Clear selection"};
    static final short[] CODES = {7, 8, 9, -1, 4, 5, 6, -2, 1, 2, 3, -3, 0, -6, -9, -4, -7, -8, -5, -99};
    private final NumpadKeyCallback callback;

    public NumpadPopup(Context context, Object owner, NumpadKeyCallback callback) {
        super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, KEYS), 0, null);
        this.callback = callback;
    }

    /** Shows it at x, y at a size for its keys. */
    public void showAt(int x, int y) {
        showAt(x, y, 300, 600, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callback.onKey(CODES[position]);
    }

    @Override
    protected void deliver(int row) {
        callback.onKey((short) -11);
    }
}
