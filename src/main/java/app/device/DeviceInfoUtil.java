package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

import java.io.File;

/**
 * Device ids and the app's storage root.
 */
public class DeviceInfoUtil {

    /**
     * The app's folder under the storage root; ends with "/".
     */
    public static final String FOLDER_NAME = "campus/";
    public static String appDirName = FOLDER_NAME;

    /**
     * The storage root (the app's external files dir, or its internal one without external
     * storage); ends with "/".
     */
    public static String getRootDir() {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // For example ".../files" becomes ".../files/", so FOLDER_NAME can be appended directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getStorageRoot() {
        return getRootDir();
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Returns "" rather than null when Wi-Fi is absent or gives no address.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns "" rather than null when the setting has no value.
        return id == null ? "" : id;
    }

    /**
     * Screen width and height in pixels joined by the separator, e.g. "1080*1920".
     */
    public static String getResolution(Context context, String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example 1080 and 1920 with "*" give "1080*1920"; the current orientation decides
        // which side counts as width.
        return dm.widthPixels + separator + dm.heightPixels;
    }
}
