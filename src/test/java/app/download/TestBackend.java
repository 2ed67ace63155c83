package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;

import app.config2.AppConfig;
import app.config2.SessionStore;
import server.CampusServer;

/**
 * The stand-in back end on a free port for the update and download tests: the current
 * environment's URLs point at it, and a token is stored so the requests before login pass.
 */
public class TestBackend {
    public final File folder;
    public final CampusServer server;
    public final String base;

    public TestBackend(File folder) throws Exception {
        this.folder = folder;
        // Port 0 picks a free port, and base uses the port actually bound.
        server = CampusServer.start(0, folder);
        base = "http://localhost:" + server.getPort();
        pointAppAt(base);
        SessionStore.setAccessToken("test-token");
    }

    /** Points the current environment's apiUrl and mhptUrl at url. */
    public static void pointAppAt(String url) throws Exception {
        // Called first so the static settings field is filled before it is copied below.
        AppConfig.getInstance();
        Properties settings = new Properties();
        // Works on a copy, so the loaded Properties object itself is not changed.
        settings.putAll((Properties) field("settings").get(null));
        int env = SessionStore.getEnvironment();
        settings.setProperty("env." + env + ".apiUrl", url);
        settings.setProperty("env." + env + ".mhptUrl", url);
        settings.setProperty("env." + env + ".debugMode", "false");
        field("settings").set(null, settings);
        // Cleared so no instance built from the old settings is reused.
        field("instance").set(null, null);
    }

    public void stop() throws Exception {
        server.stop();
        // Both fields are cleared so the next test does not inherit this back end's URLs.
        field("settings").set(null, null);
        field("instance").set(null, null);
    }

    public File write(String path, byte[] data) throws IOException {
        File file = new File(folder, path);
        write(file, data);
        return file;
    }

    public static void write(File file, byte[] data) throws IOException {
        // The mkdirs result is not checked. If it fails, the error shows up as
        // FileNotFoundException on the next line.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before every check so that posted callbacks have run and the check sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short pause lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /** True once the app has logged a line containing text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("campus")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Field field(String name) throws Exception {
        Field f = AppConfig.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
