// Stand-in for Tencent Bugly's CrashReport (a crash-report service; nothing is reported here).
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash-report service set-up.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
