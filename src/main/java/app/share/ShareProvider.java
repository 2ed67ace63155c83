/*
 * Shares a web link to one fixed Umeng platform from the activity it was built with. share builds
 * a UMWeb from the bean's URL, title and content, adds a thumbnail when the bean has one, and
 * starts a ShareAction. That action's listener forwards the platform's outcome to the given
 * ShareCallback. ShareSetup.onActivityResult passes activity results on to Umeng.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.eldavik.gmp.zhxy.share.SocialShareBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享到一个平台（通过友盟分享）
 */
public class ShareProvider {

    private final Activity activity;

    private final SHARE_MEDIA platform;

    public ShareProvider(Activity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.platform = platform;
    }

    /**
     * 以网页形式分享
     */
    public void share(SocialShareBean bean, final ShareCallback callback) {
        UMWeb web = new UMWeb(bean.getUrl());
        web.setTitle(bean.getTitle());
        web.setDescription(bean.getContent());
        // A non-empty icon URL takes precedence over a resource icon; with neither, the link goes
        // out with no thumbnail. For example, an iconUrl of "" with iconRes set gives the resource
        // thumbnail.
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            web.setThumb(new UMImage(activity, bean.getIconUrl()));
        } else if (bean.getIconRes() != null) {
            web.setThumb(new UMImage(activity, bean.getIconRes()));
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    // The start of sharing is not reported; the callback hears only the final
                    // outcome, and it must not be null because each outcome calls it without a
                    // check.
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        // Only the throwable's message is passed on, and Throwable.getMessage may
                        // be null.
                        callback.onFailure(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        callback.onCancel();
                    }
                })
                .share();
    }
}
