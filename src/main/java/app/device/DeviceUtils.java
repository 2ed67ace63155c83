package app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Facts about the installed app and the device.
 */
public class DeviceUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads a manifest application meta-data value as text. Numeric values (APP_CODE looks
     * numeric) are read as objects and turned into text; null when the key is absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf turns a numeric value such as 123 into "123", where Bundle.getString
            // would return null for it.
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Same as {@link #getMetaDataValue(Context, String)}.
     */
    public static String getConfigValue(Context context, String key) {
        return getMetaDataValue(context, key);
    }

    /**
     * A stable id for this device and app: derived from ANDROID_ID and the build fingerprint.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A name-based UUID: the same ANDROID_ID and fingerprint always give the same id, and a
        // system update that changes the fingerprint changes the id. A null ANDROID_ID is joined
        // as the text "null".
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
    }

    /**
     * The SIM operator (MCC+MNC), "" without a SIM.
     */
    public static String getMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Returns "" rather than null when there is no SIM or no telephony service.
        return operator == null ? "" : operator;
    }

    /**
     * The device's Bluetooth name; the model name when there is no adapter or no permission to
     * read it.
     */
    public static String getBluetoothName() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getName can throw SecurityException when the Bluetooth permission is not granted.
            if (adapter != null && adapter.getName() != null) {
                return adapter.getName();
            }
        } catch (SecurityException e) {
            Logger.warn("getBluetoothName: " + e.getMessage());
        }
        // Fallback when there is no adapter, no name or no permission.
        return Build.MODEL;
    }

    /**
     * The IMEI; "" where the system does not give it to apps.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs phone-state permission and, on newer Android versions, throws
            // SecurityException for ordinary apps.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
