// Stand-in for PictureSelector's PictureSelectionModel (obfuscated): the options of one pick.
// The picker is the system's: the gallery is ACTION_GET_CONTENT for the media type (several
// items when multiple selection allows more than one), the camera is the image or video capture
// activity. Options that system picker has no way to honour are accepted and left unused.
package e.l.a.a;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import e.l.a.a.o0.b_2;
import e.l.a.a.r0.c_2;

public class f0 {
    private final g0 selector;
    private final int mimeType;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int selectionMode = 2;
    private int recordVideoSecond;

    f0(g0 selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** imageEngine(ImageEngine): the system picker loads its own thumbnails. */
    public f0 I(c_2 engine) {
        return this;
    }

    /** maxSelectNum(int). */
    public f0 H0(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** isCamera(boolean): the camera entry inside the gallery. */
    public f0 R(boolean showCamera) {
        return this;
    }

    /** cutOutQuality(int). */
    public f0 u(int quality) {
        return this;
    }

    /** isCompress(boolean). */
    public f0 W(boolean compress) {
        return this;
    }

    /** isEnableCrop(boolean). */
    public f0 b0(boolean crop) {
        return this;
    }

    /** isGif(boolean). */
    public f0 g0(boolean gif) {
        return this;
    }

    /** selectionMode(int): 2 = multiple, 1 = single. */
    public f0 e1(int mode) {
        this.selectionMode = mode;
        return this;
    }

    /** videoMaxSecond(int): longest video to offer in the gallery. */
    public f0 J1(int seconds) {
        return this;
    }

    /** recordVideoSecond(int). */
    public f0 X0(int seconds) {
        this.recordVideoSecond = seconds;
        return this;
    }

    /** forResult(requestCode). */
    public void A(int requestCode) {
        boolean video = mimeType == b_2.F();
        int max = selectionMode == 1 ? 1 : maxSelectNum;
        Intent intent;
        Uri output = null;
        if (camera && video) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (recordVideoSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
            }
        } else if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            output = selector.activity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(video ? "video/*" : mimeType == b_2.A() ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        }
        selector.start(intent, requestCode, output, max);
    }
}
