/*
 * Sets the title TextView to whatever text the page passes, on the main thread, and answers "true"
 * at once; any other method name throws.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import app.webview.bridge2.BaseJsExecutor;

/**
 * 业务前缀：title 页面设置标题栏文字（参数即标题）
 */
public class TitleJsExecutor extends BaseJsExecutor {

    public static final String METHOD_SET_TITLE = "setTitle";

    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleView;

    public TitleJsExecutor(WebView webView, TextView titleView) {
        super(webView);
        this.titleView = titleView;
    }

    @Override
    public String getMethodValue(Context context, String methodName, final String text) {
        if (METHOD_SET_TITLE.equals(methodName)) {
            // Posted to the main looper because the TextView must be changed on the UI thread. The
            // text is applied as given, with no check for null or empty.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(text);
                }
            });
            // Returned before the posted task runs, so "true" only means the change was queued.
            return "true";
        } else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_title";
    }
}
