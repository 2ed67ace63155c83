/*
 * Drives the JS bridge of a real WebViewActivity under Robolectric. setUp stores a logged-in user
 * and a token in SessionStore and then builds the activity, so each test finds the bridge objects
 * registered on its WebView. Every test goes through call, which looks up a binder by name,
 * invokes executeBindMethod as page script would, and then idles the main looper. Answers sent
 * back to the page are read as the WebView's last loaded URL through lastJs, and callbackJson
 * parses the JSON argument of a callback script. An unknown method name throws
 * UnsupportedOperationException on most binders, which assertUnsupported checks; the config binder
 * ignores it instead.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;
import com.eldavik.gmp.zhxy.scan.ScanBracodeActivity;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.config2.SessionStore;
import app.webview.bridge2.WebBridge;

/**
 * The page's JS objects, registered by JsApiHelper inside WebViewActivity, called as a page calls them:
 * window.<binder>.executeBindMethod(method, params).
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiHelperTest {

    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Stored before the activity is built. The authen test expects these exact values back:
        // nickName as name, customerName as customName_, account as mobile, guid as id, and the
        // token as token.
        LoginUserResult user = new LoginUserResult();
        user.setGuid("1001");
        user.setNickName("Li Lei");
        user.setCustomerCode("C01");
        user.setCustomerName("No.1 School");
        user.setAccount("13800000000");
        SessionStore.setUserInfo(user);
        SessionStore.setToken("tok-1");
        // setup() drives the activity through create, start and resume, so the title bar views and
        // the WebView exist when the tests look them up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_WEB_PATH, "http://campus.example/page")
                .putExtra(WebViewActivity.EXTRA_TITLE, "Page");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // This WebView's shadow holds the registered JS interfaces and records every URL or script
        // loaded into it.
        webView = activity.findViewById(R.id.webViewExpert);
    }

    private String call(String binder, String method, String params) {
        // The cast expects each binder to be a WebBridge; a name that was never registered gives
        // null, and the next line then throws NullPointerException.
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface(binder);
        String answer = bridge.executeBindMethod(method, params);
        // The answer is captured first, so it is the method's own return value. Idling then runs
        // work the bridge posted to the main thread, such as view changes or loadUrl calls, so
        // lastJs and the view state reflect the call.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String lastJs() {
        // Answers reach the page as loadUrl calls with a javascript: scheme, so the newest one is
        // the last loaded URL. Plain page URLs loaded by menu clicks land here too.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void assertUnsupported(String binder, String method, String params) {
        // fail throws AssertionError, which the catch below does not take, so a call that returns
        // normally still fails the test.
        try {
            call(binder, method, params);
            fail("expected UnsupportedOperationException for " + method);
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void configIsSavedUpdatedAndReadBack() {
        // setConfig answers null. Setting the same key again overwrites it, so theme reads back as
        // light, not dark.
        assertNull(call("wanxiao_config", "setConfig", "{\"key\":\"theme\",\"value\":\"dark\"}"));
        call("wanxiao_config", "setConfig", "{\"key\":\"lang\",\"value\":\"zh\"}");
        call("wanxiao_config", "setConfig", "{\"key\":\"theme\",\"value\":\"light\"}");

        call("wanxiao_config", "getConfig", "{\"key\":\"theme\"}");
        assertEquals("javascript:wanxiao._getConfig('light')", lastJs());
        call("wanxiao_config", "getConfig", "{\"key\":\"lang\"}");
        assertEquals("javascript:wanxiao._getConfig('zh')", lastJs());

        // an unknown method is ignored: nothing is sent to the page
        assertNull(call("wanxiao_config", "removeConfig", "{\"key\":\"lang\"}"));
        // The unchanged last URL shows that removeConfig sent nothing to the page and did not
        // throw.
        assertEquals("javascript:wanxiao._getConfig('zh')", lastJs());

        // quotes and backslashes reach the page as they were saved
        call("wanxiao_config", "setConfig", "{\"key\":\"motto\",\"value\":\"it's a\\\\b\"}");
        call("wanxiao_config", "getConfig", "{\"key\":\"motto\"}");
        assertEquals("javascript:wanxiao._getConfig('it\\'s a\\\\b')", lastJs());
    }

    @Test
    public void tokenAndUserJsonComeFromTheSession() {
        // getToken answers exactly what SessionStore.getSession returns at the time of the call.
        assertEquals(SessionStore.getSession(), call("wanxiao_authen", "getToken", null));

        JSONObject user = JSON.parseObject(call("wanxiao_authen", "getUserJsonValue", null));
        assertEquals("Li Lei", user.getString("name"));
        assertEquals("No.1 School", user.getString("customName_"));
        assertEquals("13800000000", user.getString("mobile"));
        assertEquals("1001", user.getString("id"));
        assertEquals("tok-1", user.getString("token"));

        assertUnsupported("wanxiao_authen", "getPassword", null);
    }

    @Test
    public void closeActivityFinishesTheHost() {
        // closeWindow answers null and leaves the host running; closeActivity is the call that
        // finishes it.
        assertNull(call("wanxiao_default", "closeWindow", null));
        assertFalse(activity.isFinishing());

        call("wanxiao_default", "closeActivity", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuWithOneItemLoadsItsUrlAndSeveralItemsOpenAList() {
        View menuLayout = activity.findViewById(R.id.title_right_layout);
        TextView menuTitle = activity.findViewById(R.id.title_right_text);
        View menuIcon = activity.findViewById(R.id.title_right_image);

        // With one item, setMenu answers "true" and shows the item's title as text with the icon
        // hidden. A click then loads the item's url straight into the WebView, not a script.
        assertEquals("true", call("wanxiao_menu", "setMenu", "[{\"title\":\"Help\",\"url\":\"http://campus.example/help\"}]"));
        assertEquals(View.VISIBLE, menuLayout.getVisibility());
        assertEquals("Help", menuTitle.getText().toString());
        assertEquals(View.GONE, menuIcon.getVisibility());
        menuLayout.performClick();
        assertEquals("http://campus.example/help", lastJs());

        // With two items the icon replaces the text, and a click opens a popup list instead of
        // loading a page.
        call("wanxiao_menu", "setMenu", "[{\"title\":\"Notes\",\"url\":\"http://campus.example/notes\"},"
                + "{\"title\":\"Marks\",\"url\":\"http://campus.example/marks\"}]");
        assertEquals(View.VISIBLE, menuIcon.getVisibility());
        assertEquals(View.GONE, menuTitle.getVisibility());
        menuLayout.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second item, Marks. Choosing it loads that item's url and dismisses
        // the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("http://campus.example/marks", lastJs());
        assertFalse(popup.isShowing());

        call("wanxiao_menu", "hideMenu", null);
        assertEquals(View.GONE, menuLayout.getVisibility());
        call("wanxiao_menu", "showMenu", null);
        assertEquals(View.VISIBLE, menuLayout.getVisibility());

        // broken JSON is caught while rendering: the menu stays as it was
        assertEquals("true", call("wanxiao_menu", "setMenu", "[{\"title\":"));
        assertEquals(2, list.getAdapter().getCount());
        assertUnsupported("wanxiao_menu", "setMenus", "[]");
    }

    @Test
    public void menu1ClickAnswersTheItemIdToThePage() {
        View menuLayout = activity.findViewById(R.id.title_right_layout);

        // setMenu1 takes an object whose data array holds an id and a title. With one item, a
        // click answers that id to the page through _setMenu1 rather than loading a url.
        call("wanxiao_menu1", "setMenu1", "{\"data\":[{\"id\":\"3\",\"title\":\"Save\"}],\"type\":\"list\"}");
        menuLayout.performClick();
        assertEquals("javascript:wanxiao._setMenu1('3')", lastJs());

        // Two items open the popup list, and position 1 answers the second id, 8.
        call("wanxiao_menu1", "setMenu1", "{\"data\":[{\"id\":\"7\",\"title\":\"Edit\"},{\"id\":\"8\",\"title\":\"Delete\"}]}");
        menuLayout.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 1, 1);
        assertEquals("javascript:wanxiao._setMenu1('8')", lastJs());

        // setMenu belongs to the wanxiao_menu binder, so this binder rejects it.
        assertUnsupported("wanxiao_menu1", "setMenu", "[]");
    }

    @Test
    public void titleAndNavbarColourChangeTheTitleBar() {
        TextView title = activity.findViewById(R.id.title_text);
        View header = activity.findViewById(R.id.ll_header);

        // setTitle takes the raw string as params, not JSON, and non-ASCII text passes through
        // unchanged.
        assertEquals("true", call("wanxiao_title", "setTitle", "Grades"));
        assertEquals("Grades", title.getText().toString());
        call("wanxiao_title", "setTitle", "成绩单");
        assertEquals("成绩单", title.getText().toString());
        assertUnsupported("wanxiao_title", "getTitle", null);

        // Style light makes the title text white. The colour #ffb82f becomes an opaque header
        // background, read back as 0xFFFFB82F.
        assertEquals("true", call("wanxiao_setNavbarColor", "setNavbarColor", "{\"color\":\"#ffb82f\",\"style\":\"light\"}"));
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(0xFFFFB82F, colorOf(header.getBackground()));

        // A colour without # is accepted too: ffffff gives a white background, and style normal
        // restores the title_text_color resource.
        call("wanxiao_setNavbarColor", "setNavbarColor", "{\"color\":\"ffffff\",\"style\":\"normal\"}");
        assertEquals(activity.getResources().getColor(R.color.title_text_color), title.getCurrentTextColor());
        assertEquals(Color.WHITE, colorOf(header.getBackground()));

        // a colour that does not parse is refused and changes nothing
        assertEquals("false", call("wanxiao_setNavbarColor", "setNavbarColor", "{\"color\":\"blue-ish\",\"style\":\"light\"}"));
        assertEquals(Color.WHITE, colorOf(header.getBackground()));
        assertEquals(activity.getResources().getColor(R.color.title_text_color), title.getCurrentTextColor());
    }

    /**
     * The header background may come back as a ColorDrawable or a ShapeDrawable. Any other type
     * throws ClassCastException in the cast below.
     */
    private static int colorOf(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return ((android.graphics.drawable.ShapeDrawable) drawable).getPaint().getColor();
    }

    @Test
    public void networkStatusAnswersTheActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network set as the active one makes getNetworkStatus answer "wifi";
        // with no active network it answers "no".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call("wanxiao_network", "getNetworkStatus", null));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no", call("wanxiao_network", "getNetworkStatus", null));

        // This name differs from getNetworkStatus only by two swapped letters and still throws, so
        // method names must match exactly.
        assertUnsupported("wanxiao_network", "getNetwrokStatus", null);
    }

    @Test
    public void shareShowsTheChannelsAndAnswersTheResult() {
        // no link to share: refused, no panel
        assertEquals("false", call("wanxiao_share", "share", "{\"title\":\"Sports day\"}"));
        // No dialog has been shown earlier in this test, so a null latest dialog means share
        // refused before building the panel.
        assertNull(ShadowDialog.getLatestDialog());

        String params = "{\"title\":\"Sports day\",\"content\":\"Come along\",\"url\":\"http://campus.example/sports\"}";
        assertEquals("true", call("wanxiao_share", "share", params));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // With nothing installed yet, this channel answers _shareCallback with result false and a
        // non-empty message.
        panel.findViewById(R.id.tv_share_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject failed = callbackJson("javascript:wanxiao._shareCallback('");
        assertFalse(failed.getBooleanValue("result"));
        assertTrue(failed.getString("message").length() > 0);

        // After this package is installed in the shadow package manager, the other channel sends
        // an ACTION_SEND intent whose text carries the url, and the callback reports result true.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // share is called again, so a fresh panel becomes the latest dialog.
        call("wanxiao_share", "share", params);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://campus.example/sports"));
        assertTrue(callbackJson("javascript:wanxiao._shareCallback('").getBooleanValue("result"));
    }

    @Test
    public void commonCallbackAnswersTheLatestCallbackName() {
        // The later name replaces the earlier one: a CallbackParameter sent with action
        // js_callback is answered to _second, carrying code 1 in its JSON.
        call("wanxiao_callback", "commonCallback", "wanxiao._first");
        call("wanxiao_callback", "commonCallback", "wanxiao._second");
        CallbackParameter param = new CallbackParameter();
        param.setCode(1);
        param.send(activity, "js_callback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbackJson("javascript:wanxiao._second('").getIntValue("code"));
    }

    private JSONObject callbackJson(String prefix) {
        String js = lastJs();
        assertTrue(js, js.startsWith(prefix));
        // The prefix ends at the opening quote, and the last two characters are the closing quote
        // and parenthesis. For javascript:f('{"a":1}') the substring is {"a":1}.
        return JSON.parseObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void scanStartsTheScannerAndHandsTheCodeToThePage() {
        // no parameters: nothing is started
        assertEquals("true", call("wanxiao_scanBarcode", "scanBarcode", ""));
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getNextStartedActivityForResult());

        // parValue is itself a JSON string, and its url field becomes the url extra of the scanner
        // intent, started for result with request code 4. parCallBack names the page function that
        // receives the code.
        call("wanxiao_scanBarcode", "scanBarcode", "{\"parCallBack\":\"wanxiao._scanBarcodeCallback\","
                + "\"parValue\":\"{\\\"url\\\":\\\"http://campus.example/pay\\\"}\"}");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ScanBracodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4, started.requestCode);
        assertEquals("http://campus.example/pay", started.intent.getStringExtra("url"));

        // A RESULT_OK reply with a result extra makes the activity call the parCallBack function,
        // passing the code as a double-quoted JS string.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
        assertEquals("javascript:wanxiao._scanBarcodeCallback(\"6901234567892\")", lastJs());

        call("wanxiao_scanBarcode", "scanBarcode", "{\"parCallBack\":\"wanxiao._onCode\"}");
        started = shadow.getNextStartedActivityForResult();
        // Without parValue the scanner still starts. A double quote inside the code is escaped
        // with a backslash, so say "hi" arrives at the page intact.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "say \"hi\""));
        assertEquals("javascript:wanxiao._onCode(\"say \\\"hi\\\"\")", lastJs());
    }
}
