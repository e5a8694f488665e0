/*
 * Shows a long toast saying a Date/Time type cannot be assigned to the entry. Because it is a
 * Runnable, it can be posted to run later.
 */
package app.sheet;

import android.widget.Toast;

class DateTimeToast implements Runnable {
    final ExcelView sheet;

    DateTimeToast(ExcelView screen) {
        sheet = screen;
    }

    public void run() {
        Toast.makeText(sheet.context, "Cannot assign Date/Time type for this entry", Toast.LENGTH_LONG).show();
    }
}
