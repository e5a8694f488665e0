package sibling.android.Office;

import android.view.View;

import java.io.File;

/** A tap on a recent file opens it again. */
class RecentClickListener implements View.OnClickListener {
    final MainOffice owner;
    private final File file;

    RecentClickListener(MainOffice owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        owner.openDocument(file);
    }
}
