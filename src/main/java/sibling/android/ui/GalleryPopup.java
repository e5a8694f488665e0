/*
 * Lists numbered pictures in a dropdown and hands back the Bitmap at the picked row.
 */
package sibling.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;

import sibling.android.common.DropdownMenu;

/** The list of gallery pictures; a pick hands the picture, closing hands null. */
public class GalleryPopup extends DropdownMenu {
    private final Bitmap[] items;
    private final PictureCallback callback;

    public GalleryPopup(Context context, Bitmap[] items, PictureCallback callback) {
        super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names(items)), 0, null);
        this.items = items;
        this.callback = callback;
    }

    private static String[] names(Bitmap[] items) {
        // A null array gives an empty list; rows read "Picture 1", "Picture 2" and so on, by index
        // plus one.
        String[] names = new String[items == null ? 0 : items.length];
        for (int i = 0; i < names.length; i++) names[i] = "Picture " + (i + 1);
        return names;
    }

    @Override
    protected void deliver(int row) {
        // Row -1 means closed; a row indexes items directly, since names has the same length.
        callback.onPictureSelected(row < 0 ? null : items[row]);
    }
}
