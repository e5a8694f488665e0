package sibling.android.Office;

import android.view.View;

import java.io.File;

/** The overwrite question of Save As: Yes saves over the file; No leaves the chooser open for another name. */
class SaveOverwriteListener implements View.OnClickListener {
    final SaveNameListener owner;
    private final File file;
    private final boolean overwrite;

    SaveOverwriteListener(SaveNameListener owner, File file, boolean overwrite) {
        this.owner = owner;
        this.file = file;
        this.overwrite = overwrite;
    }

    @Override
    public void onClick(View v) {
        owner.owner.overwriteDialog.dismiss();
        owner.owner.overwriteDialog = null;
        if (overwrite) {
            owner.save(file);
        }
    }
}
