/*
 * Records the sheet picked in the formula edit dialog's choice list in the view's lastName.
 */
package app.sheet;

@SuppressWarnings("all")
class FormulaNameCallback extends sibling.android.ui.NameInputListener
{
   final FormulaEditCallback owner;

   FormulaNameCallback(FormulaEditCallback formulaeditcallback)
   {
      owner = formulaeditcallback;
   }

   @Override
   public void onInput(String s)
   {
      owner.owner.lastName = s;
   }
}
