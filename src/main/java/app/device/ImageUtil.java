package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Also false for a null path. A directory counts as existing.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Writes a JPEG copy of the image no larger than maxKb kilobytes (lowering the quality step
     * by step, down to 10) next to it as "compress_<name>.jpg" and returns the copy's path. A
     * file that is already small enough, or that is no image, is returned as it is.
     */
    public static String compress(String path, int maxKb) {
        File src = new File(path);
        // The limit is computed as a long, so a large maxKb does not overflow here. A missing file
        // has length 0 and is returned unchanged.
        if (src.length() <= maxKb * 1024L) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80, ... 10. At 10 the loop stops even if the result is still too
        // large, and that result is written anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the pixels are not needed any more.
        bitmap.recycle();
        // For "a.png" the copy is "compress_a.png.jpg" in the same directory. An existing copy of
        // that name is overwritten.
        File dest = new File(src.getParentFile(), "compress_" + src.getName() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            out.writeTo(fos);
            return dest.getAbsolutePath();
        } catch (IOException e) {
            Logger.warn("compress " + path + ": " + e.getMessage());
            return path;
        } finally {
            FileUtil.closeQuietly(fos);
        }
    }

    /**
     * Same as {@link #compress(String, int)}.
     */
    public static String compressImage(String path, int maxKb) {
        return compress(path, maxKb);
    }
}
