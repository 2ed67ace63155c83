/*
 * Gives a bridge's binder name, its settable host Activity, and its WebView.
 */
package app.webview.bridge2;

import android.app.Activity;
import android.webkit.WebView;

public interface WebBridgeContext {

    String getBinderName();

    void setContext(Activity activity);

    Activity getContext();

    WebView getWebView();

}
