/*
 * Serves app files read-only, using the file's absolute path as the Uri path under one fixed
 * authority. uriFor builds such a Uri. openFile and query turn the Uri path straight back into a
 * File: query gives one row of display name and size, and getType guesses the MIME type from the
 * extension. Insert, delete and update change nothing.
 */
package sibling.android.Office;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a file of the app to the app chosen for an ACTION_SEND, read-only, as
 * content://sibling.android.Office.files/<absolute path>; only a granted Uri can be read.
 */
public class AttachmentProvider extends ContentProvider {
    public static Uri uriFor(File file) {
        return new Uri.Builder().scheme("content").authority("sibling.android.Office.files").path(file.getAbsolutePath()).build();
    }

    public boolean onCreate() {
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, and the file is always opened read-only.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = new File(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // The projection is ignored and both columns are always returned; File.length gives 0 for
        // a missing file.
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    public String getType(Uri uri) {
        // getFileExtensionFromUrl works on the whole Uri string, and an unknown extension gives a
        // null type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
