/*
 * Renders the main screen, or the screen a file opens into, to target/screen.png. With the open
 * property set, it lists the file's folder, sets the path label, clicks the matching row and idles
 * the main looper for about 3 s. Then it draws the window's decor view into a bitmap of the
 * window's size and writes it as PNG.
 */
package sibling.android.Office;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: builds MainOffice, opens -Dopen=<path> as the main screen's Open would, and writes the
 * window to target/screen.png. Run it with: mvn -q test -Dtest=Start [-Dopen=<path>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        MainOffice office = Robolectric.buildActivity(MainOffice.class).setup().get();
        String open = System.getProperty("open");
        // An empty or absent property skips opening and captures the main screen as built.
        if (open != null && !open.isEmpty()) {
            File file = new File(open).getAbsoluteFile();
            FileBrowser browser = MainOffice.fileBrowser;
            browser.loadDirectory(null, file.getParentFile(), false);
            office.pathLabel.setText(file.getParent());
            // Clicks every row whose name matches; when the file is not listed, nothing opens.
            for (int i = 0; i < browser.adapter.getCount(); i++) {
                if (file.getName().equals(browser.adapter.getItem(i))) {
                    browser.performItemClick(null, i, i);
                }
            }
            for (int i = 0; i < 300; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = office.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative target path resolves against the working directory.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
