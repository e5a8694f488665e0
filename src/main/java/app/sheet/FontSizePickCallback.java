package app.sheet;

import sibling.android.ui.NameInputListener;

/** A size picked from the size label's list (in points; the stored size is twice that). */
class FontSizePickCallback extends NameInputListener {
    final FontSizeTouchListener owner;

    FontSizePickCallback(FontSizeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        owner.owner.formatPopup = null;
        if (s != null) {
            owner.owner.setfsd((short) (Short.parseShort(s) * 2));
            owner.applyFontSize();
        }
    }
}
