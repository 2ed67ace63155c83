// Stand-in for Glide's BitmapImageViewTarget (obfuscated e.d.a.t.k.c).
package e.d.a.t.k;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class c_2 extends j_2<Bitmap> {

    public c_2(ImageView view) {
        super(view);
    }

    /** setResource(Bitmap). */
    @Override
    protected void u(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
