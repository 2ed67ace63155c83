package app.support.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local and base64 images for the photo viewer and keeps the decoded bitmaps in memory
 * (an eighth of the heap) until {@link #release()}.
 */
public class ImageCache {
    /** Longest side a decoded bitmap may have (larger images are sampled down). */
    private static final int MAX_SIDE = 2048;
    /**
     * Created lazily under the class lock and kept for the whole process. LRU eviction and
     * release() are the only ways its bitmaps are dropped.
     */
    private static ImageCache instance;

    /**
     * Sizes are counted in KB. The budget is an eighth of the heap limit, so a 256 MB heap gives
     * 32768 KB, and each entry counts its byte count / 1024.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
    /**
     * There is a single worker thread, so file decodes run one at a time in request order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * True for a data URL carrying base64 image data ("data:image/png;base64,....").
     */
    public boolean isEncodedImage(String path) {
        return path != null && path.startsWith("data:") && path.contains(";base64,");
    }

    /**
     * Decodes base64 image data; null when it is not base64 or not an image.
     */
    public Bitmap decodeBitmap(String base64) {
        try {
            // Expects bare base64 text. Invalid base64 throws IllegalArgumentException, which is
            // returned as null.
            return decode(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Decodes a local image (a path or a file:// URI) on a worker thread; the callback gets the
     * bitmap, or null when the file cannot be decoded, on the main thread.
     */
    public void loadBitmap(final String path, final Callback callback) {
        // On a hit the callback runs at once on the caller's thread, not through the main handler.
        // Only misses are delivered later.
        Bitmap cached = cache.get(path);
        if (cached != null) {
            callback.onLoaded(cached, path);
            return;
        }
        worker.execute(() -> {
            // file: URIs are turned into plain paths because decodeFile takes a filesystem path.
            String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions, so the sample size is chosen before any
            // pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(file, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            // Failures are not cached, so the next request for the same path tries again.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> callback.onLoaded(result, path));
        });
    }

    /**
     * Forgets every kept bitmap.
     */
    public void release() {
        cache.evictAll();
    }

    /**
     * Decodes image bytes, sampled down to at most {@value #MAX_SIDE} px a side; null if they are
     * not an image.
     */
    public static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns the smallest power of two that brings the longer side to at most MAX_SIDE. For
     * example, 5000 px gives 4 (1250), 4096 gives 2 (2048) and 2048 gives 1.
     */
    private static int sampleSize(BitmapFactory.Options bounds) {
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Result of {@link #loadBitmap(String, Callback)}.
     */
    public interface Callback {
        void onLoaded(Bitmap bitmap, String modelUrl);
    }
}
