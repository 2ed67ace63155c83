/*
 * Drives the React Native hot update end to end under Robolectric. RnUpdateManager asks the
 * TestBackend server for packages under rn/, named by RN version code, then downloads and unpacks
 * them into the FilePaths folders and sets HotUpdateManager.isBundleReady once a bundle is in
 * place. Each test builds its zips in memory; patches are diff-match-patch text merged with either
 * the asset bundle or the unpacked one. setUp clears ROOT_DIR and the static ready flag, so no
 * test sees another test's files.
 */
package app.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config2.FilePaths;
import app.config2.SessionStore;
import app.download.TestBackend;
import app.ui.dialog.CustomDialog;

/** React Native hot update against the stand-in back end, patches, the reset after an APK upgrade. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    /**
     * The RN version code the app reports before any update, as checked after the no-op and failed
     * cases.
     */
    private static final String SHIPPED = "10001101";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBackend backend;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new TestBackend(tmp.newFolder("backend"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatchFileUtil.deleteDirectory(FilePaths.ROOT_DIR);
        // isBundleReady is static, so a true value left by an earlier test would end the waits at
        // once.
        HotUpdateManager.isBundleReady = false;
        // A started Activity for RnUpdateManager and any prompt dialog it shows.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        PatchFileUtil.deleteDirectory(FilePaths.ROOT_DIR);
    }

    /**
     * Takes name and text pairs; a name ending in / with empty text makes a folder entry, which
     * zipWithoutFolderEntries leaves out.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void newerZip_isUnpackedAndBecomesTheBundleTheHostLoads() throws Exception {
        backend.write("rn/10001102_1.0.2.zip", zip(
                "android/", "",
                "android/index.android.jsbundle", "bundle v2",
                "android/drawable-mdpi/", "",
                "android/drawable-mdpi/logo.png", "png"));
        ReactInstanceManager host = SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        // Before any update, the host loads the bundle packed in the assets.
        assertEquals("assets://index.android.jsbundle", host.getSourceUrl());

        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> HotUpdateManager.isBundleReady);
        assertEquals("bundle v2", read(FilePaths.BUNDLE_PATH));
        assertEquals("png", read(FilePaths.DRAWABLE_MDPI_DIR + "logo.png"));
        // The downloaded zip is deleted once it is unpacked.
        assertFalse(new File(FilePaths.ANDROID_ZIP_PATH).exists());
        // The version code comes from the package name prefix, 10001102.
        assertEquals("10001102", SessionStore.getRnVersionCode());

        HotUpdateManager.restartApp();
        // After restartApp, the same host loads the unpacked bundle file.
        assertEquals(FilePaths.BUNDLE_PATH, host.getSourceUrl());
    }

    @Test
    public void sameVersion_doesNothing() throws Exception {
        // This package's code equals SHIPPED, so no update should run.
        backend.write("rn/" + SHIPPED + "_1.0.1.zip", zip("android/", "", "android/index.android.jsbundle", "same"));
        // Clears earlier log lines so that only this check's line can end the wait.
        ShadowLog.clear();
        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> TestBackend.logged("RN bundle包没有版本更新"));
        assertFalse(new File(FilePaths.ANDROID_ZIP_PATH).exists());
        assertFalse(new File(FilePaths.BUNDLE_PATH).exists());
        assertEquals(SHIPPED, SessionStore.getRnVersionCode());
        // No prompt dialog was shown either.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdate_promptsAndCorruptZipTakesTheErrorPath() throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 8000; i++) {
            // Varied numbers (i = 3 gives 23757 % 1000 = 757) keep the entry from compressing to a
            // few bytes, so halving the zip cuts into its data and drops the end records.
            body.append(i * 7919 % 1000);
        }
        byte[] whole = zip("android/", "", "android/index.android.jsbundle", body.toString());
        // Only the first half of the zip is served, so unpacking fails.
        backend.write("rn/10001103_1.0.3_force.zip", Arrays.copyOf(whole, whole.length / 2));

        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Clicking tv_go confirms the prompt, which closes it and starts the download.
        prompt.findViewById(R.id.tv_go).performClick();
        assertFalse(prompt.isShowing());

        // The failure ends in this toast text; the ready flag stays false and the version code
        // stays SHIPPED.
        TestBackend.await(() -> "更新包下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HotUpdateManager.isBundleReady);
        assertEquals(SHIPPED, SessionStore.getRnVersionCode());
    }

    @Test
    public void zipWithoutFolderEntries_isUnpacked() throws Exception {
        // Only file entries and no folder entries; unpacking must still create the folders.
        backend.write("rn/10001102_1.0.2.zip", zip("android/index.android.jsbundle", "bundle v2", "android/drawable-mdpi/logo.png", "png"));
        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> HotUpdateManager.isBundleReady);
        assertEquals("bundle v2", read(FilePaths.BUNDLE_PATH));
        assertEquals("png", read(FilePaths.DRAWABLE_MDPI_DIR + "logo.png"));
    }

    @Test
    public void patchForAnUnpackedBundleThatIsMissing_failsAndKeepsThePatch() throws Exception {
        DiffMatchPatch dmp = new DiffMatchPatch();
        // A future/ patch from V2 to V3, while setUp has left no unpacked bundle to merge it into.
        backend.write("rn/10001103_1.0.3_force.zip", zip("future/", "", "future/index.android.pat", dmp.patchToText(dmp.patchMake("V2", "V3"))));
        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        TestBackend.await(() -> "更新包下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed patch is kept at FUTURE_PATCH_PATH.
        assertTrue(new File(FilePaths.FUTURE_PATCH_PATH).exists());
        assertEquals(SHIPPED, SessionStore.getRnVersionCode());

        // The next package is a whole bundle: the kept patch is not merged into it.
        backend.write("rn/10001104_1.0.4.zip", zip("android/index.android.jsbundle", "V2 with a fix"));
        // The next check offers a whole bundle, 10001104.
        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        TestBackend.await(() -> HotUpdateManager.isBundleReady);
        // Had the kept patch been applied, V2 would have become V3; this text shows the bundle was
        // installed exactly as it came in the zip.
        assertEquals("V2 with a fix", read(FilePaths.BUNDLE_PATH));
        assertEquals("10001104", SessionStore.getRnVersionCode());
    }

    /** Downloads and installs the newest package the back end offers, then starts cold; answers the bundle the host loads. */
    private String updateAndColdStart() throws Exception {
        // Cleared so that the wait below is for this update, not an earlier one.
        HotUpdateManager.isBundleReady = false;
        RnUpdateManager.getInstance(activity).checkForUpdate();
        TestBackend.await(() -> HotUpdateManager.isBundleReady);
        ReactNativeHost host = SystemApplication.getInstance().getReactNativeHost();
        Field instance = ReactNativeHost.class.getDeclaredField("mReactInstanceManager");
        instance.setAccessible(true);
        // Nulling ReactNativeHost's private instance manager makes the next
        // getReactInstanceManager build a fresh one, as on a cold start, which picks its bundle
        // anew.
        instance.set(host, null);
        host.getReactInstanceManager().createReactContextInBackground();
        return host.getReactInstanceManager().getSourceUrl();
    }

    @Test
    public void patchPackages_areMergedIntoTheBundle_firstWithTheAsset_thenWithTheUnpackedBundle() throws Exception {
        DiffMatchPatch dmp = new DiffMatchPatch();
        // The asset bundle text is the base the first patch is made from.
        String asset = PatchFileUtil.readAssetBundle(app);
        String v2 = asset + "\nAppRegistry.registerComponent('GMP', () => V2);";
        // The patch sits at the zip root, so it is merged with the asset bundle.
        backend.write("rn/10001102_1.0.2.zip", zip("index.android.pat", dmp.patchToText(dmp.patchMake(asset, v2))));
        assertEquals(FilePaths.BUNDLE_PATH, updateAndColdStart());
        assertEquals(v2, read(FilePaths.BUNDLE_PATH));
        // The merged patch file is removed.
        assertFalse(new File(FilePaths.PATCH_PATH).exists());

        String v3 = v2.replace("V2", "V3");
        // This patch lies under future/ and is made from v2, so it is merged with the unpacked
        // bundle; the package also carries an xhdpi image.
        backend.write("rn/10001103_1.0.3.zip", zip("future/", "", "future/index.android.pat", dmp.patchToText(dmp.patchMake(v2, v3)),
                "future/drawable-xhdpi/", "", "future/drawable-xhdpi/icon.png", "icon"));
        assertEquals(FilePaths.BUNDLE_PATH, updateAndColdStart());
        assertEquals(v3, read(FilePaths.BUNDLE_PATH));
        assertEquals("icon", read(FilePaths.DRAWABLE_XHDPI_DIR + "icon.png"));
        // The whole future folder is removed after merging.
        assertFalse(new File(FilePaths.FUTURE_DIR).exists());
        assertEquals("10001103", SessionStore.getRnVersionCode());
    }

    @Test
    public void apkUpgrade_dropsTheDownloadedBundle() throws Exception {
        // The installed APK now reports 11200101 while the stored app version is 11100101, so the
        // two differ.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11200101;
        SessionStore.setAppVersionCode(11100101);
        SessionStore.setRnVersionCode("10001105");
        // A downloaded bundle left over from before the upgrade.
        TestBackend.write(new File(FilePaths.BUNDLE_PATH), "old bundle".getBytes("UTF-8"));

        HotUpdateManager.handleVersionChange(app);
        assertEquals(11200101, SessionStore.getAppVersionCode());
        // The RN version falls back to SHIPPED, and the stored app version takes the installed
        // one.
        assertEquals(SHIPPED, SessionStore.getRnVersionCode());
        // Polled, with the main looper running, until ANDROID_DIR is gone.
        TestBackend.await(() -> !new File(FilePaths.ANDROID_DIR).exists());
    }
}
