package sibling.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The list styles in the order of their codes (100 + row): bullets, numbers, letters, and no list. */
public class ListStyleAdapter extends ArrayAdapter<String> {
    static final String[] STYLES = {"\u2022", "\u25E6", "\u25AA", "1.", "1)", "a.", "A.", "None"};

    public ListStyleAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, STYLES);
    }
}
