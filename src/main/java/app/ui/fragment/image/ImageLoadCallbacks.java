package app.ui.fragment.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

/**
 * Callbacks of the image requests of {@link app.ui.fragment.CrashHandlerInitializer}.
 */
public final class ImageLoadCallbacks {
    private ImageLoadCallbacks() {
    }

    /**
     * A bitmap load; every call arrives on the main thread.
     */
    public interface ImageLoadListener {
        /**
         * Called on whatever thread calls fetchBitmap, before the load is queued.
         */
        void onStart();

        void onLoaded(Bitmap bitmap);

        /**
         * Covers read errors, HTTP errors and data that is not an image; a cancelled load calls
         * neither method.
         */
        void onFailed();
    }

    /**
     * A file fetch (e.g. a GIF); the calls arrive on the worker thread that fetched the file.
     */
    public interface GifLoadListener {
        void onSuccess(File file);

        void onFailed();
    }

    /**
     * Progress of a load in percent (0..100), on the main thread; done is true once at the end,
     * with the error when it failed.
     */
    public interface ProgressListener {
        /**
         * In-between calls come only when the size is known, so a content URI gets only the final
         * call.
         */
        void onProgress(int percent, boolean done, GlideException e);
    }
}
