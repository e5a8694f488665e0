/*
 * Validates the reference typed in the index edit dialog and replaces the old name record with one
 * on the sheet picked in the dialog.
 */
package app.sheet;

import android.widget.Toast;

@SuppressWarnings("all")
class IndexEntryCallback extends sibling.android.ui.NameInputListener {
	final IndexEditCallback owner;
	private final String cellRef;

	IndexEntryCallback(IndexEditCallback indexeditcallback, String s) {
		super();
		owner = indexeditcallback;
		cellRef = s;
	}

	@Override
	public void onInput(String s) {
		if (s == null)
			owner.owner.nameEditor = null;
		else if ((s.length() == 0 || s.charAt(0) != '=')
				&& !owner.owner.isValidReference(s, false)) {
			Toast.makeText(owner.owner.context,
					"Wrong Entry please correct this entry", Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				owner.owner.nameEditor.dismiss();
				owner.owner.nameEditor = null;
				owner.owner.workbook.removeName(cellRef);
				owner.owner.workbook.editedName.sheetName = owner.owner.lastName;
				// Math.max maps a negative sheet index to 0, the first sheet.
				owner.owner.workbook.editedName.sheetIndex = (short) Math.max(0, owner.owner.workbook.poiWorkbook.getSheetIndex(owner.owner.lastName));
				owner.owner.workbook.editedName.formula = s;
				owner.owner.workbook.commitName();
				owner.owner.sheetView.refresh();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}
}
