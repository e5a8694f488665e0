/*
 * Stores the sheet picked in the index edit dialog in lastName, which IndexEntryCallback then
 * uses.
 */
package app.sheet;

@SuppressWarnings("all")
class IndexNameCallback extends sibling.android.ui.NameInputListener {
	final IndexEditCallback owner;

	IndexNameCallback(IndexEditCallback indexeditcallback) {
		super();
		owner = indexeditcallback;
	}

	@Override
	public void onInput(String s) {
		owner.owner.lastName = s;
	}
}
