// Stand-in for Umeng analytics' MobclickAgent (an analytics service; nothing is reported here).
package com.umeng.analytics;

import android.content.Context;

/**
 * Page-session statistics: the app tells when its screens resume and pause.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
