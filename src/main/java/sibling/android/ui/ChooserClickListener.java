/*
 * Turns each chooser control's tap into one string for the chooser's listener, telling the save
 * form from the open form by whether a name field exists.
 */
package sibling.android.ui;

import android.view.View;

/** The chooser's buttons: each answers its string to the chooser's listener. */
class ChooserClickListener implements View.OnClickListener {
    final FileChooserDialog owner;

    ChooserClickListener(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.cancel) {
            owner.cancel();
        } else if (v == owner.newFolder) {
            // Built before the field is cleared: typing "Work" answers "%newDir$ Work".
            String s = "%newDir$ " + owner.name.getText();
            owner.name.setText("");
            owner.listener.onInput(s);
        } else if (v == owner.oldFormat || v == owner.newFormat) {
            owner.listener.onInput(v == owner.newFormat ? "&%docx" : "&%doc");
        } else if (v == owner.lock) {
            // Reads locked before flipping it, so a locked document answers "%unPassword$" and the
            // button then offers Set password.
            owner.listener.onInput(owner.locked ? "%unPassword$" : "%password$" + owner.password.getText());
            owner.locked = !owner.locked;
            owner.lock.setText(owner.locked ? "Remove password" : "Set password");
        } else if (owner.name != null) {
            owner.listener.onInput(owner.name.getText().toString());
        } else {
            owner.dismiss();
            // A Dropbox chooser has no browser, so this answers null.
            owner.listener.onInput(owner.browser == null || owner.browser.selectedFile == null ? null : owner.browser.selectedFile.getName());
        }
    }
}
