/*
 * The tests start ShareActivity through either of its two intent factories and click one button.
 * Depending on the button, they expect an ACTION_SEND intent aimed at that platform's package, a
 * "not installed" toast, or nothing at all. In every case, the activity is expected to finish
 * after the choice.
 */
package com.eldavik.gmp.zhxy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.eldavik.gmp.zhxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel: each platform button hands the page to that app, or says the app is missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void install(String packageName) {
        // A bare PackageInfo registered with the shadow package manager is enough for the package
        // manager to report the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ShareActivity start(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareToAppNotInstalledShowsItsToastAndCloses() {
        // No package is installed in this test, so com.tencent.mm is absent when the WeChat button
        // is clicked.
        ShareActivity activity = start(ShareActivity.createIntentWithFields(context,
                "Sports day", "Come along", "https://campus.example/s/2", "https://campus.example/i.png"));

        activity.findViewById(R.id.tvShareToWeixin).performClick();

        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachButtonHandsThePageToItsInstalledApp() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        SocialShareBean bean = new SocialShareBean("Sports day", "Come along", "https://campus.example/i.png",
                "https://campus.example/s/2");
        // The two arrays run in parallel: both WeChat buttons expect com.tencent.mm, and the QQ
        // and Qzone buttons expect com.tencent.mobileqq.
        int[] buttons = {R.id.tvShareToWeixin, R.id.tvShareToWeixinCircle, R.id.tvShareToQQ, R.id.tvShareToQzone};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqq"};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh activity is built on each pass because every click finishes the previous
            // one.
            ShareActivity activity = start(ShareActivity.createIntent(context, bean));

            activity.findViewById(buttons[i]).performClick();

            Intent handed = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, handed.getAction());
            assertEquals(apps[i], handed.getPackage());
            assertEquals("Sports day", handed.getStringExtra(Intent.EXTRA_SUBJECT));
            // The shared text joins the content and the URL with a newline; the icon is not part
            // of it.
            assertEquals("Come along\nhttps://campus.example/s/2", handed.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cancelClosesWithoutSharing() {
        // The icon is null here, so the factory is also exercised without one.
        ShareActivity activity = start(ShareActivity.createIntentWithFields(context, "t", "c", "https://campus.example", null));

        activity.findViewById(R.id.tvShareCancel).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
