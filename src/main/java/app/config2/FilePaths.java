package app.config2;

import android.content.Context;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

import java.io.File;

/**
 * Where the app keeps its files. The RN hot update works under ROOT_DIR: the downloaded zip
 * (ANDROID_ZIP_PATH) unpacks into ANDROID_DIR, which holds the bundle (BUNDLE_PATH) and its
 * drawable-* dirs; a diff patch for the asset bundle is PATCH_PATH, and a patch for the unpacked
 * bundle comes with its drawables in FUTURE_DIR. Every *_DIR ends with "/".
 */
public class FilePaths {

    /**
     * The app's internal files dir (no trailing "/").
     */
    public static final String INTERNAL_FILES_DIR = appContext().getFilesDir().getAbsolutePath();

    /**
     * Fixed when the class loads, so the app context must exist before FilePaths is first used. If
     * external storage is missing at that moment, the whole tree stays under internal files.
     */
    public static final String ROOT_DIR = externalFilesDir() + "rn/";
    public static final String ANDROID_ZIP_PATH = ROOT_DIR + "android.zip";
    public static final String ANDROID_DIR = ROOT_DIR + "android/";
    public static final String BUNDLE_PATH = ANDROID_DIR + "index.android.jsbundle";
    public static final String PATCH_PATH = ROOT_DIR + "index.android.pat";

    public static final String DRAWABLE_MDPI_DIR = ANDROID_DIR + "drawable-mdpi/";
    public static final String DRAWABLE_HDPI_DIR = ANDROID_DIR + "drawable-hdpi/";
    public static final String DRAWABLE_XHDPI_DIR = ANDROID_DIR + "drawable-xhdpi/";
    public static final String DRAWABLE_XXHDPI_DIR = ANDROID_DIR + "drawable-xxhdpi/";
    public static final String DRAWABLE_XXXHDPI_DIR = ANDROID_DIR + "drawable-xxxhdpi/";

    /**
     * Mirrors the drawable layout of ANDROID_DIR for the patch at FUTURE_PATCH_PATH.
     */
    public static final String FUTURE_DIR = ROOT_DIR + "future/";
    public static final String FUTURE_PATCH_PATH = FUTURE_DIR + "index.android.pat";
    public static final String FUTURE_DRAWABLE_MDPI_DIR = FUTURE_DIR + "drawable-mdpi/";
    public static final String FUTURE_DRAWABLE_HDPI_DIR = FUTURE_DIR + "drawable-hdpi/";
    public static final String FUTURE_DRAWABLE_XHDPI_DIR = FUTURE_DIR + "drawable-xhdpi/";
    public static final String FUTURE_DRAWABLE_XXHDPI_DIR = FUTURE_DIR + "drawable-xxhdpi/";
    public static final String FUTURE_DRAWABLE_XXXHDPI_DIR = FUTURE_DIR + "drawable-xxxhdpi/";

    private static Context appContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * The app's external files dir (internal one without external storage), ending with "/".
     */
    private static String externalFilesDir() {
        File dir = appContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = appContext().getFilesDir();
        }
        // getAbsolutePath has no trailing separator, so one is added; for example ".../files"
        // becomes ".../files/".
        return dir.getAbsolutePath() + File.separator;
    }
}
