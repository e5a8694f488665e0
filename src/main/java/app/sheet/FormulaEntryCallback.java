/*
 * Final step of the formula edit: it validates the typed text and, if the text parses, replaces
 * the old name record with the edited one, scoped to the sheet the view shows.
 */
package app.sheet;

import android.widget.Toast;


@SuppressWarnings("all")
class FormulaEntryCallback extends sibling.android.ui.NameInputListener
{
   final FormulaEditCallback owner;
   private final String cellRef;

   FormulaEntryCallback(FormulaEditCallback formulaeditcallback, String s)
   {
      owner = formulaeditcallback;
      cellRef = s;
   }

   @Override
   public void onInput(String s)
   {
      // A null entry only clears nameEditor.
      if(s == null)
      {
         owner.owner.nameEditor = null;
      } 
      // the entry starts with '=', which the parser must not see
      else if(s.length() == 0 || !ExcelView.isFormula(s.substring(1), owner.owner.workbook, owner.owner.sheetView.sheetIndex))
      {
         // Unlike the success path, this branch does not dismiss nameEditor.
         Toast.makeText(owner.owner.context, "Wrong Entry please correct this entry", Toast.LENGTH_LONG).show();
      } 
      else
      {
         try
         {
            owner.owner.nameEditor.dismiss();
            owner.owner.nameEditor = null;
            // The old record is removed before commitName. The formula is stored in the form
            // makeAbsoluteReference returns, applied to the full entry including its '='.
            owner.owner.workbook.removeName(cellRef);
            String s1 = owner.owner.makeAbsoluteReference(s);
            owner.owner.workbook.editedName.sheetName = owner.owner.sheetView.sheetName;
            owner.owner.workbook.editedName.sheetIndex = owner.owner.sheetView.sheetIndex;
            owner.owner.workbook.editedName.formula = s1;
            owner.owner.workbook.commitName();
         }
         catch(Throwable throwable)
         {
            throwable.printStackTrace();
         }
      }
   }
}
