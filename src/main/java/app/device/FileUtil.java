package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers: Base64 of a file, extensions, image sizes, Uri/media id to path.
 */
public class FileUtil {

    /**
     * Base64 (one line, no wraps) of the file's bytes; "" when it cannot be read.
     */
    public static String encodeFile(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            // The buffer is sized from length() at this moment.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends.
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            // Encodes only the off bytes actually read, so a file that shrank after length() adds
            // no trailing zeros.
            return Base64.encodeToString(data, 0, off, Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            Logger.warn("encodeFile " + path + ": " + e.getMessage());
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Same as {@link #encodeFile(String)}.
     */
    public static String fileToString(String path) {
        return encodeFile(path);
    }

    /**
     * The extension of the URL's or path's last segment with its dot (".jpg"); "" when it has none.
     * Query and fragment are ignored.
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut first, then the fragment; for example "a/b.jpg?x=1#y" gives ".jpg".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // Only the last segment is searched, so "dir.v2/file" gives "" and ".bashrc" gives
        // ".bashrc".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * {width, height} of the image file, read from its header; {-1, -1} when it is no image.
     */
    public static int[] getImageDimens(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // decodeFile leaves outWidth and outHeight at -1 when it cannot decode the file.
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; a minimum of 1 px keeps createBitmap from
        // throwing.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return new UriResolver().getPath(context, uri);
    }

    /**
     * Path of the image with this MediaStore id.
     */
    public static String getPathFromId(Context context, String mediaId) {
        return UriResolver.queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns._ID + "=?", new String[]{mediaId});
    }

    /**
     * Where the camera writes the photo of this name: the app folder under the storage root,
     * "large_" + name + ".jpeg".
     */
    public static String getPhotoPath(String fileName) {
        // For example, name "a" gives root + "campus/large_a.jpeg".
        return DeviceInfoUtil.getRootDir() + DeviceInfoUtil.FOLDER_NAME + "large_" + fileName + ".jpeg";
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
