package app.sheet;

/**
 * Stores the sheet picked in the formula dialog's choice list into lastName.
 */
@SuppressWarnings("all")
class FormulaNameCallback extends sibling.android.ui.TextCallback
{
   final FormulaEditCallback owner;

   FormulaNameCallback(FormulaEditCallback formulaeditcallback)
   {
      owner = formulaeditcallback;
   }

   @Override
   public void onText(String s)
   {
      owner.owner.lastName = s;
   }
}
