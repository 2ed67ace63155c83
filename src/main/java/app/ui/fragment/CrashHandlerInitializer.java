/*
 * Loads images and runs image fetches on a shared pool of three worker threads, and forwards
 * download tasks to Downloader. with(context) gives a Loader holding the app context and an
 * optional placeholder. load(url) gives a Request that can hand the URL to Glide for a view,
 * decode a bitmap, or cache a file. Both worker fetches go through submit, which records their
 * Futures in the shared LOADS list so that cancelAll can interrupt them. They also go through
 * read, which picks the source by URL scheme and posts percent progress to the main thread.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.download.Downloader;
import app.support.util.ImageCache;
import app.ui.fragment.image.ImageLoadCallbacks;

/**
 * Image loading and background tasks of the screens (the name is historical): with(context)
 * loads an image, execute(task) runs a download task, cancelAll() stops whatever of both has not
 * finished yet.
 */
public final class CrashHandlerInitializer {
    /**
     * At most three fetches run at once and further submissions queue; the pool is shared by every
     * Request.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * Used to post listener and progress calls to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Futures of submitted fetches, guarded by locking the list itself, because submit and
     * cancelAll can run on different threads.
     */
    private static final List<Future<?>> LOADS = new ArrayList<>();

    private CrashHandlerInitializer() {
    }

    public static Loader with(Context context) {
        return new Loader(context);
    }

    /**
     * Runs a download task off the main thread.
     */
    public static void execute(Downloader.DownloadTask task) {
        Downloader.execute(task);
    }

    /**
     * Cancels every image load and download task that has not finished; their listeners are not
     * called any more.
     */
    public static void cancelAll() {
        synchronized (LOADS) {
            for (Future<?> load : LOADS) {
                // true interrupts a running fetch: read checks the interrupt flag after each chunk
                // and throws, and the fetch bodies skip their listeners when the thread is
                // interrupted.
                load.cancel(true);
            }
            LOADS.clear();
        }
        Downloader.cancelAll();
    }

    private static void submit(Runnable work) {
        synchronized (LOADS) {
            // Prunes finished futures before adding a new one, walking backwards so that removing
            // by index does not shift entries still to be checked; without this, the list would
            // grow with every fetch until cancelAll.
            for (int i = LOADS.size() - 1; i >= 0; i--) {
                if (LOADS.get(i).isDone()) {
                    LOADS.remove(i);
                }
            }
            LOADS.add(POOL.submit(work));
        }
    }

    public static final class Loader {
        private final Context context;
        /**
         * Zero until placeholder is called; it is passed to Glide as it stands.
         */
        private int placeholderId;

        Loader(Context context) {
            // Prefers the application context, so a Request held by a worker thread does not keep
            // an activity alive; falls back to the given context when that is null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Loader placeholder(int drawableId) {
            this.placeholderId = drawableId;
            return this;
        }

        public Request load(String url) {
            return new Request(this, url);
        }
    }

    public static final class Request {
        private final Loader loader;
        private final String url;
        private ImageLoadCallbacks.ProgressListener progressListener;

