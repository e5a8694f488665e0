/*
 * Offers today's date as four text forms in a dropdown list and hands back the picked one.
 */
package sibling.android.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import sibling.android.common.DropdownMenu;

/** Today's date in four forms under a toolbar button; a pick hands that text. */
public class DateInputPopup extends DropdownMenu {
    private final String[] dates;
    private final DateInputListener listener;

    public DateInputPopup(Context context, DateInputListener listener) {
        // The date is read once here, so a popup kept open past midnight still lists the day it
        // was built.
        this(context, forms(new Date()), listener);
    }

    private DateInputPopup(Context context, String[] dates, DateInputListener listener) {
        super(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dates), 0, null);
        this.dates = dates;
        this.listener = listener;
    }

    private static String[] forms(Date d) {
        // Day first, month first, year-month-day, then the default locale's long form; deliver
        // relies on this row order.
        return new String[] {new SimpleDateFormat("dd/MM/yyyy").format(d), new SimpleDateFormat("MM/dd/yyyy").format(d),
                new SimpleDateFormat("yyyy-MM-dd").format(d), DateFormat.getDateInstance(DateFormat.LONG).format(d)};
    }

    public void showAt(int x, int y, int anchorW) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Scales 220 by 200 dp to pixels: at density 2 the popup is 440 by 400.
        showAt(x, y, (int) (220 * scale), (int) (200 * scale), anchorW);
    }

    @Override
    protected void deliver(int row) {
        // Row -1 means closed without a pick.
        listener.onDateEntered(row < 0 ? null : dates[row]);
    }
}
