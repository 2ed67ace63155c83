/*
 * Binds sendRemoteNotification under wanxiao_push. It builds a PluginMsgPushReqData holding the
 * raw request text and returns an empty string. Any other method name throws
 * UnsupportedOperationException.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.eldavik.gmp.zhxy.webview.entity.PluginMsgPushReqData;

import app.webview.bridge2.BaseJsExecutor;

public class PluginMsgPushJsExecutor extends BaseJsExecutor {

    public static final String METHOD_PLUGIN_MSGPUSH = "sendRemoteNotification";

    public PluginMsgPushJsExecutor(WebView webview) {
        super(webview);
    }

    @Override
    public String getMethodValue(Context ctx, String methodName, String text) {
        if (METHOD_PLUGIN_MSGPUSH.equals(methodName)) {
            PluginMsgPushReqData data = new PluginMsgPushReqData();
            data.setParames(text);
            return "";
        }else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
    }


    @Override
    public String getBinderName() {
        return "wanxiao_push";
    }
}
