// Stand-in for android-gif-drawable's GifDrawable: the real one decodes frames in native code.
// This one decodes the GIF's first frame with BitmapFactory and shows it as a still image.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * The library's GifDrawable extends Drawable, not BitmapDrawable.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("not a readable GIF: " + filePath);
        }
        return bitmap;
    }
}
