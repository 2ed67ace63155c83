package com.campus.kit.app.jsbridge.api;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 以 "TYJSBridge" 名称注入网页的 JS 对象
 */
public class JsBridgeApi {

    public JsBridgeApi(Activity activity, WebView webView) {
    }
}
