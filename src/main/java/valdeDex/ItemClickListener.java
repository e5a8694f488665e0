/*
 * Reacts to taps in a SwatchPopup's list, either opening a nested SwatchPopup or writing the
 * tapped entry's value into the owner's store and redrawing its preview.
 */
package valdeDex;

import android.view.View;
import android.widget.AdapterView;

import sibling.android.Office.MainOffice;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final SwatchPopup owner;

    ItemClickListener(SwatchPopup swatchPopup) {
        owner = swatchPopup;
    }

    // The last entry opens a popup; any other entry stores its value and redraws.
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == owner.adapter.getCount() - 1) {
        	owner.popup = new SwatchPopup(MainOffice.instance, owner.itemSize, new ItemPopupListener(this));
        	owner.popup.show(owner.anchor.x, owner.anchor.y + owner.itemSize, 0, owner.itemSize * 5, owner.itemSize);
        } else {
        	// The row id serves both as the adapter index and, shifted by indexOffset, as the
        	// store slot.
        	owner.store.set(owner.indexOffset + (int) id, (Integer) owner.adapter.getItem((int) id));
        	owner.previewView.invalidate();
        }
    }
}
