package app.support.util;

import android.os.Environment;

import java.io.File;

/**
 * Where images saved by the user go.
 */
public class SdkInitializer {

    /**
     * The app's folder in the shared Pictures dir, ending with "/".
     */
    public static String getSaveDir() {
        // The folder is not created here. Callers must create it before writing into it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "campus");
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Same as {@link #getSaveDir()}.
     */
    public static String getDownloadPath() {
        return getSaveDir();
    }
}
