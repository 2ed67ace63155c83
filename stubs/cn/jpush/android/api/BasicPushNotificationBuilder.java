// Stand-in for JPush's BasicPushNotificationBuilder (how the push service draws its notifications).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
