/*
 * Extends WebViewExpert with loading rules for this app. loadUrl(url, noFilterUrl) may append
 * session and device query parameters through appUrlArg. It then writes the logged-in user's
 * cookies for the target host through setAppInfoCookies and syncCookie, and loads the page with
 * fixed extra headers. initWebSetting tags the user agent and sends downloads to an external
 * viewer. encodeValue passes a string through the substitution table and CodecUtils, and scroll
 * changes go to an optional listener. Session data is read from SessionStore on each call, so a
 * load reflects whoever is logged in at that moment.
 */
package com.eldavik.gmp.zhxy.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.hnjxy.commonlib.webview.WebViewExpert;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;

import app.core.module.common.lib.util.CodecUtils;
import app.device.DeviceUtils;
import app.device.Logger;
import app.config2.SessionStore;
import app.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件描述：
 * 基于 WebViewExpert 封装的WebView，集中管理UA、cookie以及url参数的处理
 */

public class WXWebView extends WebViewExpert {

    /**
     * Callback with no arguments: it only signals that a scroll happened, not where to.
     */
    public interface OnScrollListener {
        void onScroll();
    }

    private OnScrollListener mOnScrollListener;

    //映射表
    public static Map<Character, Character> encodeMap = new HashMap<Character, Character>() {
        {
            // Each key has one replacement. encodeValue swaps a character for its value and leaves
            // characters with no entry, such as spaces or non-ASCII text, unchanged. '=' and '@'
            // map to each other.
            put('a', 'C');
            put('b', 'A');
            put('c', '6');
            put('d', 'B');
            put('e', '9');
            put('f', 'W');
            put('g', 'f');
            put('h', '5');
            put('i', 'I');
            put('j', 'T');
            put('k', 'F');
            put('l', 'z');
            put('m', 'E');
            put('n', 'm');
            put('o', 'g');
            put('p', 's');
            put('q', 'i');
            put('r', 'L');
            put('s', '2');
            put('t', 'w');
            put('u', 'q');
            put('v', 'U');
            put('w', 'a');
            put('x', 'R');
            put('y', 'd');
            put('z', 'M');
            put('A', 'J');
            put('B', 'O');
            put('C', 'y');
            put('D', '4');
            put('E', 'e');
            put('F', 'D');
            put('G', 'H');
            put('H', 'n');
            put('I', 'K');
            put('J', 'p');
            put('K', '0');
            put('L', 'V');
            put('M', '8');
            put('N', 'S');
            put('O', 'u');
            put('P', 'j');
            put('Q', 'k');
            put('R', 'o');
            put('S', 'h');
            put('T', 'l');
            put('U', '7');
            put('V', '1');
            put('W', 'N');
            put('X', '3');
            put('Y', 'Q');
            put('Z', 'c');
            put('0', 't');
            put('1', 'v');
            put('2', 'P');
            put('3', 'r');
            put('4', 'Y');
            put('5', 'X');
            put('6', 'G');
            put('7', 'b');
            put('8', 'x');
            put('9', 'Z');
            put('=', '@');
            put('@', '=');
        }
    };

    public WXWebView(Context context) {
        super(context);
    }

