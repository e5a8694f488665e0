package sibling.android.Office;

import android.widget.Toast;

import sibling.android.ui.NameInputListener;

/**
 * What the Dropbox session reports: a remote file picked in the save chooser fills its name field, one downloaded for
 * Open is opened; a failed sign-in is told.
 */
class SessionStatusListener extends NameInputListener {
    final SaveController owner;

    SessionStatusListener(SaveController owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String s) {
        EditorActivity editor = owner.holder.editor;
        if ("ErroR%".equals(s)) {
            Toast.makeText(editor.context, "An Error occured while trying to connect to the DropBox server, please try again", Toast.LENGTH_LONG).show();
        } else if (s != null && !s.endsWith("%") && editor.dropboxSession != null) {
            if (editor.dropboxSession.saveMode && editor.fileChooser != null) {
                editor.fileChooser.setFileName(s);
            } else if (!editor.dropboxSession.saveMode) {
                if (editor.fileChooser != null) editor.fileChooser.dismiss();
                editor.fileChooser = null;
                editor.open(new java.io.File(editor.context.getFilesDir(), s));
            }
        }
    }
}
