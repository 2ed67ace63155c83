/*
 * Reports whether the device declares the NFC system feature, asking the application context's
 * package manager.
 */
package app.support.util;

import android.content.pm.PackageManager;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;

public class NfcUtils {

    /**
     * Whether the device has NFC hardware.
     */
    public static boolean isNfcSupported() {
        return BaseApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }
}
