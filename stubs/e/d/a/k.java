// Stand-in for Glide's RequestManager (obfuscated): starts requests of the plain loader (see c_2).
package e.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class k {
    protected final Context context;

    public k(Context context) {
        this.context = context;
    }

    /** asGif(): the result is a l.a.a.e_2 drawable. */
    public j<Drawable> y() {
        return new j<>(context, j.GIF);
    }

    /** asBitmap(). */
    public j<Bitmap> v() {
        return new j<>(context, j.BITMAP);
    }

    /** load(String): the result is a BitmapDrawable. */
    public j<Drawable> b(String url) {
        return new j<Drawable>(context, j.DRAWABLE).b(url);
    }
}
