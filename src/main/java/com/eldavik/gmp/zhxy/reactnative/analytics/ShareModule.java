/*
 * Exposes one React Native method that turns JS arguments into a SocialShareBean, hands it to the
 * provider chosen by sharemedia, and reports the outcome through the JS callback. The activity is
 * held in a static field set by initSocialSDK. initSocialSDK has to run before share, because both
 * creating a provider and switching to the UI thread use that activity.
 */
package com.eldavik.gmp.zhxy.reactnative.analytics;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.eldavik.gmp.zhxy.share.SocialShareBean;

import app.share.ShareCallback;
import app.share.ShareFactory;
import app.share.ShareProvider;

/**
 * 友盟分享的RN模块：JS 通过它把网页分享到微信、朋友圈、QQ、QQ空间、新浪微博。
 */
public class ShareModule extends ReactContextBaseJavaModule {

    /** The activity shares are started from (MainActivity gives itself at start). */
    private static Activity sActivity;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks this module up under this name in NativeModules, so renaming it breaks every JS
        // caller.
        return "UMShareModule";
    }

    public static void initSocialSDK(Activity activity) {
        sActivity = activity;
    }

    /**
     * Shares a web page. sharemedia: 0 微信, 1 朋友圈, 2 QQ, 3 QQ空间, 4 新浪微博. The callback gets
     * (code, message): 200 success, 0 failure, -1 cancelled.
     */
    @ReactMethod
    public void share(String text, String img, String weburl, String title, int sharemedia, Callback callback) {
        // An unknown sharemedia value is rejected before any UI work, and the callback still
        // receives code 0 with the value in the message.
        final ShareProvider provider = getProvider(sharemedia);
        if (provider == null) {
            callback.invoke(0, "unknown platform " + sharemedia);
            return;
        }
        // The argument order differs from the JS call: title comes first, text becomes the
        // content, and img is used as the icon url.
        final SocialShareBean bean = new SocialShareBean(title, text, img, weburl);
        // React methods run off the main thread, so the provider's share call is moved to the UI
        // thread. Each provider outcome maps to exactly one code for the JS callback.
        sActivity.runOnUiThread(() -> provider.share(bean, new ShareCallback() {
            @Override
            public void onSuccess() {
                callback.invoke(200, "success");
            }

            @Override
            public void onFailure(String message) {
                callback.invoke(0, message);
            }

            @Override
            public void onCancel() {
                callback.invoke(-1, "cancel");
            }
        }));
    }

    /**
     * Creates a new provider on every call, using the static activity. Values 0 to 4 each select
     * one factory method, and any other value gives null.
     */
    private static ShareProvider getProvider(int sharemedia) {
        switch (sharemedia) {
            case 0:
                return ShareFactory.createWeixin(sActivity);
            case 1:
                return ShareFactory.createWeixinCircle(sActivity);
            case 2:
                return ShareFactory.createQQ(sActivity);
            case 3:
                return ShareFactory.createQzone(sActivity);
            case 4:
                return ShareFactory.createSinaWeibo(sActivity);
            default:
                return null;
        }
    }
}
