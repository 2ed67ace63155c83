/*
 * A TestBackend serves files from a temporary folder; setUp also marks external storage as
 * mounted, and tearDown stops the backend. The splash test finds the service intent started at
 * application start and runs its handler directly, polling with TestBackend.await because the
 * outcome arrives asynchronously. The ApkDownloadService tests bind the service and check its two
 * fallbacks: a prompt pointing to settings when the download manager is disabled, and the browser
 * when the address is refused.
 */
package com.eldavik.gmp.zhxy.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import app.config2.FilePaths;
import app.config2.SessionStore;
import app.download.TestBackend;

/**
 * The splash download the app starts at start, and ApkDownloadService when the download manager is
 * off or refuses the address.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    /**
     * JUnit deletes the folder after each test, so backend files never carry over from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new TestBackend(tmp.newFolder("backend"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** Runs the intent SystemApplication sent at start. */
    private void runSplashService() {
        Intent started = null;
        // The loop keeps the last matching intent, so if the service was started more than once,
        // the newest start is used.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, SplashDownLoadService.class).equals(intent.getComponent())) {
                started = intent;
            }
        }
        assertNotNull("started at start", started);
        // onHandleIntent is called directly instead of through the service's worker thread.
        Robolectric.buildService(SplashDownLoadService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void splash_savedOnce_thenSkippedWhileTheImageIsUnchanged() throws Exception {
        // The bytes only have to round-trip, because the saved file is compared byte for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        backend.write("splash/autumn.png", png);
        backend.write("splash/autumn.url", "http://campus/news/1".getBytes("UTF-8"));
        final String imageUrl = backend.base + "/files/splash/autumn.png";

        runSplashService();
        // await polls until the stored splash image id equals the served image URL, which marks
        // the download as finished.
        TestBackend.await(() -> imageUrl.equals(SessionStore.getSplashImageId()));
        File saved = new File(FilePaths.INTERNAL_FILES_DIR, "splash_image.jpg");
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        assertEquals("http://campus/news/1",
                app.getSharedPreferences("session_store", Context.MODE_PRIVATE).getString("splash_to_url", null));

        // Same image id and the file is there: no second download.
        TestBackend.write(saved, "kept".getBytes("UTF-8"));
        // Clearing the log ensures the "不需要下载" match can only come from the second run.
        ShadowLog.clear();
        runSplashService();
        TestBackend.await(() -> TestBackend.logged("不需要下载"));
        assertEquals("kept", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void apkService_sendsToSettingsWhenTheDownloadManagerIsOff() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The downloads provider is added and then disabled by the user, which is the "manager
        // off" case.
        shadowOf(pm).addPackage("com.android.providers.downloads");
        pm.setApplicationEnabledSetting("com.android.providers.downloads",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        // A resumed activity gives the prompt a window to attach to, which the token assertion
        // checks.
        Robolectric.buildActivity(Activity.class).setup();
        Intent intent = new Intent(app, ApkDownloadService.class)
                .putExtra(ApkDownloadService.DOWNLOAD_URL_KEY, backend.base + "/files/apk/1.apk");
        Robolectric.buildService(ApkDownloadService.class, intent).create().get().onBind(intent);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Zero requests means nothing was queued with the disabled manager.
        assertEquals(0, shadowOf(dm).getRequestCount());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统下载管理器被禁止，需手动打开", shadowOf(prompt).getMessage().toString());
        assertNotNull("shown in an activity's window", prompt.getWindow().getAttributes().token);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the started activity is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
    }

    @Test
    public void apkService_addressTheDownloadManagerRefuses_goesToTheBrowserAndUnbinds() throws Exception {
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        Intent intent = new Intent(app, ApkDownloadService.class)
                .putExtra(ApkDownloadService.DOWNLOAD_URL_KEY, "ftp://localhost/apk/1.apk");
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, intent).create().get();
        service.onBind(intent);
        assertEquals("ftp://localhost/apk/1.apk", shadowOf(app).getNextStartedActivity().getDataString());
        service.onUnbind(intent);
    }
}
