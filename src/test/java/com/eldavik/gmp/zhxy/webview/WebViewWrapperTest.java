/*
 * Tests WebViewWrapper, the view behind React Native's NativeWebView, inside a plain host
 * activity. Each test loads a page through the wrapper and fakes the engine's callbacks with
 * finishLoading. It then checks the URL parameters, the title reports and back arrow, the event
 * sent to React Native, and how taps and links are routed. No network is used: titles are passed
 * in, not fetched.
 */
package com.eldavik.gmp.zhxy.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view React Native's NativeWebView shows, in its host activity. As in WebViewActivityTest,
 * the test plays the engine's part by calling the view's clients.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperTest {

    private Activity host;
    private WebViewWrapper wrapper;
    private WebView webView;
    /**
     * Every title the wrapper reports through its listener, in order.
     */
    private final List<String> titles = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper = new WebViewWrapper(host);
        // The wrapper is made the host's content, so it sits in a window the way it does under
        // React Native.
        host.setContentView(wrapper);
        webView = wrapper.getWebView();
        wrapper.addOnTitleChangedListener(titles::add);
    }

    /**
     * The same engine sequence as in WebViewActivityTest, with the title supplied by the caller
     * instead of parsed from a fetched page.
     */
    private void finishLoading(String title) {
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        // The entry is pushed first, so the wrapper's check for a page to go back to sees the new
        // history size during the callbacks.
        shadow.pushEntryToHistory(url);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(webView, url, null);
        chrome.onProgressChanged(webView, 100);
        chrome.onReceivedTitle(webView, title);
        client.onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single ACTION_DOWN at (5, 5). The result says whether the view consumed it.
     */
    private boolean touch() {
        long now = SystemClock.uptimeMillis();
        return webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /**
     * true means the wrapper handled the link itself. false means the WebView loads it in place.
     */
    private boolean linkClicked(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void loadsWithTheAppsParametersAndReportsTitlesAndTheBackArrow() {
        TextView title = wrapper.findViewById(R.id.title_text);
        View back = wrapper.findViewById(R.id.title_left_layout);
        // The header starts with the wrapper's default text before any page reports a title.
        assertEquals("主页", title.getText().toString());

        wrapper.loadUrl("http://campus.example/home");
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // Like the activity, the wrapper adds the app's parameters to the URL it loads.
        assertTrue(loaded, loaded.startsWith("http://campus.example/home?") && loaded.contains("systemType=Android"));
        finishLoading("Home");
        assertEquals("Home", titles.get(0));
        // nothing to go back to on the first page
        assertEquals(View.GONE, back.getVisibility());

        webView.loadUrl("http://campus.example/notice");
        finishLoading("Notice");
        assertEquals("Notice", titles.get(1));
        // With two history entries the back arrow appears, and clicking it calls goBack once.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void sendTitleChangeGoesToReactNative() {
        ReactInstanceManager manager = SystemApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // A React context must exist before sendTitleChange, because the event is sent through it.
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        wrapper.sendTitleChange("Home");
        // The first received event is the only one in this test, so this is the title change that
        // was just sent.
        RCTEventEmitter.Event sent = manager.getCurrentReactContext().getJSModule(RCTEventEmitter.class).getReceivedEvents().get(0);
        assertEquals("onTitleChange", sent.eventName);
        assertEquals("Home", sent.event.getString("title"));
    }

    @Test
    public void linksStayUntilTheUserTouchesALoadedPageThenOpenTheWebScreen() {
        ShadowActivity shadowHost = shadowOf(host);
        wrapper.loadUrl("http://campus.example/home");
        // touches are swallowed while the page loads, and a redirect loads in place
        assertTrue(touch());
        assertFalse(linkClicked("http://campus.example/redirected"));
        assertNull(shadowHost.getNextStartedActivity());

        finishLoading("Home");
        // After the page has finished, touches reach the page (not consumed) and an http link is
        // handled by the wrapper.
        assertFalse(touch());
        assertTrue(linkClicked("http://campus.example/article?id=9"));
        Intent web = shadowHost.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link's URL goes unchanged into WebViewActivity's EXTRA_WEB_PATH extra.
        assertEquals("http://campus.example/article?id=9", web.getStringExtra(WebViewActivity.EXTRA_WEB_PATH));

        // phone links go to the dialer, other schemes to whichever app can browse them
        assertTrue(linkClicked("tel:10086"));
        Intent dial = shadowHost.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        assertTrue(linkClicked("alipays://platformapi/startapp"));
        Intent other = shadowHost.getNextStartedActivity();
        // Other schemes go out as a browsable VIEW intent whose data is the link itself.
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("alipays://platformapi/startapp"), other.getData());
    }
}
