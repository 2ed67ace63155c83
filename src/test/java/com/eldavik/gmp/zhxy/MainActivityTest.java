/*
 * Starts MainActivity under Robolectric with the app's SystemApplication and checks its React
 * Native side: the root view and JS bundle, the registered native modules and view manager, calls
 * from JS through NativeApiModule, events sent to the JS device emitter, sub-app shortcuts, and
 * exit on back when a new bundle is ready. Static flags in RuntimeFlags and HotUpdateManager
 * outlive each test, so resetFlags restores them before every test. OwnHostActivity exercises
 * BaseReactActivity, which keeps its own React instance that the tests read by reflection.
 */
package com.eldavik.gmp.zhxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.Process;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.ViewManager;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.entity.SubAppBean;
import com.eldavik.gmp.zhxy.reactnative.NativeApiModule;
import com.eldavik.gmp.zhxy.reactnative.analytics.ShareModule;
import com.eldavik.gmp.zhxy.reactnative.base.BaseReactActivity;
import com.eldavik.gmp.zhxy.reactnative.view.ReactWebViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.config2.SessionStore;
import app.crash.RuntimeFlags;
import app.hotupdate.HotUpdateManager;
import app.support.util.ShortcutHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the first argument of each callNative answer, in call order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void resetFlags() {
        RuntimeFlags.loggedIn = false;
        RuntimeFlags.openedFromShortcut = false;
        RuntimeFlags.cloudAppId = "";
        HotUpdateManager.isBundleReady = false;
        // Recorded process kills are cleared too, so wasKilled only sees this test's exit.
        ShadowProcess.clearKilledProcesses();
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets posted startup work, such as queued JS events, finish before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ReactContext reactContext() {
        // The context of the app-wide instance manager, the one MainActivity attaches to.
        return SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    private static List<RCTDeviceEventEmitter.Event> notices() {
        // Events emitted so far through the shared context's device emitter.
        return reactContext().getJSModule(RCTDeviceEventEmitter.class).getEmittedEvents();
    }

    private void callNative(String action, Object data) {
        JSONObject params = new JSONObject();
        params.put("action", action);
        params.put("data", data);
        // A request goes in as a JSON string holding "action" and "data"; the callback's first
        // argument is the answer.
        reactContext().getNativeModule(NativeApiModule.class).callNative(params.toJSONString(), args -> answers.add(args[0]));
        // Idling runs any work the module posts to the main thread before the test reads the
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsGmpWithTheRegisteredModulesAndViewManager() {
        MainActivity activity = start(new Intent());

        assertTrue(RuntimeEnvironment.getApplication() instanceof SystemApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("GMP", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
        ReactInstanceManager manager = SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // The bundle source is the file packaged in assets.
        assertEquals("assets://index.android.jsbundle", manager.getSourceUrl());
        ReactContext context = reactContext();
        assertSame(activity, context.getCurrentActivity());
        assertNotNull(context.getNativeModule(ShareModule.class));
        NativeApiModule module = context.getNativeModule(NativeApiModule.class);
        assertEquals("NativeApiCollection", module.getName());
        Map<String, Object> constants = module.getConstants();
        assertEquals("25", constants.get("appCode"));
        assertEquals("智慧校园", constants.get("appName"));
        assertEquals("1.0.0", constants.get("nativeVersion"));

        boolean found = false;
        for (ViewManager viewManager : manager.getOrCreateViewManagers((ReactApplicationContext) context)) {
            // Every manager is scanned because the list's order is not fixed; one match named
            // "NativeWebView" is enough.
            found |= viewManager instanceof ReactWebViewManager && "NativeWebView".equals(viewManager.getName());
        }
        assertTrue(found);
    }

    @Test
    public void logoutFromJsClearsTokenAndFinishesTheOtherActivities() {
        SessionStore.setToken("token-1");
        RuntimeFlags.loggedIn = true;
        MainActivity main = start(new Intent());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        callNative("loginOut", null);

        assertEquals("", SessionStore.getToken());
        assertFalse(RuntimeFlags.loggedIn);
        // "loginOut" finishes the other activity but leaves MainActivity running.
        assertTrue(other.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noticesAndEventsReachTheJsEmitter() {
        RuntimeFlags.openedFromShortcut = true;
        RuntimeFlags.loggedIn = true;
        RuntimeFlags.cloudAppId = "app-42";
        // All three flags are set before start, and NOTICE_DATA carries a scheme link.
        start(new Intent().putExtra("NOTICE_DATA", "wanxiao://campus-app.example?page=share"));
        WritableMap event = new WritableNativeMap();
        event.putString("action", "WEBVIEW_ONCREAT");
        SystemApplication.getInstance().sendEvent(event);

        List<RCTDeviceEventEmitter.Event> sent = notices();
        // The order is the cloud app id, then the scheme, then the event sent after start.
        assertEquals(3, sent.size());
        String[] actions = {"CLOUD_APP_ID", "scheme", "WEBVIEW_ONCREAT"};
        for (int i = 0; i < 3; i++) {
            assertEquals(SystemApplication.EVENT_NATIVE_NOTICE, sent.get(i).eventName);
            assertEquals(actions[i], ((WritableMap) sent.get(i).data).getString("action"));
        }
        assertEquals("app-42", ((WritableMap) sent.get(0).data).getString("data"));
        // Sending the id uses it up: cloudAppId is cleared to "".
        assertEquals("", RuntimeFlags.cloudAppId);
    }

    /** The shortcut ShortcutHelper pins for a sub app, as the launcher starts it. */
    private static Intent subAppShortcut(String id) {
        SubAppBean bean = new SubAppBean();
        bean.setId(id);
        bean.setName("课表");
        // The callback is null because only the pinned intent is wanted here.
        ShortcutHelper.pinSubAppShortcut(SystemApplication.getInstance(), bean, null);
        // get(0) relies on this being the only pinned shortcut.
        return SystemApplication.getInstance().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
    }

    @Test
    public void subAppShortcutHandsItsIdToJsOnAColdStartAndToTheRunningApp() {
        Intent shortcut = subAppShortcut("42");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shortcut).setup();
        callNative("getCloudAppId", null);
        callNative("getCloudAppId", null);
        // The first call returns the shortcut's id "42" and the second returns "", so the id is
        // handed out only once.
        assertEquals(Arrays.asList("42", ""), answers);

        // With the user logged in, the same shortcut reaching the running activity is sent as a
        // CLOUD_APP_ID event without waiting for a JS call.
        RuntimeFlags.loggedIn = true;
        main.pause().newIntent(shortcut).resume();
        shadowOf(Looper.getMainLooper()).idle();
        // There is one event in total, so the logged-out cold start emitted none.
        assertEquals(1, notices().size());
        assertEquals("CLOUD_APP_ID", ((WritableMap) notices().get(0).data).getString("action"));
        assertEquals("42", ((WritableMap) notices().get(0).data).getString("data"));
    }

    @Test
    public void backWithANewBundleReadyExitsTheApp() {
        MainActivity main = start(new Intent());
        HotUpdateManager.isBundleReady = true;

        main.onBackPressed();

        assertTrue(main.isFinishing());
        // With a ready bundle, back both finishes the activity and kills the process, and the flag
        // is reset.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(HotUpdateManager.isBundleReady);
    }

    /** BaseReactActivity, not used by the app, runs its own instance with the same packages. */
    public static class OwnHostActivity extends BaseReactActivity {
        @Override
        public String getMainComponentName() {
            return "GMP";
        }

        @Override
        public Bundle getLaunchOptions() {
            // Null gives the root component no initial props.
            return null;
        }
    }

    @Test
    public void baseReactActivityRunsItsOwnInstanceAndSendsEvents() throws Exception {
        OwnHostActivity activity = Robolectric.buildActivity(OwnHostActivity.class).setup().get();
        WritableMap params = new WritableNativeMap();
        params.putString("action", "ping");
        // The event goes through the activity's own context, not the application's.
        activity.sendEvent("own", params);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content's first child holds a TextView with the component name and the bundle URL on
        // two lines.
        assertEquals("GMP\nassets://index.android.jsbundle", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        // mReactContext is private, so reflection is needed to reach the activity's own context.
        Field ownContext = BaseReactActivity.class.getDeclaredField("mReactContext");
        ownContext.setAccessible(true);
        List<RCTDeviceEventEmitter.Event> sent = ((ReactContext) ownContext.get(activity))
                .getJSModule(RCTDeviceEventEmitter.class).getEmittedEvents();
        assertEquals("own", sent.get(0).eventName);
        // The same map object comes through, not a copy.
        assertSame(params, sent.get(0).data);
    }

    @Test
    public void baseReactActivityBackKeyGoesBackAndDestroyEndsItsInstance() throws Exception {
        ActivityController<OwnHostActivity> controller = Robolectric.buildActivity(OwnHostActivity.class).setup();
        OwnHostActivity activity = controller.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent to make a full key press, after which back finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        Field own = BaseReactActivity.class.getDeclaredField("mReactInstanceManager");
        own.setAccessible(true);
        ReactInstanceManager manager = (ReactInstanceManager) own.get(activity);
        // Destroying the activity must end its own instance, which leaves no current context.
        controller.pause().stop().destroy();
        assertNull(manager.getCurrentReactContext());
    }
}
