/*
 * Second step of editing a name record that holds a reference. After isValidName accepts the new
 * name, it opens a dialog with the stored value and a choice of sheets, answered by
 * IndexEntryCallback and IndexNameCallback.
 */
package app.sheet;

@SuppressWarnings("all")
class IndexEditCallback extends sibling.android.ui.NameInputListener
{
   final ExcelView owner;
   private final String cellRef;

   IndexEditCallback(ExcelView view, String s)
   {
      super();
      owner = view;
      cellRef = s;
   }

   @Override
   public void onInput(String s)
   {
      // A null or invalid name is ignored without feedback, and no dialog opens.
      if(s == null || !owner.isValidName(s))
      {
		return;
      }
      
      // Sheet names, in sheetMap key order, feed the choice list; lastName starts at the record's
      // own sheet.
      String as[] = new String[owner.sheetMap.size()];
      for(int i = 0; i < owner.sheetMap.size(); i++)
         as[i] = ((Worksheet)owner.sheetMap.get(i)).name;

      owner.workbook.editedName = new CellRecord(s);
      // cellRef must already be in workbook.records. The stored formula is shown with its '!'
      // characters removed.
      owner.nameEditor = (new sibling.android.ui.InputDialog(owner.context, owner.workbook.records.get(owner.workbook.records.indexOf(cellRef)).formula.replaceAll("!", ""), "Edit this index", new IndexEntryCallback(this, cellRef))).setChoices(owner.lastName = owner.workbook.records.get(owner.workbook.records.indexOf(cellRef)).sheetName, as, new IndexNameCallback(this));
      owner.nameEditor.setExpanded(true);
      owner.nameEditor.show(300, 250);
   }
}
