package valdeDex;

import sibling.android.ui.ColorPickListener;

/** The answer of the full palette opened from the last swatch: that swatch takes the colour. */
class ItemPopupListener extends ColorPickListener {
    final ItemClickListener owner;

    ItemPopupListener(ItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onColorPicked(int code, int color) {
        owner.owner.popup = null;
        if (code != -11) {
            owner.owner.store.set(owner.owner.indexOffset + owner.owner.adapter.getCount() - 1, color);
            owner.owner.adapter.notifyDataSetChanged();
            owner.owner.previewView.invalidate();
        }
    }
}
