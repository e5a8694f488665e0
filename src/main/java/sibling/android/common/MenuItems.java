package sibling.android.common;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The rows of the Dropbox menu: 0 Open, 1 Save As, 2 Save, 3 Log out. */
public class MenuItems extends ArrayAdapter<String> {
    public MenuItems(Context context) {
        super(context, android.R.layout.simple_list_item_1, new String[] {"Open", "Save As", "Save", "Log out"});
    }
}
