/*
 * Checks that a file URI from AttachmentProvider.uriFor, put into a send intent and carried
 * through Intent.createChooser, comes back as a content URI that the app's content resolver reads
 * back to the file's bytes.
 */
package sibling.android.Office;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttachmentProviderTest {
    @Test public void sentUriReadsTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The name contains a space, which the URI has to carry for the read to find the file.
        File file = new File(context.getFilesDir(), "Book 1.xls");
        Files.write(file.toPath(), "sheet".getBytes());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, AttachmentProvider.uriFor(file));
        // The chooser wraps the original intent under EXTRA_INTENT, so the stream URI is read from
        // that inner intent.
        Uri uri = Intent.createChooser(intent, " Attach to Message ").getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        // Not closed: Robolectric's close needs java.io opened to it.
        assertEquals("sheet", new String(context.getContentResolver().openInputStream(uri).readAllBytes()));
    }
}
