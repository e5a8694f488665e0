package sibling.android.Office;

import java.io.File;

import app.document.DocumentLoader;
import app.document.PartReader;

/** Reads a document with the reader its extension names, then posts it to the editor. */
class DocumentLoadThread extends Thread {
    final EditorActivity owner;
    private final File file;

    DocumentLoadThread(EditorActivity owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            EditorActivity.clearTables();
            PartReader reader = new DocumentLoader(file, owner.context).getReader();
            LoadedParts parts = new LoadedParts();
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
            e.printStackTrace();
            owner.handler.post(new LoadErrorRunnable(owner, file));
        }
    }
}
