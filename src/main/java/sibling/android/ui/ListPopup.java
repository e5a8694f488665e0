package sibling.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import sibling.android.common.DropdownMenu;

/** A dropdown list of words: a pick hands the word to the listener, closing without one hands null. */
public class ListPopup extends DropdownMenu {
    private final String[] items;
    private final NameInputListener listener;

    public ListPopup(Context context, String[] items, NameInputListener listener) {
        this(context, items, (byte) 0, null, listener);
    }

    /** owner: the screen that opens it (unused here); kind: see state. */
    public ListPopup(Context context, String[] items, byte kind, Object owner, NameInputListener listener) {
        super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items), kind, null);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void deliver(int row) {
        listener.onInput(row < 0 ? null : items[row]);
    }
}
