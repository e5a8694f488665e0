/*
 * Feeds a SwatchPopup's grid from its store, skipping the first indexOffset colours: a store of 10
 * with offset 1 gives 9 cells, cell 0 showing colour 1.
 */
package valdeDex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/** The cells of a colour swatch popup, one per colour in its store. */
class SwatchAdapter extends BaseAdapter {
    final SwatchPopup owner;

    SwatchAdapter(SwatchPopup owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.store.size() - owner.indexOffset;
    }

    @Override
    public Object getItem(int position) {
        return owner.store.get(owner.indexOffset + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new square SwatchView of itemSize is built on every call, and convertView is never
        // reused.
        View cell = new SwatchView(parent.getContext(), owner, position);
        cell.setLayoutParams(new AbsListView.LayoutParams(owner.itemSize, owner.itemSize));
        return cell;
    }
}
