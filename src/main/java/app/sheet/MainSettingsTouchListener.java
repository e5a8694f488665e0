package app.sheet;

import android.view.View;
import sibling.android.Office.MainOffice;

import sibling.android.Office.R;

/** App settings: the ones MainOffice holds for every editor. */
class MainSettingsTouchListener extends ToolTouchListener {
    MainSettingsTouchListener(ExcelView owner) {
        super(owner, R.raw.settingsmain, R.raw.settingsmainon);
    }

    @Override
    void act(View view) {
        MainOffice.instance.showSettings();
    }
}
