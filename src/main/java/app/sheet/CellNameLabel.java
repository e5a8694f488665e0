package app.sheet;

import android.content.Context;
import android.widget.TextView;

/** The label left of the input bar: the selected cell's name, or what the bar edits (Comment, Header, ...). */
class CellNameLabel extends TextView {
    final ExcelView owner;

    CellNameLabel(ExcelView owner, Context context) {
        super(context);
        this.owner = owner;
    }
}
