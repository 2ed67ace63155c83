// Stand-in for Umeng common SDK's UMConfigure (an analytics service; nothing is reported here).
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Set-up of the Umeng SDKs.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    // Set by reflection (app.analytics.UmengWrapper), under this spelling.
    private static void setWraperType(String wrapperType, String wrapperVersion) {
    }
}
