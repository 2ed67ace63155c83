package app.crash;

/**
 * Global mutable crash state shared across threads without synchronization.
 */
public class RuntimeFlags {
    public static boolean crashed = false;
    public static boolean restarting = false;
    public static String crashMessage = "";
    public static boolean reported = false;
}
