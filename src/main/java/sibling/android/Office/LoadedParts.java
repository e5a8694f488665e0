package sibling.android.Office;

import java.util.ArrayList;

/** What a reader gave for one document. */
class LoadedParts {
    ArrayList blocks, header, footer;
    float[] margins;
    String background;
    String[] props;
    /** The password an encrypted file was opened with; null for a plain one. */
    String password;
}
