/*
 * Opens the barcode scanner at the page's request and hands the scanned text to a page function.
 * The request JSON names the callback in "parCallBack", and may carry "parValue", itself a JSON
 * string whose "url" is passed to the scanner. The activity start is posted to the main looper.
 * The result returns through onActivityResult with request code 4.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.scan.ScanBracodeActivity;

import app.webview.bridge2.BaseJsExecutor;

public class ScanBarcodeJsExecutor extends BaseJsExecutor {

    public static final String method_scan_barcode = "scanBarcode";

    /**
     * Kept from the request until the scan result arrives. Each new request overwrites it.
     */
    public String jsCallbackMethod;

    private String targetUrl;

    public ScanBarcodeJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    public String getMethodValue(Context ctx, String methodName, String text) {
        if (method_scan_barcode.equals(methodName) && !TextUtils.isEmpty(text)) {
            JSONObject obj = JSON.parseObject(text);
            jsCallbackMethod = obj.getString("parCallBack");
            // Reset on every request, so a previous request's url never reaches the scanner.
            targetUrl = null;
            if (obj.containsKey("parValue")) {
                // parValue is parsed a second time. For example "{\"url\":\"x\"}" gives a
                // targetUrl of "x".
                targetUrl = JSON.parseObject(obj.getString("parValue")).getString("url");
            }
            // Script calls arrive off the main thread, so the activity launch is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> launchScanner());
        }
        // Returns "true" even for another method name or empty text; in those cases no scanner is
        // opened.
        return "true";
    }

    private void launchScanner() {
        Intent intent = new Intent(getContext(), ScanBracodeActivity.class);
        intent.putExtra("url", targetUrl);
        getContext().startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With callback "onScan" and a scan of abc, the page runs javascript:onScan("abc"). Other
        // codes and results go to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            // 扫描结果以JSON字符串字面量传入脚本，避免引号破坏脚本
            getWebView().loadUrl(String.format("javascript:%s(%s)", jsCallbackMethod, JSON.toJSONString(scanResult)));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_scanBarcode";
    }
}
