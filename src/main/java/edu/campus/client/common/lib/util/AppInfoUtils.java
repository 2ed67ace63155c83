package edu.campus.client.common.lib.util;

import android.content.Context;

import app.device.DeviceUtils;

public class AppInfoUtils {

    /**
     * A manifest meta-data value as text; same as {@link DeviceUtils#getMetaDataValue(Context, String)}.
     */
    public static String getMetaValue(Context context, String key) {
        // Adds nothing of its own: a null or missing key behaves exactly as in DeviceUtils.
        return DeviceUtils.getMetaDataValue(context, key);
    }
}
