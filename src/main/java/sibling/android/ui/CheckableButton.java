package sibling.android.ui;

import android.content.Context;
import android.view.View;

/** A toolbar button that flips checked on each tap before its click listener runs. */
public class CheckableButton extends View {
    public boolean checked;
    private final int image, checkedImage;

    public CheckableButton(Context context, int image, int checkedImage) {
        super(context);
        this.image = image;
        this.checkedImage = checkedImage;
        setBackgroundResource(image);
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        setBackgroundResource(checked ? checkedImage : image);
        return super.performClick();
    }
}
