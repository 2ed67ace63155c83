/*
 * A WebView subclass that configures itself on construction: it applies fixed WebSettings,
 * installs a ThirdPartyWebViewClient and a FileChooserWebChromeClient, accepts cookies including
 * third-party ones, and uses a hardware layer. The chrome client is kept in a field so callers can
 * reach it through getWebChromeClientExpert, and the typed setWebChromeClient overload keeps that
 * field and the installed client in step.
 */
package com.eldavik.gmp.hnjxy.commonlib.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.webview.FileChooserWebChromeClient;
import app.webview.ThirdPartyWebViewClient;

public class WebViewExpert extends WebView {

    /**
     * Set in init and by the typed setWebChromeClient; it stays null when init was skipped in edit
     * mode.
     */
    private FileChooserWebChromeClient mWebChromeClientExpert;

    public FileChooserWebChromeClient getWebChromeClientExpert() {
        return mWebChromeClientExpert;
    }

    public WebViewExpert(Context context) {
        this(context, null);
    }

    public WebViewExpert(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Edit mode skips init entirely, including its cast of the context to Activity.
        if (!isInEditMode()) {
            init();
        }
    }

    public void init() {
        initWebSetting();

        // set our WebViewClient
        setWebViewClient(new ThirdPartyWebViewClient());

        // set our WebChromeClient
        mWebChromeClientExpert = new FileChooserWebChromeClient((Activity) getContext());
        setWebChromeClient(mWebChromeClientExpert);

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, third-party cookie acceptance is a per-WebView setting, which
            // is why this call takes the view itself.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }


        // set performance and features
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Called at the start of init. JavaScript, DOM storage and the database API are enabled, while
     * file access, including from file: URLs, is disabled.
     */
    public void initWebSetting() {
        WebSettings ws = getSettings();
        // set webview_cache
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
        // setting understanding of viewport
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // set supporting media
        ws.setSaveFormData(true);
        ws.setLoadsImagesAutomatically(true);

        // set JavaScript attack
        ws.setAllowFileAccess(false); // file system attack
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ws.setAllowFileAccessFromFileURLs(false); // js attack to file resource
            ws.setAllowUniversalAccessFromFileURLs(false); // js attack to other resource
        }

        // misc settings
        ws.setSavePassword(true);
        ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Lollipop on: an https page loads no http sources (images, frames, scripts)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

    }

    /**
     * Java picks this overload only when the argument's static type is FileChooserWebChromeClient;
     * a plain WebChromeClient goes to the inherited method and leaves the field unchanged.
     */
    public void setWebChromeClient(FileChooserWebChromeClient mWebChromeClientExpert) {
        this.mWebChromeClientExpert = mWebChromeClientExpert;
        super.setWebChromeClient(mWebChromeClientExpert);
    }

}
