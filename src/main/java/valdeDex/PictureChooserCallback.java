/*
 * Answers the picture file chooser: it clears the editor's chooser reference, marks the dialog
 * closed and notifies one thread waiting on EditorToolbar.pictureLock. The name argument is not
 * read.
 */
package valdeDex;

import sibling.android.ui.NameInputListener;

class PictureChooserCallback extends NameInputListener {
    final AddPictureTouchListener pictureListener;

    PictureChooserCallback(AddPictureTouchListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    @Override
    public void onInput(String name) {
        pictureListener.editor.fileChooser = null;
        pictureListener.editor.pictureDialogClosed = true;
        // wake the waiter on the picture lock
        synchronized (EditorToolbar.pictureLock) {
            // Java requires the lock's monitor to be held for notify, which is why the call sits
            // inside the synchronized block; without it, IllegalMonitorStateException is thrown.
            EditorToolbar.pictureLock.notify();
        }
    }
}
