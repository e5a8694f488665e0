package sibling.android.Office;

import sibling.android.dropbox.DropboxSession;

/** Lists the remote folder for Open off the main thread; the chooser shows on the main thread. */
class DropboxOpenThread extends Thread {
    final SaveController owner;

    DropboxOpenThread(SaveController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EditorActivity editor = owner.holder.editor;
        try {
            if (editor.sessionListener == null) owner.initSession();
            if (editor.dropboxSession == null) editor.dropboxSession = new DropboxSession(editor.context, editor.sessionListener);
            editor.remoteEntry = editor.dropboxSession.listFolder((byte) 22, false);
            editor.handler.post(new DropboxOpenRunnable(this, true));
        } catch (Throwable e) {
            editor.handler.post(new DropboxOpenRunnable(this, false));
        }
    }
}
