/*
 * Drives the app update check from end to end. TestBackend serves APK files whose names carry
 * their version, and AppUpdater picks the newest, shows a dialog and, on "update", binds
 * ApkDownloadService, which queues a DownloadManager request. The test plays the system's part:
 * HostActivity records the bind, goAndConnect creates the service and hands its binder to the
 * recorded connection, and each test then sets the download status and sends the completion
 * broadcast. One test covers an optional update that ends at the installer, the other a forced one
 * that ends in a browser.
 */
package app.update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.service.ApkDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.download.TestBackend;
import app.ui.dialog.CustomDialog;

/** The app update check against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started on a fresh temporary folder for each test and stopped in tearDown.
     */
    private TestBackend backend;
    private Application app;
    private HostActivity activity;
    /**
     * Collects the listener's callbacks in order, such as "found;", so a test can assert both
     * which one fired and that only one did.
     */
    private final StringBuilder events = new StringBuilder();

    /** Records the bind AppUpdater makes; the test plays the system's part. */
    public static class HostActivity extends Activity {
        /**
         * These fields are package-visible so that goAndConnect and the tests can read what
         * AppUpdater passed in.
         */
        Intent boundIntent;
        ServiceConnection connection;
        boolean unbound;

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            boundIntent = service;
            connection = conn;
            // Returning true tells the caller that the bind succeeded, although nothing starts;
            // the service only comes up when goAndConnect builds it.
            return true;
        }

        @Override
        public void unbindService(ServiceConnection conn) {
            // Only an unbind of the recorded connection counts, so waiting on this flag shows that
            // the updater released its own bind.
            unbound = conn == connection;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new TestBackend(tmp.newFolder("backend"));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed app gets a signature to compare with the downloaded archive's; the first
        // test gives the archive the same value.
        info.signatures = new Signature[]{new Signature("0102")};
        // A device's storage layout and its system download manager.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder("sdcard").toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(tmp.getRoot(), "sdcard").toPath());
        // Registering the downloads provider package makes the system download manager appear
        // installed.
        shadowOf(app.getPackageManager()).addPackage("com.android.providers.downloads");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is created last, after storage, signature and permissions are in place.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void check() throws Exception {
        new AppUpdater(activity).checkUpdate(new AppUpdater.UpdateListener() {
            public void onUpdateFound() {
                events.append("found;");
            }

            public void onNoUpdate() {
                events.append("none;");
            }

            public void onDeclined() {
                events.append("declined;");
            }
        });
        // The check answers asynchronously, so this blocks until any callback has written an
        // event.
        TestBackend.await(() -> events.length() > 0);
    }

    /** Clicks "update", starts the bound service as the system would, returns its download. */
    private ShadowDownloadManager.ShadowRequest goAndConnect(Dialog dialog) {
        dialog.findViewById(R.id.tv_go).performClick();
        Intent bind = activity.boundIntent;
        // The service is created with the very intent AppUpdater bound with, so extras such as
        // download_froce reach it.
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, bind).create().get();
        // Calling onServiceConnected by hand does the system's job of delivering the service's
        // binder to the updater.
        activity.connection.onServiceConnected(new ComponentName(app, ApkDownloadService.class), service.onBind(bind));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service must have queued exactly one request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        // The shadow keys requests by id, so the id is read from the query's only row.
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        c.close();
        return shadowOf(shadowOf(dm).getRequest(id));
    }

    @Test
    public void newerVersion_showsDialog_downloadsAndHandsApkToInstaller() throws Exception {
        backend.write("apk/11100101_1.1.0.apk", "old".getBytes());
        // Of the two versions the check must pick 1.2.0, whose .txt file supplies the release
        // notes shown in the dialog.
        backend.write("apk/11200101_1.2.0.apk", "new apk".getBytes());
        backend.write("apk/11200101_1.2.0.txt", "Faster start".getBytes("UTF-8"));
        check();
        assertEquals("found;", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());

        ShadowDownloadManager.ShadowRequest request = goAndConnect(dialog);
        // For an optional update, clicking "update" closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals(backend.base + "/files/apk/11200101_1.2.0.apk", request.getUri().toString());
        // The default of true would fail the assertion if the extra were missing, so this proves
        // it was sent as false.
        assertFalse(activity.boundIntent.getBooleanExtra("download_froce", true));

        // The download manager's part: fetch the URL into the destination, report success.
        File apk = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk.getParentFile().mkdirs();
            Files.copy(in, apk.toPath());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0102")};
        // The archive reports the installed package name and the same signature as the installed
        // app.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        // The completion broadcast carries no download id extra.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The unbind marks the end of download handling, so the install intent is read only after
        // it.
        TestBackend.await(() -> activity.unbound);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through the app's FileProvider authority, which is the package name
        // plus ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void forcedUpdate_blocksWithProgress_hiddenDownload_failureOpensBrowser() throws Exception {
        // The file name ending in "_force" makes this update forced, as the assertions below show.
        backend.write("apk/11300101_1.3.0_force.apk", "forced".getBytes());
        check();
        assertEquals("found;", events.toString());
        ShadowDownloadManager.ShadowRequest request = goAndConnect(ShadowDialog.getLatestDialog());
        // The latest dialog is now a ProgressDialog that replaced the update dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        // The progress dialog is not cancelable, so the user cannot dismiss a forced update.
        assertFalse(shadowOf(progress).isCancelable());
        // The default of false means only an extra sent as true passes.
        assertTrue(activity.boundIntent.getBooleanExtra("download_froce", false));
        // A forced download runs hidden, with no system notification.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request.getNotificationVisibility());

        // The provider reports a change on the download's own URI: progress polling starts.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Id 1 matches the single queued request; the wait below reads TestBackend's log for the
        // running status to show the change was seen.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
        TestBackend.await(() -> TestBackend.logged("download status = " + DownloadManager.STATUS_RUNNING));

        // The download fails: the end signal unbinds and closes the dialog, the URL goes to a browser.
        request.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestBackend.await(() -> activity.unbound);
        assertFalse(progress.isShowing());
        // After the failure the same APK URL is opened for a manual download.
        assertEquals(backend.base + "/files/apk/11300101_1.3.0_force.apk",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
