// Stand-in for PictureSelector's long-image ImageSource (obfuscated e.l.a.a.d1.g.e): here only
// the bitmap form is used.
package e.l.a.a.d1.g;

import android.graphics.Bitmap;

public final class e_2 {
    private final Bitmap bitmap;

    private e_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** bitmap(Bitmap). */
    public static e_2 c(Bitmap bitmap) {
        return new e_2(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
