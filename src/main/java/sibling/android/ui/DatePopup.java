/*
 * Shows a DatePicker in place of a list and reports its date whenever the popup closes.
 */
package sibling.android.ui;

import android.content.Context;
import android.widget.DatePicker;

import sibling.android.common.DropdownMenu;

/** A date picker under a toolbar button; closing it hands the picked date as M/d/yyyy. */
public class DatePopup extends DropdownMenu {
    private final DatePicker picker;
    private final DatePickCallback callback;

    public DatePopup(Context context, DatePickCallback callback) {
        super(context, 0, null);
        this.callback = callback;
        picker = new DatePicker(context);
        window.setContentView(picker);
    }

    public void showAt(int x, int y, int anchorW) {
        // Fixed 600 by 600 pixels, not scaled by density.
        showAt(x, y, 600, 600, anchorW);
    }

    @Override
    protected void deliver(int row) {
        // row is ignored, so closing always hands a date; getMonth counts from 0, so the first
        // month comes out as 1.
        callback.onDateSelected((picker.getMonth() + 1) + "/" + picker.getDayOfMonth() + "/" + picker.getYear());
    }
}
