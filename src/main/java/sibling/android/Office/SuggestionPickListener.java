package sibling.android.Office;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import sibling.android.ui.NameInputListener;

/** A row of the suggestion popup picked, or the popup dismissed: hands the pick (null if none) to the editor's callback. */
class SuggestionPickListener implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	final SpellChecker owner;
	final NameInputListener callback;
	String pick;

	SuggestionPickListener(SpellChecker owner, NameInputListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		pick = (String) list.getItemAtPosition(position);
		owner.popup.dismiss();
	}

	public void onDismiss() {
		callback.onInput(pick);
	}
}
