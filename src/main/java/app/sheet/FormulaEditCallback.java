/*
 * Second step of editing a workbook name record that holds a formula. Once the new name passes
 * isValidName, it opens a dialog holding the stored formula and a sheet choice, answered by
 * FormulaEntryCallback and FormulaNameCallback.
 */
package app.sheet;

@SuppressWarnings("all")
class FormulaEditCallback extends sibling.android.ui.NameInputListener {
	final ExcelView owner;
	private final String cellRef;

	FormulaEditCallback(ExcelView excelview, String s) {
		super();
		owner = excelview;
		cellRef = s;
	}

	@Override
	public void onInput(String s) {
		if (s != null && owner.isValidName(s)) {
			String as[] = new String[owner.sheetMap.size()];
			for (int i = 0; i < owner.sheetMap.size(); i++)
				as[i] = ((Worksheet) owner.sheetMap.get(i)).name;

			owner.workbook.editedName = new CellRecord(s);
			// The prefill is '=' plus the stored formula with '!' and '$' removed, so $A$1:$B$2
			// becomes =A1:B2. cellRef must be present in workbook.records.
			owner.nameEditor = new sibling.android.ui.InputDialog(
					owner.context,
					"="
							+ owner.workbook.records.get(owner.workbook.records
									.indexOf(cellRef)).formula.replaceAll("!", "")
									.replace("$", ""), "Edit the Formula",
					new FormulaEntryCallback(this, cellRef));
			(owner.nameEditor.setExpanded(true)).setChoices(
					owner.lastName = owner.workbook.records
							.get(owner.workbook.records.indexOf(cellRef)).sheetName, as,
					new FormulaNameCallback(this));
			owner.nameEditor.show(300, 250);
		}
	}
}
