/*
 * Builds a ShareProvider bound to the given activity for one Umeng platform: WEIXIN,
 * WEIXIN_CIRCLE, QQ, QZONE or SINA. Each call makes a new provider and keeps nothing.
 */
package app.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 各分享平台的入口
 */
public class ShareFactory {

    public static ShareProvider createWeixin(Activity activity) {
        return new ShareProvider(activity, SHARE_MEDIA.WEIXIN);
    }

    public static ShareProvider createWeixinCircle(Activity activity) {
        return new ShareProvider(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static ShareProvider createQQ(Activity activity) {
        return new ShareProvider(activity, SHARE_MEDIA.QQ);
    }

    public static ShareProvider createQzone(Activity activity) {
        return new ShareProvider(activity, SHARE_MEDIA.QZONE);
    }

    public static ShareProvider createSinaWeibo(Activity activity) {
        return new ShareProvider(activity, SHARE_MEDIA.SINA);
    }
}
