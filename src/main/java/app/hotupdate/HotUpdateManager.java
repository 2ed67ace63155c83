/*
 * Manages React Native bundle files on disk for hot updates. handleVersionChange compares the
 * installed app version with the stored one and wipes the downloaded bundle folder after an app
 * upgrade. installZip, on a worker thread, unpacks a downloaded zip and applies a text patch
 * either to the assets bundle or to the current on-disk bundle. It then records the RN version and
 * reports back on the UI thread. mergeBundle writes patched text to a temp file and renames it
 * over BUNDLE_PATH, and restartApp points the React instance manager at that path by reflection
 * before rebuilding the React context and the current activity.
 */
package app.hotupdate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import app.config2.FilePaths;
import app.config2.SessionStore;
import app.device.DeviceUtils;
import app.device.Logger;
import app.device.ThreadUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.zip.ZipFile;

public class HotUpdateManager {

    /**
     * Set to true only after installZip succeeds, and written from its worker thread.
     */
    public static boolean isBundleReady = false;

    /**
     * 版本升级后，删除本地已经存在的bundle包，强制app使用新安装的apk包重置RN
     *
     * @param context
     */
    public static void handleVersionChange(final Context context) {
        // A stored value of 0 means no version has been recorded yet, so the current one is saved
        // and nothing is deleted.
        if (SessionStore.getAppVersionCode() == 0) {//安装apk后首次启动，会执行此代码
            Logger.log("安装或者清理数据后第一次启动...");
            SessionStore.setAppVersionCode(DeviceUtils.getVersionCode(context));
            return;
        }
        // Only a higher installed version triggers the wipe; the same or a lower version leaves
        // the bundle files alone.
        if (DeviceUtils.getVersionCode(context) > SessionStore.getAppVersionCode()) {//当前app覆盖更新,需要删除本地已经存在的bundle包（文件）
            Logger.log("当前apk覆盖更新，删除本地bundle包");
            SessionStore.setAppVersionCode(DeviceUtils.getVersionCode(context));
            // The stored RN version is reset to a fixed baseline string before the folder
            // deletion, which runs asynchronously.
            SessionStore.setRnVersionCode("10001101");//RN 恢复初始化的版本号
            File f = new File(FilePaths.ANDROID_DIR);
            if (f.exists()) {
                // Deletion runs on a worker thread, so it may still be in progress when this
                // method returns.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        PatchFileUtil.deleteDirectory(FilePaths.ANDROID_DIR);
                    }
                });
            }
        }
    }

    /**
     * 通过下载完成的本地 zip压缩包，更新RN 资源
     *
     * @param context
     * @param appBuildName  RN 本次更新的版本号
     * @param updateCallback
     */
    public static void installZip(final Context context, final String appBuildName, final UpdateCallback updateCallback) {
        // context must be an Activity, because results are posted through a cast to Activity; a
        // null callback is ignored.
        Logger.log("handleZIP: ");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileZIP = FilePaths.ANDROID_ZIP_PATH;
                    //删除旧的RN 文件，future 差分包要与之合并时保留
                    try (ZipFile zip = new ZipFile(fileZIP)) {
                        // A zip holding future/index.android.pat patches the current on-disk
                        // bundle, so ANDROID_DIR is kept; any other zip wipes it before unpacking.
                        if (zip.getEntry("future/index.android.pat") == null) {
                            PatchFileUtil.deleteDirectory(FilePaths.ANDROID_DIR);
                        }
                    }
                    //删除上次安装失败留下的差分包，只合并本次zip包中的
                    PatchFileUtil.deleteFile(FilePaths.PATCH_PATH);
                    // Clears leftovers of earlier runs, so the existence checks below see only
                    // files from this zip.
                    PatchFileUtil.deleteDirectory(FilePaths.FUTURE_DIR);
                    //解压缩当前zip包
                    PatchFileUtil.unzip(fileZIP, FilePaths.ROOT_DIR);
                    //删除zip包
                    PatchFileUtil.deleteFile(fileZIP);
                    //差分包合并成 BUNDLE_PATH
                    if (new File(FilePaths.PATCH_PATH).exists()) {
                        // Creates the bundle folder so mergeBundle can write its temp file there.
                        new File(FilePaths.ANDROID_DIR).mkdirs();
                        // When both patch files exist, PATCH_PATH (base from assets) wins and
                        // FUTURE_PATCH_PATH is not applied.
                        mergePatchWithAsset(context);
                    } else if (new File(FilePaths.FUTURE_PATCH_PATH).exists()) {
                        mergePatchWithSdBundle();
                    }
                    //保存当前的版本号
                    Logger.log("写入RN当前版本号：" + appBuildName);
                    // Written only after unzip and merge succeed; any exception skips it and
                    // onFailure is posted instead.
                    SessionStore.setRnVersionCode(appBuildName);
                    isBundleReady = true;
                    ((Activity) context).runOnUiThread(() -> {
                        if (updateCallback != null)
                            updateCallback.onSuccess();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(() -> {
                        if (updateCallback != null)
                            updateCallback.onFailure();
                    });
                }
            }
        });
    }

    /**
     * bundle 包是否找到（文件存在）
     *
     * @param context
     * @param bundlePath sd卡路径
     * @return
     */
    private static boolean isBundleMissing(Context context, String bundlePath) {
        // context is not used; the result depends only on whether the file exists.
        File bundleFile = new File(bundlePath);
        return !bundleFile.exists();
    }

    /**
     * 根据pat成功的字符串和asset 下的bundle文件字符串合并文件
     *
     * @param patchFileStr
     * @param assetsFileStr
     */
    private static void mergeBundle(String patchFileStr, String assetsFileStr) throws IOException {

        DiffMatchPatch dmp = new DiffMatchPatch();
        // patchFromText parses the textual patch list, and patchApply returns an array whose
        // element 0 is the patched text; only that element is used.
        LinkedList<DiffMatchPatch.Patch> patches = new LinkedList<>(dmp.patchFromText(patchFileStr));
        Object[] results = dmp.patchApply(patches, assetsFileStr);

        FileWriter out = null;
        String path = null;
        //先写入临时文件，写完再替换bundle，写入失败时原bundle不变
        File temp = new File(FilePaths.BUNDLE_PATH + ".tmp");
        try {
            path = FilePaths.BUNDLE_PATH;
            out = new FileWriter(temp);
            out.write((String) results[0]);
            out.close();
            // The rename replaces BUNDLE_PATH in one step; if it fails, the catch deletes the temp
            // file and the old bundle is kept.
            if (!temp.renameTo(new File(path))) {
                throw new IOException("merge: 无法替换bundle " + path);
            }
            Logger.log("merge: 合并完成生成新的bundle位于：" + path);
        } catch (IOException e) {
            Logger.log("merge: 合并出现异常");
            e.printStackTrace();
            temp.delete();
            // Rethrown so installZip reports failure through onFailure.
            throw e;
        } finally {
            // After a successful write, this second close of the already closed writer has no
            // effect.
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * 合并差分包与assets下的bundle，并删除差分包
     *
     * @param context
     */
    public static void mergePatchWithAsset(Context context) throws IOException {
        Logger.log("mergePatAndAsset:与Asset资源目录下的bundle进行合并 ");
        // readAssetBundle returns "" when reading fails, so the patch is then applied to empty
        // text.
        String assetFileStr = PatchFileUtil.readAssetBundle(context);
        String patchFileStr = FilePaths.PATCH_PATH;
        String diff = PatchFileUtil.readPatFile(patchFileStr);
//        调用合并方法
        mergeBundle(diff,assetFileStr);
//        删除pat文件
        Logger.log("删除pat: " );
        // The patch file is deleted only after mergeBundle returns without throwing.
        PatchFileUtil.deleteFile(patchFileStr);
    }

    /**
     * 合并差分包与SD卡下的bundle，复制差分包中的图片，然后删除差分包目录
     */
    public static void mergePatchWithSdBundle() throws IOException {
        Logger.log("mergePatAndBundle:与SD卡下的bundle进行合并 ");
        // The base text is the current on-disk bundle, which mergeBundle then replaces at the same
        // path.
        String bundleFileStr = PatchFileUtil.readBundleFromSdCard(FilePaths.BUNDLE_PATH);

        String patchFileStr = FilePaths.FUTURE_PATCH_PATH;
        String diff = PatchFileUtil.readPatFile(patchFileStr);
        mergeBundle(diff, bundleFileStr);

//        合并图片
        PatchFileUtil.copyPatchImages(FilePaths.FUTURE_DRAWABLE_MDPI_DIR, FilePaths.DRAWABLE_MDPI_DIR);
        // Each density folder is copied with overwrite on; a missing source folder is skipped by
        // copyPatchImages.
        PatchFileUtil.copyPatchImages(FilePaths.FUTURE_DRAWABLE_HDPI_DIR, FilePaths.DRAWABLE_HDPI_DIR);
        PatchFileUtil.copyPatchImages(FilePaths.FUTURE_DRAWABLE_XHDPI_DIR, FilePaths.DRAWABLE_XHDPI_DIR);
        PatchFileUtil.copyPatchImages(FilePaths.FUTURE_DRAWABLE_XXHDPI_DIR, FilePaths.DRAWABLE_XXHDPI_DIR);
        PatchFileUtil.copyPatchImages(FilePaths.FUTURE_DRAWABLE_XXXHDPI_DIR, FilePaths.DRAWABLE_XXXHDPI_DIR);

        // Removed last, after the patch text and images have been used.
        PatchFileUtil.deleteDirectory(FilePaths.FUTURE_DIR);
    }


    /**
     * 重新重建RN树
     */
    @SuppressWarnings({"JavaReflectionMemberAccess", "TryWithIdenticalCatches"})
    public static void restartApp() {
        try {

            final ReactInstanceManager instanceManager =
                    SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
            // 设置JSbundle从sdcard加载，失败时改用assets下的bundle
            try {
                // Reads a private field of the React instance manager; if setting it throws, the
                // fallback points the loader at the bundled assets instead.
                final Field bundlePathField =
                        instanceManager.getClass().getDeclaredField("mJSBundleFile");
                bundlePathField.setAccessible(true);
                bundlePathField.set(instanceManager, FilePaths.BUNDLE_PATH);
            } catch (Throwable ex) {
                final JSBundleLoader bundleLoader = JSBundleLoader.createAssetLoader(SystemApplication.getInstance(),
                        "assets://index.android.jsbundle", false);
                final Field bundleLoaderField =
                        instanceManager.getClass().getDeclaredField("mBundleLoader");
                bundleLoaderField.setAccessible(true);
                bundleLoaderField.set(instanceManager, bundleLoader);
            }

            // 重建RN树
            final Method recreateMethod =
                    instanceManager.getClass().getMethod("recreateReactContextInBackground");
            // Rebuilds the React context in the background, then recreates the current activity so
            // its views attach to the new context.
            recreateMethod.invoke(instanceManager);
            SystemApplication.getInstance().getCurrentActivity().recreate();
        } catch (Throwable e) {
            // Every failure is logged and swallowed, so callers get no error signal.
            Log.e("pushy", "Failed to restart application", e);
        }
    }


    /**
     * installZip calls exactly one of these methods, always on the UI thread.
     */
    public interface UpdateCallback {

        void onSuccess();

        void onFailure();

    }


}