    public WXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 在url后面追加参数
     */
    private static String appUrlArg(String url) {
        String append = "";
        String temp = "";
        if (url.contains("#")) {
            append = url.substring(url.indexOf("#"));
            temp = url.substring(0, url.indexOf("#"));
        } else {
            temp = url;
        }

        StringBuilder newUrl = new StringBuilder(temp);

        Map<String, String> params = new HashMap<>();
        LoginUserResult userInfo = SessionStore.getUserInfo();
        // A parameter is skipped whenever its name appears anywhere in the url as plain text, in a
        // path or value as well as a key. customerId is also skipped when no user is logged in.
        if (userInfo != null && !url.contains("customerId")) {
            params.put("customerId", String.valueOf(userInfo.getCustomerCode()));
        }
        if (!url.contains("token")) {
            params.put("token", SessionStore.getToken());
        }
        if (!url.contains("versioncode")) {
            params.put("versioncode", String.valueOf(DeviceUtils.getVersionCode(BaseApplication.getAppContext())));
        }
        if (!url.contains("systemType")) {
            params.put("systemType", "Android");
        }
        if (!url.contains("UAinfo")) {
            params.put("UAinfo", "yunshangxiaoyuan");
        }

        // Uses & when the url already has a query, else ?. HashMap keeps no fixed order, so the
        // added parameters may appear in any order.
        newUrl.append(temp.contains("?") ? "&" : "?");
        int i = 0;
        for (String key : params.keySet()) {
            if (i > 0) {
                newUrl.append("&");
            }
            newUrl.append(key);
            newUrl.append("=");
            newUrl.append(params.get(key));
            i++;
        }
        newUrl.append(append);
        return newUrl.toString();
    }

    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }
        return url;
    }

    /**
     * 设置APP内部的cookie
     */
    private void setAppInfoCookies(String url) {
        // Cookies expire one month from now. Each ;-separated piece of the stored uid cookie, with
        // quotes removed, becomes its own cookie: "k1=v1; k2=v2" yields "k1=v1; expires=..." and
        // "k2=v2; expires=...". With no user or an empty cookie, the list is empty.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);
        String expires = "expires=" + f.format(c.getTime());
        ArrayList<String> list = new ArrayList<>();
        if (SessionStore.getUserInfo() != null && !TextUtils.isEmpty(SessionStore.getUserInfo().getUidCookie())) {
            String cookies = SessionStore.getUserInfo().getUidCookie().replace("\"", "");
            for (String cookie : cookies.split(";")) {
                list.add(cookie.trim() + "; " + expires);
            }
        }

        syncCookie(getDomain(url), list);
    }

    private void syncCookie(String url, ArrayList<String> cookies) {
        // createInstance must run before CookieSyncManager.getInstance is called on the older-API
        // path below. Each cookie gets the fixed domain and root path attributes appended.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String setDomain = "domain=.campus.example";
        String setDomainPath = "path=/";
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie + "; " + setDomain + "; " + setDomainPath);
            }
        }
        Logger.debug("设置cookie:" + url);
        // flush persists cookies on API 21 and later; older versions use CookieSyncManager.sync.
        // This runs even when no cookie was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 按映射表替换用户信息中的字符，再进行编码。
     *
     * @param info 用户信息
     * @return 编码后的信息
     */
    public String encodeValue(final String info) {
        // Null or empty input returns "" without encoding.
        if (TextUtils.isEmpty(info)) {
            Logger.debug("用户信息不存在");
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        char[] chars = info.toCharArray();
        for (Character key : chars) {
            Character value = encodeMap.get(key);
            if (value != null) {
                buffer.append(value);
            } else {
                buffer.append(key);
            }
        }

        try {
            // The substituted text is turned into UTF-8 bytes. Any exception from that step or
            // from CodecUtils shows a toast and returns "".
            return CodecUtils.encode(buffer.toString().getBytes("UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getContext(), "用户信息编码错误");
            return "";
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initWebSetting() {
        super.initWebSetting();
        //为WebView添加UA信息
        String oldUA = getSettings().getUserAgentString();
        // The marker is appended straight to the default user agent, with no separating space.
        String newUA = oldUA + "yunshangxiaoyuan";
        getSettings().setUserAgentString(newUA);
        Logger.debug("--WXWebView UA：" + newUA);

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The page does not handle downloads itself; the url goes to whichever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        });
    }

    public void loadUrl(String url, boolean noFilterUrl) {
        if (TextUtils.isEmpty(url)) {
            showToast("地址不合法");
        } else {
            String newUrl = url;
            // When noFilterUrl is true, the url loads as given; when false, the session and device
            // parameters are added.
            if (!noFilterUrl) {//根据参数确定是否在url后面自动添加参数
                newUrl = appUrlArg(url);
                Logger.debug("拼接参数后的url：" + url);
            }
            Map<String, String> headers = new HashMap<>();
            int versionCode = DeviceUtils.getVersionCode(getContext());
            headers.put("versioncode", String.valueOf(versionCode));
            headers.put("systemType", "Android");
            headers.put("UAinfo", "yunshangxiaoyuan");

            // Cookies are written before the load starts, so the first request already carries
            // them. The cookie host comes from the final url.
            setAppInfoCookies(newUrl);
            // Uses the WebView loadUrl overload that takes headers. The headers repeat the version
            // code, system type and UA marker that are also added as query parameters.
            loadUrl(newUrl, headers);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll change and passes no coordinates; if no listener is set, nothing
        // happens.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll();
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * 显示提示信息
     *
     * @param message 提示内容
     */
    public void showToast(String message) {
        ToastUtil.show(getContext().getApplicationContext(), message);
    }
}
