/*
 * Keeps http, https, ftp and file URLs inside the WebView and hands every other scheme to an
 * external app as an intent. Page loads are cancelled on any SSL certificate error.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.device.Logger;

public class ThirdPartyWebViewClient extends WebViewClient {

    // 针对三方app通过url关联打开的方式
    private void startThirdPartyApp(Context context, String url) {
        // The URL is parsed as an intent URI and restricted to the browsable category. Component,
        // selector and URI-grant flags are cleared, so the link can only reach activities that
        // accept browsable intents and cannot grant URI access. A parse failure or a missing
        // handler is logged and ignored.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("startThirdpartyApp---" + e.getMessage());
        }
    }

    private boolean isWebUrl(String url) {
        return url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("ftp://") ||
                url.startsWith("file://");
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时取消加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("shouldOverrideUrlLoading  url=" + url);
        // 非网页链接交给第三方app打开
        if (!isWebUrl(url.toLowerCase())) {
            startThirdPartyApp(view.getContext(), url);
            // Returning true stops the WebView from trying to load the non-web scheme itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
