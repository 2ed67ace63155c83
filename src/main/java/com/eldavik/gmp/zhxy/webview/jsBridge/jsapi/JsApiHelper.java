/*
 * Builds the JavaScript bridge objects for one WebView, exposes each to page scripts under its
 * binder name, and passes the host activity's lifecycle callbacks on to them. The constructor
 * stores the WebView, context and nav bar first, because executor construction reads all three.
 * Title, menu and nav-bar color executors are added only when a nav bar is supplied. finish,
 * onActivityResult, onPause and onResume reach both lists, while onDestroy and onNewIntent reach
 * only the executor list.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.web.WebNavBar;
import app.webview.bridge2.BridgeLifecycle;
import app.webview.bridge2.WebBridge;

import java.util.ArrayList;
import java.util.List;

public class JsApiHelper implements JsApiInterface {

    private Context context;

    private WebView webView;

    private WebNavBar navBar;

    /**
     * Registration order is also the order in which every lifecycle call and activity result is
     * delivered.
     */
    private List<WebBridge> executors = new ArrayList<>();

    /**
     * Bound under getInterfaceName rather than getBinderName. It receives finish,
     * onActivityResult, onPause and onResume, but not onDestroy or onNewIntent.
     */
    private List<BridgeLifecycle> extraExecutors = new ArrayList<>();

    public JsApiHelper(Context context, WebView webView, WebNavBar navBar) {
        this.context = context;
        this.webView = webView;
        this.navBar = navBar;
        registerExecutors();
        registerExtraExecutors();
    }

    private void registerExecutors() {
        executors.add(new AuthenticateJsExecutor(webView));
        executors.add(new DefaultJsExecutor(webView));
        executors.add(new ShareJsExecutor(webView));
        executors.add(new CameraJsExecutor(webView));
        executors.add(new PluginMsgPushJsExecutor(webView));
        executors.add(new LocaltionJsExecutor(webView));
        executors.add(new ScanBarcodeJsExecutor(webView));
        executors.add(new NetworkStatusJsExecutor(webView));
        executors.add(new SelectImageJsExecutor(webView));
        executors.add(new SelectImage1JsExecutor(webView));
        executors.add(new Html5JsExecutor(webView));
        executors.add(new CallbackJsExecutor(webView));
        executors.add(new AboutPhoneJsExector(webView));
        executors.add(new BLEJsExecutor(webView, context));

        // Without a nav bar, addJavascriptInterface is never called for these four, so scripts
        // cannot reach the title, menu or color objects.
        if (navBar != null) {
            executors.add(new TitleJsExecutor(webView, navBar.getTitleView()));
            // The nav bar's menu layout must be a LinearLayout, or this cast throws
            // ClassCastException.
            executors.add(new MenuJsExecutor(webView, navBar.getMenuIcon(), navBar.getMenuTitle(), (LinearLayout)navBar.getMenuLayout(), navBar));
            executors.add(new Menu1JsExecutor(webView, navBar.getMenuIcon(), navBar.getMenuTitle(), (LinearLayout)navBar.getMenuLayout(), navBar));
            executors.add(new SetNavbarColorJsExecutor(webView, navBar));
        }

        for (WebBridge e : executors) {
            // The Context given to the constructor must be an Activity, or this cast throws during
            // construction.
            e.setContext((Activity) context);
            webView.addJavascriptInterface(e, e.getBinderName());
        }
    }

    private void registerExtraExecutors() {
        for (BridgeLifecycle e : extraExecutors) {
            webView.addJavascriptInterface(e, e.getInterfaceName());
        }
    }

    @Override
    public void finish() {
        for (WebBridge e : executors) {
            e.finish();
        }
        for (BridgeLifecycle e : extraExecutors) {
            e.finish();
        }
    }

    /**
     * The instanceof test also matches Menu1JsExecutor, a subclass. Both hold the same menu
     * layout, so both hide it.
     */
    public void hideMenu() {
        for (WebBridge e : executors) {
            if (e instanceof MenuJsExecutor) {
                ((MenuJsExecutor) e).hideMenu();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every executor sees every result and filters by its own request code, for example 4 for
        // the scanner and 98, 97 and 99 for the image pickers.
        for (WebBridge e : executors) {
            e.onActivityResult(requestCode, resultCode, data);
        }
        for (BridgeLifecycle e : extraExecutors) {
            e.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onDestroy() {
        for (WebBridge e : executors) {
            e.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (WebBridge e : executors) {
            e.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (WebBridge e : executors) {
            e.onPause();
        }
        for (BridgeLifecycle e : extraExecutors) {
            e.onPause();
        }

    }

    @Override
    public void onResume() {
        for (WebBridge e : executors) {
            e.onResume();
        }
        for (BridgeLifecycle e : extraExecutors) {
            e.onResume();
        }
    }

}
