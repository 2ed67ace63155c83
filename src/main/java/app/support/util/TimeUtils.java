/*
 * Wraps System.currentTimeMillis: wall-clock milliseconds since the epoch.
 */
package app.support.util;

public class TimeUtils {

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }
}
