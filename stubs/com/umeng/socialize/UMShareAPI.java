// Stand-in for Umeng socialize's UMShareAPI (social sign-in and share services). Whether a
// platform's app is installed is answered from the PackageManager; sign-in answers that the
// service is not available here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The stand-in keeps no state of its own, so each call wraps the given context. */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** True when the app serving the platform is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in with the platform and fetches the user's profile: the service is not available here. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new Throwable(platform.getShowWord() + "登录服务在此不可用"));
            }
        });
    }

    /** Results of the platforms' own screens; a share here is answered when it is handed over. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
