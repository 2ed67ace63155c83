/*
 * Handles the page's share call. It checks the JSON, builds a SocialShareBean, posts a task that
 * opens ShareDialog on the main thread, and answers "true" straight away. The user's platform
 * choice creates the matching provider. The shared shareCallback reports success, failure or
 * cancel back to the page by running the JS callback with a JSON result. The immediate "true"
 * therefore only means the request was accepted; the real outcome arrives later through the
 * callback.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.share.SocialShareBean;

import app.share.ShareCallback;
import app.share.ShareDialog;
import app.share.ShareFactory;
import app.webview.bridge2.BaseJsExecutor;

/**
 * 业务前缀：share 页面分享（与标题栏分享按钮一样弹出分享面板）
 * 参数 {"title","content","icon"（图片地址，可无）,"url"}；结果回调 wanxiao._shareCallback('{"result":true}')
 */
public class ShareJsExecutor extends BaseJsExecutor {

    public static final String METHOD_SHARE = "share";

    public static final String METHOD_CALL_BACK = "wanxiao._shareCallback";

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The same instance is given to every provider this executor creates, and it holds no
     * per-share state.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess() {
            sendResult(true, "");
        }

        @Override
        public void onFailure(String message) {
            sendResult(false, message);
        }

        @Override
        public void onCancel() {
            // A cancel is reported as a failure with the message "cancel", so the page sees result
            // false.
            sendResult(false, "cancel");
        }
    };

    public ShareJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    public String getMethodValue(Context context, String methodName, String text) {
        if (METHOD_SHARE.equals(methodName)) {
            if (TextUtils.isEmpty(text)) {
                return "false";
            }
            JSONObject obj = JSON.parseObject(text);
            String url = obj.getString("url");
            // url is the only required field; title and content may be null.
            if (TextUtils.isEmpty(url)) {
                return "false";
            }
            String title = obj.getString("title");
            String content = obj.getString("content");
            String icon = obj.getString("icon");
            // Without an icon the bean uses the bundled icon_default_picture resource.
            // Integer.valueOf selects the resource-id constructor.
            final SocialShareBean bean = TextUtils.isEmpty(icon)
                    ? new SocialShareBean(title, content, Integer.valueOf(R.drawable.icon_default_picture), url)
                    : new SocialShareBean(title, content, icon, url);
            // Posted to the main looper because the dialog is a UI element, so the page already
            // has its "true" before the dialog appears.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(bean);
                }
            });
            return "true";
        } else {
            throw new UnsupportedOperationException("not found method: " + methodName);
        }
    }

    private void showShareDialog(final SocialShareBean bean) {
        ShareDialog dialog = new ShareDialog(getContext());
        // The listener is set right after show. A platform choice needs a later touch, which the
        // UI thread handles only after this method returns.
        dialog.show();
        dialog.setOnShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onWeixinCircle() {
                // Each choice creates a fresh provider from the executor's context and gives it
                // the same bean and callback.
                ShareFactory.createWeixinCircle(getContext()).share(bean, shareCallback);
            }

            @Override
            public void onWeixin() {
                ShareFactory.createWeixin(getContext()).share(bean, shareCallback);
            }

            @Override
            public void onSinaWeibo() {
                ShareFactory.createSinaWeibo(getContext()).share(bean, shareCallback);
            }

            @Override
            public void onQzone() {
                ShareFactory.createQzone(getContext()).share(bean, shareCallback);
            }

            @Override
            public void onQQ() {
                ShareFactory.createQQ(getContext()).share(bean, shareCallback);
            }
        });
    }

    /**
     * Builds {"result":true} on success and {"result":false,"message":...} otherwise; the message
     * is dropped when result is true.
     */
    private void sendResult(boolean result, String message) {
        JSONObject obj = new JSONObject();
        obj.put("result", result);
        if (!result) {
            obj.put("message", message);
        }
        // Passes the JSON text to the page function named by METHOD_CALL_BACK; a cancel, for
        // example, sends {"result":false,"message":"cancel"}.
        executeJsMethod(METHOD_CALL_BACK, obj.toJSONString());
    }

    @Override
    public String getBinderName() {
        return "wanxiao_share";
    }
}