        Request(Loader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        public Request listenProgress(ImageLoadCallbacks.ProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        /**
         * Shows the image in the view through the Glide loader, with the placeholder meanwhile.
         */
        public void into(ImageView view) {
            // Goes only through Glide: the pool, LOADS, read and the progress listener take no
            // part, so cancelAll does not stop this load.
            Glide.with(loader.context).load(url).placeholder(loader.placeholderId).into(view);
        }

        /**
         * Reads and decodes the image off the main thread; the listener hears on the main thread.
         */
        public void fetchBitmap(final ImageLoadCallbacks.ImageLoadListener listener) {
            // Called before the work is queued, on the calling thread.
            listener.onStart();
            submit(() -> {
                Bitmap bitmap = null;
                String error = null;
                try {
                    // A null result from ImageCache.decode is reported as a failure, just like a
                    // read error.
                    bitmap = ImageCache.decode(read());
                    if (bitmap == null) {
                        error = "not an image: " + url;
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                // A cancelled fetch posts nothing, neither the final progress nor a result.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                final Bitmap result = bitmap;
                final String message = error;
                MAIN.post(() -> {
                    if (progressListener != null) {
                        // The final progress call always has percent 100 and done true; it carries
                        // a GlideException only when an error message was set.
                        progressListener.onProgress(100, true, message == null ? null : new GlideException(message));
                    }
                    if (result != null) {
                        listener.onLoaded(result);
                    } else {
                        listener.onFailed();
                    }
                });
            });
        }

        /**
         * Fetches the image into a file of the image cache folder (kept for later fetches of the
         * same URL); the listener hears on the worker thread.
         */
        public void fetchFile(final ImageLoadCallbacks.GifLoadListener listener) {
            submit(() -> {
                File dir = FragmentUtils.getCacheDir(loader.context);
                // The name is the hex hash of the whole URL plus its last path segment, so
                // ".../cat.gif" with hash 0x1a2b gives "1a2b_cat.gif". The hash keeps same-named
                // files from different URLs apart in most cases, and a URL with no path segment
                // gets the suffix "null".
                File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
                try {
                    // An existing file counts as cached, so the same URL is read only once.
                    if (!file.isFile()) {
                        // The data is written to a .part file and then renamed, so a fetch that
                        // fails or is cancelled midway never leaves a partial file under the final
                        // name.
                        File part = new File(dir, file.getName() + ".part");
                        try (OutputStream out = new FileOutputStream(part)) {
                            out.write(read());
                        }
                        if (!part.renameTo(file)) {
                            throw new IOException("cannot write " + file);
                        }
                    }
                } catch (IOException e) {
                    // Listener calls happen on this worker thread and are skipped once the fetch
                    // has been cancelled.
                    if (!Thread.currentThread().isInterrupted()) {
                        listener.onFailed();
                    }
                    return;
                }
                if (!Thread.currentThread().isInterrupted()) {
                    listener.onSuccess(file);
                }
            });
        }

        /**
         * Reads the whole image: http(s) URLs over the network, content:// through the
         * ContentResolver, anything else as a file; reports progress in percent when the size is
         * known.
         */
        private byte[] read() throws IOException {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            InputStream in;
            long size;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between
                // reads.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Integer division keeps only 2xx statuses; for example, 404 / 100 is 4, so it
                // throws.
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                // This is -1 when the server sends no length; the size check below then turns
                // progress off.
                size = conn.getContentLength();
                in = conn.getInputStream();
            } else if ("content".equals(scheme)) {
                // The size of a content URI is not known here, so no progress is reported for it.
                size = -1;
                in = loader.context.getContentResolver().openInputStream(uri);
            } else {
                // A URL without a scheme is used as a plain path; any other scheme uses the URI's
                // path. A missing file gives length 0, and the FileInputStream then throws.
                File file = new File(scheme == null ? url : uri.getPath());
                size = file.length();
                in = new FileInputStream(file);
            }
            // ContentResolver.openInputStream may return null instead of throwing.
            if (in == null) {
                throw new IOException("cannot open " + url);
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                int shown = -1;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    bytes.write(buffer, 0, n);
                    // Percent of bytes read so far, so 4096 of 16384 gives 25. The long multiply
                    // keeps bytes.size() * 100 from overflowing an int for images past about 21
                    // MB.
                    final int percent = size > 0 ? (int) (bytes.size() * 100L / size) : -1;
                    // A post is made only when the whole percent changes and stays below 100, so
                    // there is at most one call per percent; 100 is left to the done call in
                    // fetchBitmap.
                    if (progressListener != null && percent >= 0 && percent != shown && percent < 100) {
                        shown = percent;
                        MAIN.post(() -> progressListener.onProgress(percent, false, null));
                    }
                }
                return bytes.toByteArray();
            } finally {
                // Closes the stream after a full read, a cancel or a read error.
                in.close();
            }
        }
    }
}
