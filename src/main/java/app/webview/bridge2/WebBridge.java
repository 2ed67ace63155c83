/*
 * Two-way page bridge: executeJsMethod calls page scripts, and scripts call the annotated
 * executeBindMethod. Host Activity events are forwarded through the lifecycle hooks.
 */
package app.webview.bridge2;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public interface WebBridge extends WebBridgeContext {
    //调用js方法
    void executeJsMethod(String methodName, String params);

    //设置在java层提供给js层的方法
    @JavascriptInterface
    String executeBindMethod(String methodName, String jsonParams);

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void finish();

}
