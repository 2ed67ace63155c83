/*
 * Checks under Robolectric that the default uncaught-exception handler is a CrashHandler, and that
 * feeding it an exception writes exactly one crash log under the app's external documents folder,
 * with device info and the full cause chain.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** An exception reaching the handler that the app's start installs, from the main thread, leaves a crash log with device info and stack. */
    @Test
    public void crashOnMainThreadWritesCrashFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted, since the log is read back from the external files
        // dir below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // The handler is called directly with the main looper's thread, so nothing is actually
        // thrown; the nested cause checks that the chain is logged.
        handler.uncaughtException(Looper.getMainLooper().getThread(),
                new IllegalStateException("boom", new IllegalArgumentException("root cause")));

        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "crash");
        File[] logs = dir.listFiles();
        assertNotNull(logs);
        assertEquals(1, logs.length);
        // Expected name: crash-, then a four-digit field and five two-digit fields joined by
        // dashes, then any run of digits and .log.
        assertTrue(logs[0].getName().matches("crash-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionCode="));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log.contains("Caused by: java.lang.IllegalArgumentException: root cause"));
        // The exception was built in this method, so its stack holds this test's own frame.
        assertTrue(log.contains("at app.crash.CrashHandlerTest.crashOnMainThreadWritesCrashFile"));
    }
}
