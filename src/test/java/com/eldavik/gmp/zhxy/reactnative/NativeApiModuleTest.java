/*
 * Calls NativeApiModule.callNative through the live React context of a real MainActivity, one
 * action at a time. Each answer's first argument is appended to answers. startApp builds
 * MainActivity, idles the looper and clears recorded activity starts. call wraps an action and
 * optional raw JSON data into the request string and then idles, so actions answered on the main
 * thread are recorded straight away. Actions answered from worker threads are waited for with
 * awaitAnswers. The tests check answers, session state, started Intents, toasts, dialogs and
 * emitted events.
 */
package com.eldavik.gmp.zhxy.reactnative;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.image.PhotoActivity;
import com.eldavik.gmp.zhxy.image.ThumbViewInfo;
import com.eldavik.gmp.zhxy.reactnative.view.ReactWebViewManager;
import com.eldavik.gmp.zhxy.scan.ScanBracodeActivity;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;
import com.eldavik.gmp.zhxy.webview.WebViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config2.SessionStore;
import app.crash.RuntimeFlags;
import app.download.TestBackend;
import app.ui.dialog.CustomDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NativeApiCollection.callNative driven as the JS side calls it: a JSON string with "action" and
 * "data", answers through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeApiModuleTest {

    /**
     * A CopyOnWriteArrayList because worker threads append answers while the test thread reads the
     * size.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private MainActivity main;
    private ShadowApplication app;

    @Before
    public void startApp() {
        RuntimeFlags.updateChecked = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(SystemApplication.getInstance());
        idle();
        // Drops the activity starts made while MainActivity came up, so each test's
        // getNextStartedActivity sees only its own.
        app.clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReactContext reactContext() {
        return SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    private void call(String action, String data) {
        // data is inserted as raw JSON, not quoted. call("NetInfo", null) sends
        // {"action":"NetInfo"} and call("showToast", "{\"msg\":\"x\"}") sends
        // {"action":"showToast","data":{"msg":"x"}}.
        String params = "{\"action\":\"" + action + "\"" + (data == null ? "" : ",\"data\":" + data) + "}";
        reactContext().getNativeModule(NativeApiModule.class).callNative(params, args -> answers.add(args[0]));
        idle();
    }

    /** Waits for answers given off the main thread (school list, compression). */
    private void awaitAnswers(int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. The exact count is asserted, so an extra answer
        // also fails.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void cryptoAndInfoActionsAnswerTheCallback() {
        call("MD5", "{\"plainText\":\"abc\"}");
        call("encryptData", "{\"userId\":7}");
        // The body of the encryptData answer goes back to decryptData as a quoted JSON string, and
        // the round trip must give back {"userId":7}.
        String body = JSON.parseObject((String) answers.get(1)).getString("body");
        call("decryptData", "\"" + body + "\"");
        call("encryptWithRsa", "{\"plainText\":\"secret\"}");
        call("NetInfo", null);

        assertEquals(5, answers.size());
        // The MD5 answer is a lowercase hex string with no prefix.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", answers.get(0));
        assertTrue(JSON.parseObject((String) answers.get(1)).containsKey("skey"));
        assertEquals("{\"userId\":7}", answers.get(2));
        // Only the length of the RSA answer is checked: over 100 characters.
        assertTrue(((String) answers.get(3)).length() > 100);
        assertTrue(JSON.parseObject((String) answers.get(4)).containsKey("NET"));
    }

    @Test
    public void sessionActionsStoreWhatJsSends() {
        // user is a JSON string nested inside the JSON, and the token inside it is what
        // SessionStore keeps.
        call("setUserInfo", "{\"user\":\"{\\\"token\\\":\\\"t-9\\\"}\"}");
        call("saveAccessToken", "{\"accessToken\":\"a-1\"}");
        RuntimeFlags.cloudAppId = "app-7";
        call("getCloudAppId", null);
        call("getCloudAppId", null);

        assertEquals("t-9", SessionStore.getToken());
        assertTrue(RuntimeFlags.loggedIn);
        assertEquals("a-1", SessionStore.getAccessToken());
        assertEquals("app-7", answers.get(0));
        // The second getCloudAppId answers "", so the id set in RuntimeFlags is returned only
        // once.
        assertEquals("", answers.get(1));

        call("switchEnvironment", "{\"type\":1}");
        assertEquals(1, SessionStore.getEnvironment());
        assertTrue(main.isFinishing());
        // Switching environment stores the type, finishes MainActivity and kills the process,
        // which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void checkUpdateComparesTheManifestVersionWithTheServersNewest() throws Exception {
        TestBackend backend = new TestBackend(Files.createTempDirectory("backend").toFile());
        try {
            // An APK on the server with code 11100101 gives "update":false and shows no dialog.
            backend.write("apk/11100101_1.0.0.apk", "this version".getBytes());
            call("CheckUpdate", null);
            awaitAnswers(1);
            assertEquals("{\"update\":false}", answers.get(0));
            assertNull(ShadowDialog.getLatestDialog());

            // A newer code, 11200101, gives "update":true and a CustomDialog.
            backend.write("apk/11200101_1.2.0.apk", "newer".getBytes());
            call("CheckUpdate", null);
            awaitAnswers(2);
            assertEquals("{\"update\":true}", answers.get(1));
            assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        } finally {
            // Stopped in finally so the backend does not outlive a failing assertion.
            backend.stop();
        }
    }

    @Test
    public void pageActionsOpenAndCloseScreens() {
        call("openWebView", "{\"url\":\"http://localhost:8089/news.html\"}");
        Intent web = app.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8089/news.html", web.getStringExtra("webpath"));

        call("openNativeView", "{\"page\":\"scan\",\"type\":\"push\"}");
        assertEquals(ScanBracodeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        call("openPhotoBrower", "{\"imageArray\":[\"http://localhost:8089/a.jpg\",\"http://localhost:8089/b.jpg\"],"
                + "\"imageLocationArray\":[{\"x\":10,\"y\":20,\"width\":100,\"height\":50},{\"x\":0,\"y\":0,\"width\":5,\"height\":5}],"
                + "\"clickIndex\":1}");
        Intent photos = app.getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        Bundle info = photos.getBundleExtra("imageInfo");
        // The class loader must be set before the ThumbViewInfo list can be read back from the
        // bundle.
        info.setClassLoader(ThumbViewInfo.class.getClassLoader());
        List<ThumbViewInfo> images = info.getParcelableArrayList("images");
        assertEquals(1, info.getInt("currentIndex"));
        assertEquals("http://localhost:8089/b.jpg", images.get(1).getUrl());
        // The start bounds come from x, y, width and height: (10, 20, 10+100, 20+50) gives
        // Rect(10, 20, 110, 70).
        assertEquals(new Rect(10, 20, 110, 70), images.get(0).getStartBounds());

        call("pageBack", null);
        assertTrue(main.isFinishing());
        // pageBack finishes MainActivity without answering the callback.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void schoolListActionsSyncSearchAndDate() throws Exception {
        // The school records sit under data.add, with maxTime next to them; the answer comes off
        // the main thread.
        call("AllSchoolList", "{\"data\":{\"add\":[{\"id\":900001,\"schoolname\":\"测试大学\",\"areaCode\":\"0731\","
                + "\"jianpin\":\"csdx\",\"pinyin\":\"ceshidaxue\",\"index\":\"C\",\"logo\":\"\",\"enable\":true}],"
                + "\"maxTime\":\"1700000000000\"}}");
        awaitAnswers(1);
        assertTrue(((String) answers.get(0)).contains("测试大学"));

        // The search matches the "jianpin" value "csdx".
        call("SchoolListByKey", "{\"key\":\"csdx\"}");
        awaitAnswers(2);
        JSONArray found = JSON.parseArray((String) answers.get(1));
        assertEquals("测试大学", found.getJSONObject(0).getString("schoolname"));

        // Answers with the maxTime stored by the sync above.
        call("SchoolListUpdateTime", null);
        awaitAnswers(3);
        assertEquals("1700000000000", answers.get(2));
    }

    @Test
    public void photoActionsMeasureAndCompressPictures() throws Exception {
        File a = picture("a.png", 300, 200);
        File b = picture("b.png", 200, 300);
        call("getImageDimens", "{\"path\":\"" + a.getPath() + "\"}");
        // Compared as parsed objects, so key order in the answer does not matter.
        assertEquals(JSON.parseObject("{\"width\":300,\"height\":200}"), JSON.parseObject((String) answers.get(0)));

        // both are over the compressor's 100 KB: each comes back re-encoded as a smaller JPEG
        call("CompressPhoto", "{\"photoArray\":[\"file://" + a.getPath() + "\",\"file://" + b.getPath() + "\"]}");
        // The getImageDimens answer already counts as one, so the compression answer is the
        // second.
        awaitAnswers(2);
        JSONArray compressed = JSON.parseArray((String) answers.get(1));
        assertEquals(2, compressed.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(compressed.getString(i).startsWith("file://"));
            byte[] jpeg = Files.readAllBytes(new File(compressed.getString(i).substring("file://".length())).toPath());
            // Each output must be smaller than the smaller of the two inputs.
            assertTrue(jpeg.length < Math.min(a.length(), b.length()));
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }

    /** A noise picture saved as PNG, so it stays big (width x height x 3 bytes or so). */
    private File picture(String name, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        // Seeding with the width makes the same size always give the same pixels.
        java.util.Random random = new java.util.Random(width);
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to opaque and the colour is a random 24-bit value, so the PNG barely
            // compresses: 300x200 comes to about 180,000 bytes.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 100 * 1024 = 102,400 bytes, the compressor threshold named above.
        assertTrue(file.length() > 100 * 1024);
        return file;
    }

    @Test
    public void thirdAppCheckAndSignInAnswerFromTheServices() {
        call("isThirdAppInstalled", "{\"type\":\"weixin\"}");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing this package changes the second "weixin" answer from false to true.
        shadowOf(main.getPackageManager()).installPackage(wechat);
        call("isThirdAppInstalled", "{\"type\":\"weixin\"}");
        call("isThirdAppInstalled", "{\"type\":\"sina\"}");
        call("sendAuthRequest", "{\"type\":\"qq\"}");

        // The four calls give three answers; the third is a JSON string with a non-empty errorMsg.
        assertEquals(3, answers.size());
        assertEquals(false, answers.get(0));
        assertEquals(true, answers.get(1));
        assertTrue(JSON.parseObject((String) answers.get(2)).getString("errorMsg").length() > 0);
    }

    @Test
    public void unknownActionsAndMissingDataDoNothing() {
        call("noSuchAction", "{\"x\":1}");
        // Input that is not JSON, and a request with no action, are sent straight to callNative;
        // the later call() idles the looper for them.
        reactContext().getNativeModule(NativeApiModule.class).callNative("not json", args -> answers.add(args[0]));
        reactContext().getNativeModule(NativeApiModule.class).callNative("{\"data\":{\"x\":1}}", args -> answers.add(args[0]));
        call("openWebView", "{\"url\":\"\"}");
        call("createShortCut", "{\"name\":\"课表\"}");
        idle();

        assertTrue(answers.isEmpty());
        // None of the five calls answers, starts an activity or shows a toast.
        assertNull(app.getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        call("showToast", "{\"msg\":\"你好\"}");
        // Shows that toasts work at all, so the null-toast check above is meaningful.
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        File cached = new File(main.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());

        // clearCache deletes the file it contains and confirms with a toast.
        call("clearCache", null);

        assertTrue(!cached.exists());
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
    }

    /** JS mounts two NativeWebViews through the host's registry: each takes its own command and sends its own title. */
    @Test
    public void nativeWebViewsLoadUrlsAndSendTitleChangesEachForItself() {
        ReactApplicationContext context = (ReactApplicationContext) reactContext();
        ReactWebViewManager manager = null;
        for (ViewManager viewManager : SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager().getOrCreateViewManagers(context)) {
            // Keeps the last registered manager named "NativeWebView".
            manager = "NativeWebView".equals(viewManager.getName()) ? (ReactWebViewManager) viewManager : manager;
        }
        WebViewWrapper first = manager.createView(new ThemedReactContext(context, main));
        WebViewWrapper second = manager.createView(new ThemedReactContext(context, main));
        manager.setUrl(second, "http://localhost:8089/a.html");
        // The "load" command reads its URL from the argument lambda, which gives the same URL for
        // any index.
        manager.receiveCommand(first, manager.getCommandsMap().get("load"), index -> "http://localhost:8089/b.html");
        // Only the start is checked, so anything the loader appends to the URL does not matter.
        assertTrue(shadowOf(first.getWebView()).getLastLoadedUrl().startsWith("http://localhost:8089/b.html"));
        // The second view keeps the URL from setUrl; the command to the first one leaves it alone.
        assertTrue(shadowOf(second.getWebView()).getLastLoadedUrl().startsWith("http://localhost:8089/a.html"));

        WebView webView = first.getWebView();
        // The title is raised through the first view's chrome client only.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "课表");
        idle();

        List<RCTEventEmitter.Event> events = reactContext().getJSModule(RCTEventEmitter.class).getReceivedEvents();
        assertEquals(1, events.size());
        // Exactly one event, aimed at the first view's id, which differs from the second view's
        // id.
        assertEquals(first.getId(), events.get(0).targetTag);
        assertNotEquals(second.getId(), first.getId());
        assertEquals("onTitleChange", events.get(0).eventName);
        assertEquals("课表", events.get(0).event.getString("title"));
    }
}
