// Stand-in for a library helper that has no served counterpart: the null check and the error log
// that app.text.TextHelper calls, and nothing more.
package a.a.k;

import android.util.Log;

public class w {

    /** Throws a NullPointerException naming the value when it is null. */
    public static void a(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    /** Logs the message and its cause as an error. */
    public static void c(String message, Throwable cause) {
        Log.e("w", message, cause);
    }
}
