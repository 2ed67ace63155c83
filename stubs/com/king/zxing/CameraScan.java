// Stand-in for ZXingLite 2.x's CameraScan. The camera is a device: here a still image given in
// place of the camera picture (the file named by the system property camera.stillImage) is read
// once the capture screen starts, decoded with zxing core, and the Result is handed to the
// screen's hook; the torch is a switch kept here.
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CameraScan {

    /** Extra under which an unhandled result is returned to the caller. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    /** System property naming the still image that stands in for the camera picture. */
    public static final String STILL_IMAGE_PROPERTY = "camera.stillImage";

    private final CaptureActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean torchEnabled;
    private boolean released;

    public CameraScan(CaptureActivity activity) {
        this.activity = activity;
    }

    /** Starts the camera: the picture is analysed after the screen has been set up. */
    public void startCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    analyze(System.getProperty(STILL_IMAGE_PROPERTY));
                }
            }
        });
    }

    /**
     * Runs once per start on the still image. When no code is found nothing more happens, whereas
     * the library's camera keeps analysing frames until one decodes.
     */
    private void analyze(String imagePath) {
        if (imagePath == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            // No code in the picture: the camera keeps looking.
            return;
        }
        if (!activity.onScanResultCallback(result)) {
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, result.getText());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public void enableTorch(boolean torch) {
        torchEnabled = torch;
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }
}
