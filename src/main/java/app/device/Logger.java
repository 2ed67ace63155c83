package app.device;

import android.util.Log;

/**
 * The app's log helper: every form writes to logcat, under the tag "campus" unless a tag is given.
 */
public class Logger {

    private static final String TAG = "campus";

    /**
     * log and info write at info level, while d and debug write at debug level. String.valueOf
     * logs a null message as "null".
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The given tag replaces "campus" for this line only.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
