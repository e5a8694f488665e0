/*
 * Inserts a function chosen from the popup into the input bar as its name followed by "()", then
 * puts the cursor between the parentheses.
 */
package app.sheet;

import sibling.android.ui.NameInputListener;

class FunctionInserter extends NameInputListener {
    final ExcelView sheet;

    FunctionInserter(ExcelView screen) {
        sheet = screen;
    }

    @Override
    public void onInput(String data) {
        if (data == null) {
            sheet.formatPopup = null;
            return;
        }
        try {
            sheet.formatPopup.dismiss();
            sheet.formatPopup = null;
        } catch (Throwable th) {
            return;
        }
        // Text goes in at the cursor end, but an empty bar gets '=' + name + "()" instead.
        int selPos = sheet.inputBar.cursorEnd;
        if (sheet.inputBar.text.length() == 0) {
            sheet.inputBar.settext('=' + data + "()");
        } else {
            sheet.inputBar.text.insert(selPos, data + "()");
        }
        // indexOf from selPos finds the inserted name, and length + 1 steps past '('. For SUM in
        // an empty bar the text is "=SUM()": indexOf gives 1, and 1 + 3 + 1 = 5 lands between the
        // parentheses.
        sheet.inputBar.setSelection(sheet.inputBar.text.toString().indexOf(data, selPos) + data.length() + 1);
    }
}
