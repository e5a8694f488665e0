package valdeDex;

import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

import sibling.android.Office.MainOffice;

/**
 * Inserts a picture: started with the picture chooser, it sleeps on pictureLock until the chooser
 * closes, reads the chosen file and posts the picture shape to the screen.
 */
class PictureLoader extends Thread {
    final EditorToolbar owner;
    private final Handler handler;

    PictureLoader(EditorToolbar owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
        owner.pictureDialogClosed = false;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        synchronized (EditorToolbar.pictureLock) {
            while (!owner.pictureDialogClosed) {
                try {
                    EditorToolbar.pictureLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        File file = MainOffice.fileBrowser.selectedFile;
        if (file == null) {
            return;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            for (int n = 0; n < data.length; ) {
                n += in.read(data, n, data.length - n);
            }
            in.close();
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, size);
            if (size.outWidth <= 0) {
                throw new IllegalArgumentException(file.getName());
            }
            owner.pictureReady = true;
            handler.post(new PictureInsertRunnable(owner, data, size.outWidth, size.outHeight));
        } catch (Throwable e) {
            handler.post(new SlideToast(owner, "Couldn't read the picture " + file.getName()));
        }
    }
}
