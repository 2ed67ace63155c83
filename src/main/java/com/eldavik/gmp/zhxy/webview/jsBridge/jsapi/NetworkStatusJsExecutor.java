/*
 * Answers the page's getNetworkStatus call synchronously with the current network type in lower
 * case, and throws for any other method name.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.eldavik.gmp.hnjxy.commonlib.utils.NetworkUtils;

import app.webview.bridge2.BaseJsExecutor;

/**
 * 业务前缀：network 页面获取当前网络类型（wifi、4g ... ，无网络为 no）
 */
public class NetworkStatusJsExecutor extends BaseJsExecutor {

    public static final String METHOD_GET_NETWORK_STATUS = "getNetworkStatus";

    public NetworkStatusJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    public String getMethodValue(Context context, String methodName, String text) {
        if (METHOD_GET_NETWORK_STATUS.equals(methodName)) {
            // NETWORK_WIFI -> wifi，与上报设备信息时的写法一致
            return NetworkUtils.getNetworkType().name().replace("NETWORK_", "").toLowerCase();
        } else {
            // An unknown method name fails with an exception instead of returning a value.
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_network";
    }
}
