/*
 * Checks the colour in the page's JSON, returns "true" or "false" to the page at once, and applies
 * colour and style to the nav bar later on the main thread. The return value reports only whether
 * the colour parsed. The style string is passed through unchecked, and the bar changes only when
 * the posted task runs.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.web.WebNavBar;
import app.webview.bridge2.BaseJsExecutor;

/**
 * 业务前缀：setNavbarColor 页面设置标题栏颜色和样式
 * 参数 {"color":"#ffb82f"（可不带#）,"style":"normal" 黑色图标 / "light" 白色图标}
 */
public class SetNavbarColorJsExecutor extends BaseJsExecutor {

    public static final String METHOD_SET_NAVBAR_COLOR = "setNavbarColor";

    /**
     * Posts to the main looper so the nav bar is changed on the UI thread, whatever thread
     * getMethodValue runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WebNavBar navBar;

    public SetNavbarColorJsExecutor(WebView webView, WebNavBar navBar) {
        super(webView);
        this.navBar = navBar;
    }

    @Override
    public String getMethodValue(Context context, String methodName, String text) {
        if (METHOD_SET_NAVBAR_COLOR.equals(methodName)) {
            if (TextUtils.isEmpty(text)) {
                return "false";
            }
            JSONObject obj = JSON.parseObject(text);
            String colorText = obj.getString("color");
            // A missing style stays null and is passed on as it is.
            final String style = obj.getString("style");
            if (TextUtils.isEmpty(colorText)) {
                return "false";
            }
            final int color;
            try {
                // A missing # is added, so "ffb82f" and "#ffb82f" parse the same. A colour name
                // such as "red" becomes "#red" and is rejected by Color.parseColor.
                color = Color.parseColor(colorText.startsWith("#") ? colorText : "#" + colorText);
            } catch (IllegalArgumentException e) {
                // An unparseable colour returns "false" and nothing is posted.
                return "false";
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    navBar.onTitleBarStyleChanged(color, style);
                }
            });
            // "true" means the colour was accepted and the change is queued, not that the bar has
            // already changed.
            return "true";
        } else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_setNavbarColor";
    }
}
