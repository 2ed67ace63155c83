// Stand-in for JPush's JPushInterface (a push service). The device's alias and tags are kept in
// the app's own preferences, as the service would keep them for this device, and every tag or
// alias request is answered through the app's JPushMessageReceiver (the broadcast
// cn.jpush.android.intent.RECEIVE_MESSAGE) with its sequence number, as the service does.
// Notifications are the app's own (NotificationManager).
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /** Extras of an operation answer (read by JPushMessageReceiver). */
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String OPERATION_TAGS = "tags";
    public static final String OPERATION_ALIAS = "alias";

    /** Preferences where the device's alias and tags are kept. */
    public static final String PREFS = "cn.jpush.android";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_TAGS = "tags";

    /**
     * The body is empty, unlike JPush, where this switches the SDK's debug logging on.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * The body is empty, unlike JPush, where init registers the device with the push service; tag
     * and alias calls here work without it.
     */
    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags);
        prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        answer(context, OPERATION_TAGS, sequence, null, kept);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        answer(context, OPERATION_ALIAS, sequence, alias, null);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = new LinkedHashSet<>(prefs(context).getStringSet(KEY_TAGS, new LinkedHashSet<String>()));
        if (tags != null) {
            kept.removeAll(tags);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        answer(context, OPERATION_TAGS, sequence, null, tags);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        answer(context, OPERATION_ALIAS, sequence, null, null);
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void answer(Context context, String operation, int sequence, String alias, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        // Every answer carries error code 0, whereas JPush reports a nonzero code when a tag or
        // alias request fails on its server.
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        intent.putExtra(EXTRA_ALIAS, alias);
        if (tags != null) {
            intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }
}
