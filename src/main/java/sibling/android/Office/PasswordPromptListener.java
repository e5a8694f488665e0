package sibling.android.Office;

import android.widget.Toast;

import java.io.File;

import sibling.android.ui.InputDialog;
import sibling.android.ui.NameInputListener;

/**
 * An encrypted document's password, asked as the sheet asks it: OK reads the file again with it (a wrong one comes
 * back here), Cancel leaves the screen as it was before the file was picked.
 */
class PasswordPromptListener extends NameInputListener implements Runnable {
    final EditorActivity owner;
    private final File file;
    private final boolean wrong;

    PasswordPromptListener(EditorActivity owner, File file, boolean wrong) {
        this.owner = owner;
        this.file = file;
        this.wrong = wrong;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        if (wrong) Toast.makeText(owner.context, "Wrong password, please try again", Toast.LENGTH_LONG).show();
        new InputDialog(owner.context, "", "The file is password protected, Please enter a password", this).show((int) (2F * MainOffice.resources.getDisplayMetrics().xdpi), (int) (0.9F * MainOffice.resources.getDisplayMetrics().ydpi));
    }

    @Override
    public void onInput(String s) {
        if (s != null) {
            owner.showProgress("Loading ...");
            new DocumentLoadThread(owner, file, s).start();
            return;
        }
        owner.busy = false;
        owner.closeFiles();
        if (owner.pages.isEmpty()) {
            // picked in the main screen's list: that screen comes back untouched
            MainOffice.instance.setContentView(MainOffice.instance.mainView);
        } else {
            owner.refresh();
        }
    }
}
