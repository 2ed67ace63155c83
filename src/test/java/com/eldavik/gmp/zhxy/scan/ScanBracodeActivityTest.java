/*
 * Each test writes a QR image of a chosen text to a temporary PNG and points the camera.stillImage
 * property at it. It then builds ScanBracodeActivity and drains the main looper, so the decoded
 * text has been handled before the assertions run. The assertions check where that text leads: a
 * web page, the result screen, a refusal toast, or a result returned to the caller. Login state
 * comes from SessionStore through logInSchool. tearDown clears the property so a later test never
 * sees an image left over from an earlier one.
 */
package com.eldavik.gmp.zhxy.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.push.jpush.JPushReceiverTest;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.config2.SessionStore;

/**
 * Scanning QR codes: the camera is given a still picture of a QR code made here
 * (the system property camera.stillImage), as if it were held in front of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanBracodeActivityTest {

    private static void showCamera(String text) throws Exception {
        // The UTF-8 character-set hint lets non-ASCII text, such as the library label in the
        // plain-text test, survive encoding and decoding unchanged.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // BitMatrix.get is true for a dark module, which becomes black; every other pixel
                // is white. All 300×300 pixels are written, so no pixel keeps the image's default
                // value.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        // The file is removed only when the JVM exits, so its path stays valid for the whole test.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The property is set before any activity is built; both scan() and
        // startedForAResultHandsTheCodeBack call this first.
        System.setProperty("camera.stillImage", file.getPath());
    }

    private static ScanBracodeActivity scan(String text) throws Exception {
        showCamera(text);
        ScanBracodeActivity activity = Robolectric.buildActivity(ScanBracodeActivity.class).setup().get();
        // Idling runs the tasks that setup queued on the main looper, so the outcome of the scan
        // is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void logInSchool(String customerCode) {
        // The user carries only a customer code, which is the value the scan tests compare with
        // the code's customerCode parameter.
        LoginUserResult.CurrentUserAuthInfo auth = new LoginUserResult.CurrentUserAuthInfo();
        auth.setCustomerCode(customerCode);
        LoginUserResult user = new LoginUserResult();
        user.setCurrentUserAuthInfo(auth);
        SessionStore.setUserInfo(user);
    }

    @After
    public void tearDown() {
        // Without this, tests that build the activity without showCamera, such as
        // emptyResultShowsToastAndCloses, would pick up the previous test's image path.
        System.clearProperty("camera.stillImage");
    }

    @Test
    public void httpUrlOpensWebScreen() throws Exception {
        ScanBracodeActivity activity = scan("https://campus.example/notice?id=9");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://campus.example/notice?id=9", started.getStringExtra("webpath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityOfLoggedInSchoolOpensItAndTellsJs() throws Exception {
        logInSchool("1001");
        // MainActivity is set up before the scan; afterwards the test expects a notice in
        // JPushReceiverTest.lastNotice.
        Robolectric.buildActivity(MainActivity.class).setup();

        ScanBracodeActivity activity = scan("https://campus.example/scan?activityUrl=https%3A%2F%2Fcampus.example%2Fact%2F7"
                + "&activityCode=A7&generalizeCode=G3&customerCode=1001");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://campus.example/act/7", started.getStringExtra("webpath"));
        WritableNativeMap notice = JPushReceiverTest.lastNotice();
        assertEquals("SCAN_TO_ACTIVITY", notice.getString("action"));
        assertEquals("A7", notice.getString("activityCode"));
        assertEquals("G3", notice.getString("generalizeCode"));
    }

    @Test
    public void activityOfAnotherSchoolIsRefused() throws Exception {
        logInSchool("1001");

        // customerCode 2002 differs from the logged-in 1001. The expected outcome is therefore a
        // toast, no started activity, and the scan screen finishing.
        ScanBracodeActivity activity = scan("https://campus.example/scan?activityUrl=https%3A%2F%2Fcampus.example%2Fact%2F7"
                + "&activityCode=A7&customerCode=2002");

        assertEquals("非本校活动，请核对学校后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainTextOpensResultScreenWhoseCopyButtonCopiesIt() throws Exception {
        // This text has no URL scheme, so the test expects the result screen rather than a web
        // page.
        ScanBracodeActivity activity = scan("图书馆 3楼 A-12");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanBracodeResultActivity.class.getName(), started.getComponent().getClassName());
        // The result screen is built from the very intent the scan screen started, so it sees the
        // same extras.
        ScanBracodeResultActivity result = Robolectric.buildActivity(ScanBracodeResultActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_content).getVisibility());
        assertEquals("图书馆 3楼 A-12", ((TextView) result.findViewById(R.id.tv_content)).getText().toString());

        result.findViewById(R.id.btn_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("图书馆 3楼 A-12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultScreenShowsBlacklistedAndOpensWebResults() {
        // newIntent builds the result screen's intent directly, with no camera or scan involved.
        Intent black = ScanBracodeResultActivity.newIntent(RuntimeEnvironment.getApplication(), ScanBracodeResultActivity.TYPE_BLACKLIST, "http://bad.example/");
        ScanBracodeResultActivity result = Robolectric.buildActivity(ScanBracodeResultActivity.class, black).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_black).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.layout_content).getVisibility());

        Intent web = ScanBracodeResultActivity.newIntent(RuntimeEnvironment.getApplication(), ScanBracodeResultActivity.TYPE_WEB, "https://campus.example/n/3");
        // A TYPE_WEB result is forwarded straight to a web page, after which the result screen
        // finishes.
        result = Robolectric.buildActivity(ScanBracodeResultActivity.class, web).setup().get();
        assertEquals("https://campus.example/n/3", shadowOf(result).getNextStartedActivity().getStringExtra("webpath"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void startedForAResultHandsTheCodeBack() throws Exception {
        // The product-number digits are encoded as a QR code like every other text here; the test
        // checks that they come back unchanged.
        showCamera("6901234567892");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanBracodeActivity.startForResult(caller, 9);
        // The scan activity is built from the intent that startForResult recorded with request
        // code 9, so it receives the same extras.
        ActivityController<ScanBracodeActivity> scan = Robolectric.buildActivity(ScanBracodeActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent);
        // The calling activity must be set before setup, so the activity can tell it was started
        // for a result.
        shadowOf(scan.get()).setCallingActivity(caller.getComponentName());
        // This drops the starts recorded so far, so the final assertNull only reflects what the
        // scan screen itself started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        scan.setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        assertEquals("6901234567892", shadowOf(scan.get()).getResultIntent().getStringExtra(ScanBracodeActivity.SCAN_RESULT_KEY));
        // With no started activity, the code went back to the caller rather than into another
        // screen.
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
    }

    @Test
    public void emptyResultShowsToastAndCloses() {
        ScanBracodeActivity activity = Robolectric.buildActivity(ScanBracodeActivity.class).setup().get();

        // The callback is fed directly with empty text and null raw bytes and points, bypassing
        // the camera.
        activity.onScanResultCallback(new Result("", null, null, BarcodeFormat.QR_CODE));

        assertEquals("未获取扫描结果", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashlightLabelFollowsTheTorch() {
        ScanBracodeActivity activity = Robolectric.buildActivity(ScanBracodeActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.tv_open_light);

        // Two clicks check that the label follows the torch both on and off.
        activity.findViewById(R.id.ivFlashlight).performClick();
        assertEquals("关闭灯光", label.getText().toString());

        activity.findViewById(R.id.ivFlashlight).performClick();
        assertEquals("开启灯光", label.getText().toString());
    }
}
