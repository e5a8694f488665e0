/*
 * Asks the user to confirm inserting a bitmap, showing its pixel size, and turns the pressed
 * button into a single callback. Both buttons share this listener, and the dialog dismisses itself
 * before answering.
 */
package sibling.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import sibling.android.Office.ConfirmDialog;

/** Asks whether to insert a picture: Yes hands it to the callback, No hands null. */
public class PictureDialog extends ConfirmDialog implements View.OnClickListener {
    private final Bitmap bitmap;
    private final BitmapCallback callback;

    public PictureDialog(Context context, Bitmap bitmap, BitmapCallback callback) {
        // The bitmap is read before the field is stored, so it must be non-null here; a 640 by 480
        // bitmap gives "Insert this 640 x 480 picture ?".
        super(context, "Insert picture", "Insert this " + bitmap.getWidth() + " x " + bitmap.getHeight() + " picture ?");
        this.bitmap = bitmap;
        this.callback = callback;
        setPositive(context, this).setNegative(context, this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only a button whose label is exactly "Yes" hands over the bitmap; any other button hands
        // null.
        callback.onBitmap("Yes".contentEquals(((Button) v).getText()) ? bitmap : null);
    }
}
