/*
 * Base bridge that holds the WebView and host Activity and sends strings into page scripts through
 * javascript: URLs. Script calls arrive at executeBindMethod and are routed to the subclass's
 * getMethodValue. Lifecycle hooks are empty defaults, and setContext must be called before the
 * dialog and bind methods run, since they use the stored Activity.
 */
package app.webview.bridge2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldavik.gmp.hnjxy.commonlib.web.js.JsResultTarget;

import app.device.StringUtils;
import app.toast.ToastUtil;

public abstract class BaseJsExecutor implements WebBridge, JsResultTarget {
    public ProgressDialog progressDialog;

    public BaseJsExecutor(WebView webView) {
        this.webView = webView;
    }

    private Activity context;

    private WebView webView;

    public void showToast(String msg) {
        ToastUtil.show(getContext(), msg);
    }


    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any open dialog first so the field refers to only one. The new dialog is
     * indeterminate, ignores outside taps, and can be cancelled only if cancal is true.
     */
    public void showProgressDialog(String msg, boolean cancal) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(context, null, msg, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancal);
    }

    @Override
    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public Activity getContext() {
        return context;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    //调用js方法
    @Override
    public void executeJsMethod(String methodName, String params) {
        if (webView == null) {
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }
        // Backslashes are escaped first so later escapes are not doubled. For example, it's
        // becomes it\'s and a line break becomes \n, which keeps the single-quoted JS string
        // literal intact. When params is null, String.format writes the text null inside the
        // quotes.
        String text = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl(String.format("javascript:%s('%s')", methodName, text));
    }

    /**
     * Subclasses map a method name and its JSON argument string to the string that
     * executeBindMethod returns to the script.
     */
    public abstract String getMethodValue(Context context, String methodName, String jsonParams);

    @Override
    @JavascriptInterface
    public String executeBindMethod(String methodName, String jsonParams) {
        // An empty or null name is rejected with an exception instead of being dispatched.
        if (StringUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("method invoked not found: " + methodName);
        }
        return getMethodValue(context, methodName, jsonParams);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void finish() {

    }

}
