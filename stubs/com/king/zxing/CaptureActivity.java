// Stand-in for ZXingLite 2.x's CaptureActivity. The camera itself is the stand-in CameraScan.
package com.king.zxing;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

public class CaptureActivity extends AppCompatActivity {

    private View ivFlashlight;

    private CameraScan mCameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        int flashlightId = getFlashlightId();
        ivFlashlight = flashlightId != 0 ? findViewById(flashlightId) : null;
        if (ivFlashlight != null) {
            ivFlashlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickFlashlight();
                }
            });
        }
        mCameraScan = new CameraScan(this);
        mCameraScan.startCamera();
    }

    /** The library's own layout is not part of the stand-in. */
    public int getLayoutId() {
        return 0;
    }

    /** The flashlight switch, found by the id name the library's layout gives it. */
    public int getFlashlightId() {
        return getResources().getIdentifier("ivFlashlight", "id", getPackageName());
    }

    /** False lets the capture return the text to the caller and finish. */
    public boolean onScanResultCallback(Result result) {
        return false;
    }

    public void onClickFlashlight() {
        boolean isTorch = mCameraScan.isTorchEnabled();
        mCameraScan.enableTorch(!isTorch);
        if (ivFlashlight != null) {
            ivFlashlight.setSelected(!isTorch);
        }
    }

    public CameraScan getCameraScan() {
        return mCameraScan;
    }

    @Override
    protected void onDestroy() {
        mCameraScan.release();
        super.onDestroy();
    }
}
