package app.sheet;

import android.view.View;

import sibling.android.ui.CollapseButton;

/** A toolbar group's collapse button: opens or closes the group and keeps the state for the next start. */
abstract class GroupListener implements View.OnClickListener {
    final ExcelView owner;

    GroupListener(ExcelView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (((CollapseButton) view).collapsed) show();
        else hide();
        owner.saveToolbarNow();
    }

    abstract void show();

    abstract void hide();
}
