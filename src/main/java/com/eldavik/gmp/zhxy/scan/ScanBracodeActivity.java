/*
 * Camera barcode and QR scanner screen built on zxing's CaptureActivity. When started for a
 * result, it returns the scanned text to the caller under SCAN_RESULT_KEY and closes. Otherwise
 * handleScanResult routes the text. An http link with activity parameters opens the
 * campus-activity page if its customer code matches the logged-in user, and sends a native notice
 * to JS. Any other http link opens in WebViewActivity, and plain text goes to
 * ScanBracodeResultActivity.
 */
package com.eldavik.gmp.zhxy.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;

import app.toast.ToastUtil;
import app.device.StatusBarUtil;
import app.support.util.UrlParams;
import app.config2.SessionStore;

import java.util.Map;
import java.util.Objects;

public class ScanBracodeActivity extends CaptureActivity {

    private ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by all instances and the most recent start or startForResult call
     * decides its value.
     */
    private static boolean sNavigateToResult = true;

    private String mScanResult;

    /**
     * Extra key under which onScanResultCallback returns the scanned text to a calling activity.
     */
    public static final String SCAN_RESULT_KEY = "result";

    public static void start(Context context) {
        sNavigateToResult = true;
        context.startActivity(new Intent(context, ScanBracodeActivity.class));
    }

    /**
     * The caller receives the text in onActivityResult under SCAN_RESULT_KEY with RESULT_OK.
     */
    public static void startForResult(Activity context, int requestCode) {
        sNavigateToResult = false;
        context.startActivityForResult(new Intent(context, ScanBracodeActivity.class), requestCode);
    }

    private void openUri(String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        startActivity(intent);
        finish();
    }

    private void handleScanResult(String result) {
        // Null or empty text shows a "no result" toast and closes without navigating.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(this, "未获取扫描结果");
            finish();
            return;
        }
        // The "http" prefix also matches https. The check uses the trimmed text, but the untrimmed
        // text is what gets parsed and opened.
        if (!TextUtils.isEmpty(result) && result.trim().startsWith("http")) {
            // from SCAN_TO_ACTIVITY 学校校园活动
            Map<String, String> query = UrlParams.parseQuery(result);
            String activityUrl = query.get("activityUrl");
            String activityCode = query.get("activityCode");
            String generalizeCode = query.get("generalizeCode");
            String customerCode = query.get("customerCode");
            // If activityUrl is missing or is not http, the whole scanned link opens instead.
            if (!TextUtils.isEmpty(activityUrl) && activityUrl.startsWith("http")) {
                // An empty customerCode never matches, so such links only show the wrong-school
                // toast.
                if (!TextUtils.isEmpty(customerCode) && Objects.equals(customerCode, SessionStore.getUserInfo().getCurrentUserAuthInfo().getCustomerCode())) {
                    WebViewActivity.open(this, "", activityUrl);
                    // The notice is sent only when activityCode is present; generalizeCode may be
                    // null.
                    if (!TextUtils.isEmpty(activityCode)) {
                        WritableMap params = new WritableNativeMap();
                        params.putString("action", "SCAN_TO_ACTIVITY");
                        params.putString("activityCode", activityCode);
                        params.putString("generalizeCode", generalizeCode);
                        SystemApplication.getInstance().sendNativeNotice(params);
                    }
                } else {
                    ToastUtil.show(this, "非本校活动，请核对学校后重试");
                }
            } else {
                WebViewActivity.open(this, "", result);
            }
        } else {
            // Non-URL text is shown as copyable content.
            startActivity(ScanBracodeResultActivity.newIntent(this, ScanBracodeResultActivity.TYPE_CONTENT, result));
        }
        // Reached by every non-empty branch, including the mismatch toast, so the scanner always
        // closes after a result.
        finish();
    }

    public void dismissProgressDialog() {
        // Posted to the UI thread, so it may be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * One dialog is created and then reused. It can be cancelled with back but not by touching
     * outside. Unlike dismiss, this does not switch threads.
     */
    public void showProgressDialog(String loadingMessage) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, loadingMessage, true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mProgressDialog.show();
        }
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_capture;
    }

    @Override
    public boolean onScanResultCallback(Result rawResult) {
        mScanResult = rawResult.getText();
        // A non-null calling activity means the screen was started with startForResult. The text
        // is then returned instead of routed.
        if (getCallingActivity() != null) {
            // 以结果方式启动时（如网页扫码），把扫描结果交回调用方
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT_KEY, mScanResult));
            finish();
            return true;
        }
        handleScanResult(rawResult.getText());
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkFont(this, false);
        findViewById(R.id.activity_head_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClickFlashlight() {
        // Runs after the base class toggles the torch, so the label reflects the new state.
        super.onClickFlashlight();

        CameraScan cameraManager = getCameraScan();
        TextView btnOpen = findViewById(R.id.tv_open_light);
        if (cameraManager.isTorchEnabled())
            btnOpen.setText("关闭灯光");
        else
            btnOpen.setText("开启灯光");
    }

}
