/*
 * Passes the trace module's info and warning lines straight to Android's Log, tag and message
 * unchanged.
 */
package jaldalix.optional.cloudgame;

import android.util.Log;

/**
 * The trace module's log.
 */
public class CloudGameLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
