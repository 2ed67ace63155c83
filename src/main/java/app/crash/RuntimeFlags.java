package app.crash;

/**
 * Global mutable app state shared across threads without synchronization: the login, the cloud
 * app id a sub app's shortcut opened the app with, and whether the update check has run.
 */
public class RuntimeFlags {
    public static boolean loggedIn = false;
    public static boolean openedFromShortcut = false;
    public static String cloudAppId = "";
    public static boolean updateChecked = false;
}
