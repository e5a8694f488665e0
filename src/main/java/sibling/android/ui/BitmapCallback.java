package sibling.android.ui;

import android.graphics.Bitmap;

/** The picture dialog's answer: the picture to insert, or null when it was closed. */
public abstract class BitmapCallback {
    public abstract void onBitmap(Bitmap bitmap);
}
