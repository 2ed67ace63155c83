/*
 * Drives WebViewActivity under Robolectric against a local HTTP server. Each test opens the screen
 * through the app's own entry points, plays the page engine's part where a page has to finish, and
 * then checks the visible result: header and icons, URL, headers and cookies, sharing, image
 * saving, back handling, full-screen video, the file chooser and the events sent to React Native.
 * The server records every request URI in requests. It answers .png paths with fixed bytes and
 * every other path with a small HTML page. Static state that a test changes is put back, either in
 * stopServer or just before it is used, so the order of the tests does not matter.
 */
package com.eldavik.gmp.zhxy.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.eldavik.gmp.hnjxy.commonlib.permissions.PermissionActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.SessionStore;
import app.crash.RuntimeFlags;
import app.share.ShareDialog;
import app.support.util.SdkInitializer;

/**
 * The web screen started as the app starts it (WebViewActivity.open) with pages from a local HTTP
 * server. Robolectric's WebView runs no pages, so {@link #finishLoading} does the platform's part:
 * it fetches the page, keeps it in the history and calls the screen's WebViewClient and
 * WebChromeClient as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Twelve fixed bytes that the server returns for every path ending in .png. The saved-image
     * and file-chooser tests compare the files they read back against these bytes, byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the server thread in arrival order, so requests.get(0) is the first request of the
     * test, which is the one finishLoading's fetch makes.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * Kept so a test can drive lifecycle steps after setup, such as the pause and resume in the
     * cloud-app-id test.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick any free port, so parallel or repeated runs do not collide.
        // Backlog 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            // A path under /report gets the title "report", which occurs inside its own URL. Any
            // other non-image path gets "Campus News". Every page embeds /logo.png, so a long
            // press has an image that really exists on the server.
            byte[] body = path.endsWith(".png") ? PNG : ("<html><head><title>"
                    + (path.startsWith("/report") ? "report" : "Campus News")
                    + "</title></head><body><img src=\"/logo.png\"></body></html>").getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so URL.openStream in fetch reads to a clean end of
            // stream.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // These static flags outlive the activity. Only pendingCloudAppIdIsSentToJsOnResumeOnce
        // sets them, and they are put back here so later tests see the defaults.
        RuntimeFlags.openedFromShortcut = false;
        RuntimeFlags.loggedIn = false;
        RuntimeFlags.cloudAppId = "";
    }

    /**
     * Goes through WebViewActivity.open exactly as app code does and takes the intent it started.
     * The activity is therefore built from the same extras the app puts in. The class check fails
     * fast if open routed the URL elsewhere.
     */
    private void open(String title, String url) {
        WebViewActivity.open(app, title, url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible, so the WebView
        // already holds its first loadUrl when this returns.
        controller = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webViewExpert);
    }

    /** The engine's part for the URL the screen last asked for. */
    private void finishLoading() throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // The screen's last loadUrl call, with the app's parameters already added. The fragment is
        // not sent to the server, because URL.openStream drops it.
        String url = shadow.getLastLoadedUrl();
        String html = new String(fetch(url), StandardCharsets.UTF_8);
        // Pushed into the shadow's history before the callbacks run, so getUrl and canGoBack
        // inside them already see the new page, as on a device.
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // Calls the clients in the engine's order: started, progress 100, title if any, finished.
        client.onPageStarted(webView, url, null);
        chrome.onProgressChanged(webView, 100);
        // The non-greedy group takes the first title only. A page with no title never gets
        // onReceivedTitle, just as with a real engine.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        if (title.find()) {
            chrome.onReceivedTitle(webView, title.group(1));
        }
        client.onPageFinished(webView, url);
        // Runs any work the clients posted to the main thread, so the assertions see the settled
        // UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole body in 1 KB chunks. Any I/O failure propagates and fails the test instead
     * of yielding a partial page.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private String titleText() {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * The resource id the ImageView's drawable was created from. This lets a test compare icons
     * with R.drawable constants instead of comparing bitmaps.
     */
    private int iconRes(int imageViewId) {
        return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void titleComesFromTheExtraThenFromThePage() throws Exception {
        open("School", base + "/news.html#top");
        // Before any page callback, the header shows the title extra given to open.
        assertEquals("School", titleText());
        // the app's parameters go before the fragment, in the URL the server gets and in the headers
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // For example, base/news.html#top must load as base/news.html?...#top: the query is
        // inserted between the path and the fragment, not appended after the fragment.
        assertTrue(loaded, loaded.startsWith(base + "/news.html?") && loaded.endsWith("#top"));
        assertTrue(loaded.contains("systemType=Android") && loaded.contains("UAinfo=yunshangxiaoyuan"));
        assertEquals("Android", shadowOf(webView).getLastAdditionalHttpHeaders().get("systemType"));

        finishLoading();
        // A token parameter must reach the server itself, not only the URL the screen loaded.
        assertTrue(requests.get(0), requests.get(0).contains("token="));
        assertEquals("Campus News", titleText());
        // The progress bar is hidden once progress reaches 100.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // a page whose title is only a part of its own URL leaves the title blank
        webView.loadUrl(base + "/report?id=3");
        finishLoading();
        assertEquals("", titleText());
    }

    @Test
    public void pageGetsTheUsersCookiesAndNoInsecureContent() {
        LoginUserResult user = new LoginUserResult();
        // One string holding two cookies separated by ';'. Both must appear as separate cookies
        // for the page's origin.
        user.setUidCookie("uid=42;sid=7");
        SessionStore.setUserInfo(user);
        open("", base + "/news.html");
        // CookieManager returns only name=value pairs for the URL's origin, so attributes can
        // appear here only if they were stored as cookies of their own.
        String cookies = CookieManager.getInstance().getCookie(base);
        assertTrue(cookies, cookies.contains("uid=42") && cookies.contains("sid=7"));
        // expires, domain and path are the cookies' attributes, not cookies of their own
        assertFalse(cookies, cookies.contains("expires") || cookies.contains("domain") || cookies.contains("path"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void openRoutesByUrlAndLoadsWithOrWithoutTheAppsParameters() {
        // The true flag here leads to the URL being loaded byte for byte as given, with no app
        // parameters added.
        WebViewActivity.openWithParam(app, "", base + "/eCard/pay?x=1", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webViewExpert);
        assertEquals(base + "/eCard/pay?x=1", shadowOf(webView).getLastLoadedUrl());
        // the campus card page may not be captured
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // anything but http goes to whichever app handles the link; an empty link starts nothing
        WebViewActivity.open(activity, "t", "weixin://dl/scan");
        Intent other = shadowOf(activity).getNextStartedActivity();
        // No component means an implicit VIEW intent. The system picks the handling app from the
        // data URI.
        assertNull(other.getComponent());
        assertEquals(Uri.parse("weixin://dl/scan"), other.getData());
        WebViewActivity.open(app, "t", "");
        // With an empty URL, open must return without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareButtonShowsForPagesWithNcpShareButton() throws Exception {
        open("", base + "/news.html");
        // The first page has no ncpsharebutton parameter, so the right-hand header button stays
        // hidden.
        finishLoading();
        View share = activity.findViewById(R.id.title_right_layout);
        assertEquals(View.GONE, share.getVisibility());

        // ncpsharebutton=1 in the page's query shows the share button. ncptitle carries a
        // percent-encoded title for sharing.
        webView.loadUrl(base + "/news.html?ncpsharebutton=1&ncptitle=Open%20day");
        finishLoading();
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(R.drawable.common_icon_share_black, iconRes(R.id.title_right_image));
        // The click has to build and show the share dialog synchronously, since no looper idling
        // happens before the check.
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void longPressOnAnImageSavesItAfterConfirming() throws Exception {
        // Storage is reported as mounted before anything is saved, so the save path of the image
        // download is the one under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open("", base + "/news.html");
        finishLoading();

        // A plain link under the finger: the listener must return false, so the engine's own
        // long-press handling goes on, and must show no dialog.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, base + "/a"));
        // the engine hands a long press to the view's listener (Robolectric's engine does not)
        View.OnLongClickListener longPress = shadowOf(webView).getOnLongClickListener();
        assertFalse(longPress.onLongClick(webView));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "/logo.png"));
        // An image under the finger is consumed (true) and first asks for confirmation instead of
        // saving straight away.
        assertTrue(longPress.onLongClick(webView));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs off the main thread and reports through a toast posted to it. The loop
        // waits up to 200 × 25 ms = 5 s, idling the main looper each round.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertNotNull(toast);
        // The toast shows a fixed prefix followed by the saved file's full path, which lies under
        // the SDK's save directory and keeps the .png extension of the image URL.
        String prefix = "已保存到：" + SdkInitializer.getSaveDir();
        assertTrue(toast, toast.startsWith(prefix) && toast.endsWith(".png"));
        // The file at the path named in the toast must hold exactly what the server sent.
        assertArrayEquals(PNG, Files.readAllBytes(new File(toast.substring("已保存到：".length())).toPath()));
    }

    @Test
    public void backGoesThroughTheHistoryThenCloses() throws Exception {
        open("", base + "/news.html");
        finishLoading();
        // After one finished page the shadow history holds one entry, so this is the page the
        // first back press must return to.
        String first = webView.getUrl();
        webView.loadUrl(base + "/news.html?page=2");
        finishLoading();

        // With two history entries the first back press calls goBack once and keeps the screen
        // open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The shadow pops its history on goBack, so the URL is the first page again.
        assertEquals(first, webView.getUrl());
        assertFalse(activity.isFinishing());

        // Only one history entry is left, so this back press finishes the activity instead of
        // going back.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the close button finishes as well
        controller = null;
        open("", base + "/news.html");
        // No page is finished here. The close button finishes the screen whatever the history
        // holds.
        activity.findViewById(R.id.title_left_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navBarAlphaZeroMakesTheHeaderTransparentUntilThePageScrolls() throws Exception {
        // NCPNavBarAlpha=0 in the URL starts the header fully transparent. The spacer is hidden so
        // the page runs under the header, and the status-bar view is shown in its place.
        open("Campus", base + "/news.html?NCPNavBarAlpha=0");
        View header = activity.findViewById(R.id.ll_header);
        TextView title = activity.findViewById(R.id.title_text);
        assertEquals(0, header.getBackground().getAlpha());
        assertEquals(0f, title.getAlpha(), 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.view_spance).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_status).getVisibility());
        assertEquals(R.drawable.common_icon_close_white, iconRes(R.id.title_left_image));

        // The header's background alpha follows the scroll offset: 120 px gives alpha 120 and a
        // title alpha of 120 / 255 ≈ 0.47. The close icon is still white at this point.
        webView.scrollTo(0, 120);
        assertEquals(120, header.getBackground().getAlpha());
        assertEquals(120 / 255f, title.getAlpha(), 0.001f);
        assertEquals(R.drawable.common_icon_close_white, iconRes(R.id.title_left_image));

        // 600 px exceeds 255, so the alpha is clamped at fully opaque and the close icon has
        // switched to black.
        webView.scrollTo(0, 600);
        assertEquals(255, header.getBackground().getAlpha());
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals(R.drawable.common_icon_close_black, iconRes(R.id.title_left_image));

        // without the parameter the header is solid and the page starts below it
        open("Campus", base + "/news.html");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_spance).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_status).getVisibility());
        assertEquals(R.drawable.common_icon_close_black, iconRes(R.id.title_left_image));
    }

    @Test
    public void fullScreenVideoReplacesThePageAndComesBack() {
        open("", base + "/news.html");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View video = new View(activity);
        final boolean[] hidden = {false};
        // The callback only records that the screen called onCustomViewHidden, which is checked
        // after the video is dismissed.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The page area is hidden at once, before any posted work runs.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_root).getVisibility());
        // The video is added to the frame by work posted to the main looper. Letting 250 ms of
        // looper time pass runs it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        assertSame(frame, video.getParent());

        // Leaving full screen shows the page again, detaches the video and tells the engine
        // through the callback.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_root).getVisibility());
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void fileChooserAnswersAnEmptyChoiceWhenPermissionIsRefused() {
        open("", base + "/news.html");
        final Uri[][] chosen = {null};
        // Without granted permissions the chooser first starts PermissionActivity. No file-chooser
        // parameters are passed.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] asked = {Manifest.permission.CAMERA};
        // The permission screen is built from the exact intent the web screen started, and a
        // refusal of CAMERA is delivered to it.
        Robolectric.buildActivity(PermissionActivity.class, ask).create().get()
                .onRequestPermissionsResult(64, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal answers the page with an empty array, not null. This settles the page's
        // pending file input.
        assertEquals(0, chosen[0].length);
    }

    @Test
    public void fileChooserHandsThePickToThePageAsAContentUri() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("", base + "/news.html");
        final Uri[][] chosen = {null};
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // With every permission granted, the chooser is handled (true) and a picker dialog is
        // shown straight away.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the user backs out of the picker: the page gets an empty choice
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNotNull(chosen[0]);
        // The empty array settles the page's pending file input; a second chooser call builds a
        // fresh callback round.
        assertEquals(0, chosen[0].length);

        // picks the compressor hands back as they are: a small photo, a GIF, a content:// pick copied to the cache
        File small = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/small.jpg");
        File gif = new File(Environment.getExternalStorageDirectory(), "anim.gif");
        Files.createDirectories(small.getParentFile().toPath());
        Files.write(small.toPath(), PNG);
        Files.write(gif.toPath(), PNG);
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Uri content = Uri.parse("content://gallery.example/images/7");
        // Only the third pick reads this stream, once, so a single in-memory stream is enough.
        shadowOf(app.getContentResolver()).registerInputStream(content, new java.io.ByteArrayInputStream(PNG));
        for (Uri pick : new Uri[]{Uri.fromFile(small), Uri.fromFile(gif), content}) {
            // Cleared so the wait loop below waits for this pick's answer, not the previous one.
            chosen[0] = null;
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
            // The album entry of the picker dialog must start a system chooser for a result.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
            activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(pick));
            // Copying and compressing run off the main thread. The loop waits up to 5 s, idling
            // the main looper so the answer can be delivered.
            for (int i = 0; i < 200 && chosen[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, chosen[0].length);
            // The URI handed to the page belongs to the app's own FileProvider (package name +
            // ".fileprovider"), not to the file system or the gallery.
            assertEquals(app.getPackageName() + ".fileprovider", chosen[0][0].getAuthority());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // Reading the URI back through the content resolver proves that the provider serves
            // the copied bytes.
            try (InputStream in = app.getContentResolver().openInputStream(chosen[0][0])) {
                for (int b; (b = in.read()) != -1; ) {
                    got.write(b);
                }
            }
            assertArrayEquals(PNG, got.toByteArray());
        }
    }

    @Test
    public void pendingCloudAppIdIsSentToJsOnResumeOnce() {
        ReactInstanceManager manager = SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // The React context is created and the looper idled before the activity opens, so the
        // screen finds a running context to emit into.
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = manager.getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // Simulates a launch from a shortcut by a logged-in user with a pending cloud app id.
        RuntimeFlags.openedFromShortcut = true;
        RuntimeFlags.loggedIn = true;
        RuntimeFlags.cloudAppId = "app-42";

        open("", base + "/news.html");
        // setup() inside open already performed the first resume. This pause and resume is the
        // second one, which must send nothing more.
        controller.pause().resume();
        List<ReadableMap> sent = new ArrayList<>();
        // Collects each emitted payload in order.
        for (DeviceEventManagerModule.RCTDeviceEventEmitter.Event event : emitter.getEmittedEvents()) {
            sent.add((ReadableMap) event.data);
        }
        // created, then the id on the first resume; the second resume sends nothing
        assertEquals(2, sent.size());
        assertEquals("WEBVIEW_ONCREAT", sent.get(0).getString("action"));
        assertEquals("CLOUD_APP_ID", sent.get(1).getString("action"));
        assertEquals("app-42", sent.get(1).getString("data"));
        assertFalse(RuntimeFlags.openedFromShortcut);
        // Both the flag and the id are cleared after sending, which is what keeps the id from
        // being sent twice.
        assertEquals("", RuntimeFlags.cloudAppId);
    }
}
