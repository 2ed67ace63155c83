// Stand-in for PictureSelector's entry class under its obfuscated name (e.l.a.a.g0; the same class
// as com.luck.picture.lib.PictureSelector, which it extends here): starts the picker.
package e.l.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.PictureSelector;

public class g0 extends PictureSelector {
    private final Activity activity;

    private g0(Activity activity) {
        this.activity = activity;
    }

    /** create(Activity). */
    public static g0 a(Activity activity) {
        appContext = activity.getApplicationContext();
        return new g0(activity);
    }

    /** openGallery(mimeType). */
    public f0 l(int mimeType) {
        return new f0(this, mimeType, false);
    }

    /** openCamera(mimeType). */
    public f0 k(int mimeType) {
        return new f0(this, mimeType, true);
    }

    Activity activity() {
        return activity;
    }

    void start(Intent intent, int requestCode, Uri output, int max) {
        captureOutput = output;
        maxSelectNum = max;
        activity.startActivityForResult(intent, requestCode);
    }
}
