// Stand-in for androidx.core's RoundedBitmapDrawableFactory under its obfuscated name
// (b.j.e.e0.h): hands on to the real factory.
package b.j.e.e0;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public final class h_2 {
    private h_2() {
    }

    /** create(Resources, Bitmap). */
    public static g_2 a(Resources res, Bitmap bitmap) {
        return new g_2(RoundedBitmapDrawableFactory.create(res, bitmap));
    }
}
