package sibling.android.Office;

import java.io.File;

import app.crypto.FileEncryption;
import app.document.DocumentLoader;
import app.document.PartReader;

/**
 * Reads a document with the reader its extension names, then posts it to the editor. An encrypted file asks for its
 * password first; with it, the file is decrypted into a private temporary copy that is read and deleted.
 */
class DocumentLoadThread extends Thread {
    final EditorActivity owner;
    private final File file;
    private final String password;

    DocumentLoadThread(EditorActivity owner, File file, String password) {
        this.owner = owner;
        this.file = file;
        this.password = password;
    }

    @Override
    public void run() {
        File copy = null;
        try {
            boolean locked = false;
            try {
                locked = password == null && FileEncryption.isEncrypted(file);
            } catch (Throwable e) {
                // a failing check reads the file as unencrypted, as the sheet does
            }
            if (locked) {
                owner.handler.post(new PasswordPromptListener(owner, file, false));
                return;
            }
            if (password != null) {
                byte[] plain = FileEncryption.decrypt(file, password);
                // the cache folder: no folder of the file list, and never the user's file
                copy = File.createTempFile("open", file.getName().substring(file.getName().lastIndexOf('.')), owner.context.getCacheDir());
                FileEncryption.write(copy, plain);
            }
            EditorActivity.clearTables();
            PartReader reader = new DocumentLoader(copy != null ? copy : file, owner.context).getReader();
            LoadedParts parts = new LoadedParts();
            parts.password = password;
            parts.margins = reader.getMargins();
            float[] m = parts.margins;
            if (m != null && m[4] > 0) owner.metrics.tableLayout = (int) ((m[4] - m[0] - m[2]) * owner.metrics.scale);
            parts.blocks = reader.getTextAndSpans();
            parts.header = reader.getheader();
            parts.footer = reader.getfooter();
            parts.background = reader.getBg();
            parts.props = reader.getDocumentProp();
            owner.handler.post(new LoadDoneRunnable(owner, file, reader, parts));
        } catch (Throwable e) {
            if ("not verified".equals(e.getMessage())) {
                owner.handler.post(new PasswordPromptListener(owner, file, true));
                return;
            }
            e.printStackTrace();
            owner.handler.post(new LoadErrorRunnable(owner, file));
        } finally {
            if (copy != null) copy.delete();
        }
    }
}
