package sibling.android.ui;

import android.graphics.Bitmap;

/** The gallery's answer: the picked picture, or null when it was closed. */
public abstract class PictureCallback {
    public abstract void onPictureSelected(Bitmap bitmap);
}
