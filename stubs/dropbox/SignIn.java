package dropbox;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Dropbox sign-in (a web page of the service, which can't be had here): the user
 * is taken as having agreed at once, and the access token is kept in filesDir/dp.pref, the file
 * whose presence the app reads as "signed in".
 */
public class SignIn {
    public static void run(Context context) throws IOException {
        try (OutputStream out = context.openFileOutput("dp.pref", Context.MODE_PRIVATE)) {
            out.write("local".getBytes());
        }
    }
}
