package jalraBex;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import sibling.android.common.DropdownMenu;
import sibling.android.ui.NameInputListener;

/**
 * The preset menu: "Add Style To Pressets", "Clear Style", each preset's name (apply) and "Delete
 * name" rows, which answer "#$%"+name. Closing with no pick answers null. Mode 2: opened from the
 * toolbar, closed by a touch on the settings button.
 */
class PresetMenu extends DropdownMenu {
	final List<String> values = new ArrayList<String>();
	private final NameInputListener listener;
	int mode = 2;

	PresetMenu(Context context, PresetStore store, NameInputListener listener) {
		super(context, 2, null);
		this.listener = listener;
		List<String> labels = new ArrayList<String>();
		values.add("Add Style To Pressets");
		values.add("Clear Style");
		labels.add("Add style to presets");
		labels.add("Clear style");
		for (String name : store.presets.keySet()) {
			values.add(name);
			labels.add(name);
			values.add("#$%" + name);
			labels.add("Delete " + name);
		}
		android.widget.ListView list = new android.widget.ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		window.setContentView(list);
	}

	@Override
	protected void deliver(int row) {
		listener.onInput(row < 0 ? null : values.get(row));
	}
}
