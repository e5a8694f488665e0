package dropbox;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Stand-in for the Dropbox service, which can't be had here. The remote store is a folder of this
 * machine: the system property "dropbox.root" gives its path, by default filesDir/dropbox.
 * Remote paths are "" (the top) or "/a/b".
 */
public class RemoteStore {
    final File root;

    public RemoteStore(Context context) {
        String path = System.getProperty("dropbox.root");
        root = path != null ? new File(path) : new File(context.getFilesDir(), "dropbox");
        root.mkdirs();
    }

    /** Names in a folder, sorted; folder names end with "/". */
    public String[] list(String path) throws IOException {
        File[] files = new File(root, path).listFiles();
        if (files == null) throw new IOException("no folder " + path);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public boolean exists(String path) {
        return new File(root, path).exists();
    }

    public void makeFolder(String path) throws IOException {
        if (!new File(root, path).mkdir()) throw new IOException("can't make " + path);
    }

    /** Stores the stream at path; without overwrite an existing file is an error. */
    public void upload(InputStream in, String path, boolean overwrite) throws IOException {
        try (InputStream s = in) {
            if (overwrite) Files.copy(s, new File(root, path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            else Files.copy(s, new File(root, path).toPath());
        }
    }

    public void download(String path, File to) throws IOException {
        Files.copy(new File(root, path).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
