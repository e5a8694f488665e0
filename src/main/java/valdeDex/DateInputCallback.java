/*
 * Takes the date string from the date popup, types it into the active text editor and then drops
 * the popup reference.
 */
package valdeDex;

import sibling.android.ui.DateInputListener;

class DateInputCallback extends DateInputListener {
    final DateTouchListener dateListener;

    DateInputCallback(DateTouchListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onDateEntered(String date) {
        if (date != null) {
            // Characters go in one at a time through insertText, so "12" makes two inserts. A null
            // date inserts nothing but still clears the reference.
            for (int count = 0; count < date.length(); count++) {
                DocumentController.current.activeEditor.insertText(String.valueOf(date.charAt(count)));
            }
        }
        dateListener.editor.datePopup = null;
    }
}
