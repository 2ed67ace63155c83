// Stand-in for ZXingLite 2.x's CaptureActivity, obfuscated members kept: p() = getLayoutId,
// f(Result) = onScanResultCallback, x() = onClickFlashlight, n() = getCameraScan. The camera
// itself is the stand-in e.k.a.p.
package com.king.zxing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import e.k.a.p;

public class CaptureActivity extends AppCompatActivity {

    private View ivFlashlight;

    private p mCameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = p();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        int flashlightId = getFlashlightId();
        ivFlashlight = flashlightId != 0 ? findViewById(flashlightId) : null;
        if (ivFlashlight != null) {
            ivFlashlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    x();
                }
            });
        }
        mCameraScan = new p(this);
        mCameraScan.startCamera();
    }

    /** getLayoutId: the library's own layout is not part of the stand-in. */
    public int p() {
        return 0;
    }

    /** The flashlight switch, found by the id name the library's layout gives it. */
    public int getFlashlightId() {
        return getResources().getIdentifier("ivFlashlight", "id", getPackageName());
    }

    /** onScanResultCallback: false lets the capture return the text to the caller and finish. */
    public boolean f(Result result) {
        return false;
    }

    /** onClickFlashlight */
    public void x() {
        boolean isTorch = mCameraScan.h();
        mCameraScan.enableTorch(!isTorch);
        if (ivFlashlight != null) {
            ivFlashlight.setSelected(!isTorch);
        }
    }

    /** getCameraScan */
    public p n() {
        return mCameraScan;
    }

    @Override
    protected void onDestroy() {
        mCameraScan.release();
        super.onDestroy();
    }
}
