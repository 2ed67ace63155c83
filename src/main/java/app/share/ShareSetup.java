/*
 * Forwards an activity's results to Umeng's share API; call it from the hosting activity's
 * onActivityResult so share outcomes can be delivered.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;

/**
 * 分享的设置与回调转发
 */
public class ShareSetup {

    /**
     * 把分享平台页面的返回结果交给友盟
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
