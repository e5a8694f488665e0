package media;

import java.io.File;

/** The number the recent-files list keeps for a file: its time stamp. */
public class MediaDuration {
    /** The time stamp in milliseconds. */
    public static long getDuration(File file) {
        return file.lastModified();
    }

    /** The time stamp in seconds, as the recent list stores it. */
    public static long measure(File file) {
        return getDuration(file) / 1000L;
    }
}
