/*
 * Tests push set-up through PushUtils, the handling of notification-opened broadcasts, and the
 * logout broadcast. Before each test, the static jPushInstance in PushUtils is cleared by
 * reflection, so the current test's Application is used. Results are read from JPushInterface's
 * shared preferences, ShadowLog messages, recorded started activities and broadcasts, and
 * lastNotice. lastNotice returns the last event the React host emitted to JS; it is public static
 * because NetRequestBusinessImplTest uses it too.
 */
package com.eldavik.gmp.zhxy.push.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.eldavik.gmp.zhxy.push.PushUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push: the user's alias and tags, opening a notification, and logout. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetLastTestsPush() throws Exception {
        // PushUtils keeps the first Context for the process; each test has a new Application
        Field instance = PushUtils.class.getDeclaredField("jPushInstance");
        instance.setAccessible(true);
        // The field is static, so both the target and the new value are null.
        instance.set(null, null);
    }

    private SharedPreferences pushPrefs() {
        return app.getSharedPreferences(JPushInterface.PREFS, Context.MODE_PRIVATE);
    }

    private boolean logged(String text) {
        // Scans every message Robolectric captured for the given substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The last notice native code sent to JS (the React Native host keeps what was emitted). */
    public static WritableNativeMap lastNotice() {
        ReactContext reactContext = SystemApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        List<DeviceEventManagerModule.RCTDeviceEventEmitter.Event> events = reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).getEmittedEvents();
        // Takes the newest emitted event and asserts it is the native notice event before
        // returning its payload.
        DeviceEventManagerModule.RCTDeviceEventEmitter.Event last = events.get(events.size() - 1);
        assertEquals(SystemApplication.EVENT_NATIVE_NOTICE, last.eventName);
        return (WritableNativeMap) last.data;
    }

    /** The push service's broadcast when the user taps a notification. */
    private void openNotification(String extraJson) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The package and a category equal to the package name keep the broadcast to this app's
        // receiver.
        opened.setPackage(app.getPackageName());
        opened.addCategory(app.getPackageName());
        opened.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "通知");
        opened.putExtra("cn.jpush.android.ALERT", "明天停课");
        opened.putExtra("cn.jpush.android.EXTRA", extraJson);
        opened.putExtra("cn.jpush.android.MSG_ID", "m-1");
        app.sendBroadcast(opened);
        // Runs the work the receiver posted, so started activities and emitted events are in place
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aliasAndTagsAreSetAndTheirResultsArrive() {
        // The tag list holds "school_1001" twice; the stored set keeps it once, so two tags
        // remain.
        PushUtils.initUserTags(app, "user-17", Arrays.asList("school_1001", "grade_3", "school_1001"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("user-17", pushPrefs().getString(JPushInterface.KEY_ALIAS, null));
        assertEquals(new HashSet<>(Arrays.asList("school_1001", "grade_3")),
                pushPrefs().getStringSet(JPushInterface.KEY_TAGS, null));
        // MyJPushMessageReceiver got both answers and MyJPush told them apart by sequence
        assertTrue(logged("modify tag Success,sequence:" + MyJPush.tagSequence));
        assertTrue(logged("modify tag Success,sequence:" + MyJPush.aliasSequence));
    }

    @Test
    public void openingNotificationWhileRunningSendsSchemeNotice() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears the launch recorded by MainActivity's own start, so the next started activity is
        // the one the notification caused.
        shadowOf(app).clearNextStartedActivities();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One app task makes the app look as if it is already running.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));

        openNotification("{\"skipSchema\":\"wanxiao://campus-app.example?page=notice\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The skipSchema value from the notification's extra JSON is passed on as NOTICE_DATA and
        // is also sent to JS as a "scheme" notice.
        assertEquals("wanxiao://campus-app.example?page=notice", started.getStringExtra("NOTICE_DATA"));
        WritableNativeMap notice = lastNotice();
        assertEquals("scheme", notice.getString("action"));
        assertEquals("wanxiao://campus-app.example?page=notice", notice.getString("data"));
    }

    @Test
    public void openingNotificationWhileNotRunningStartsMainWithNoticeData() {
        // With no MainActivity and no app task, opening the notification still starts MainActivity
        // carrying the same NOTICE_DATA.
        openNotification("{\"skipSchema\":\"wanxiao://campus-app.example?page=notice\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("wanxiao://campus-app.example?page=notice", started.getStringExtra("NOTICE_DATA"));
    }

    @Test
    public void logoutStopsPush() {
        PushUtils.initUserTags(app, "user-17", Arrays.asList("school_1001", "grade_3"));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity.class).setup();

        // Sent through LocalBroadcastManager, so only in-process receivers see the logout.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_login_out"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(pushPrefs().getString(JPushInterface.KEY_ALIAS, null));
        assertTrue(pushPrefs().getStringSet(JPushInterface.KEY_TAGS, null).isEmpty());

        // The service answers the delete as busy (6002): the retry a minute later must not set the tags again
        Intent answer = null;
        // Keeps the last broadcast whose operation is OPERATION_TAGS, the answer to the tags
        // delete.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            answer = JPushInterface.OPERATION_TAGS.equals(sent.getStringExtra(JPushInterface.EXTRA_OPERATION)) ? sent : answer;
        }
        // Replays that answer with error code 6002, the busy case named above.
        app.sendBroadcast(new Intent(answer).putExtra(JPushInterface.EXTRA_ERROR_CODE, 6002));
        // Moves the looper two minutes ahead, so a retry scheduled one minute out has run before
        // the tags are checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(pushPrefs().getStringSet(JPushInterface.KEY_TAGS, null).isEmpty());
    }
}
