// Stand-in for Luban (top.zibin.luban.Luban): image compression done for real. Each source is
// read, scaled down by a power of two until its long side is under 1600 px, turned upright from
// its EXIF orientation and written with Bitmap.compress as a JPEG (quality 60) to <external
// cache>/luban_disk_cache. A file source no bigger than ignoreBy KB, or one the filter refuses, is
// handed back as it is; content:// sources are always written out. The work runs on a worker
// thread; the listener hears of each source on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Luban {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<Object> sources = new ArrayList<>();
        private int ignoreKb = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            sources.add(file);
            return this;
        }

        /** Items may be File, String paths or Uri. */
        public <T> Builder load(List<T> list) {
            sources.addAll(list);
            return this;
        }

        /** Sources no bigger than this many KB are handed back as they are. */
        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** This stand-in has one way of compressing. */
        public Builder putGear(int gear) {
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * An empty source list calls no listener method here, where the library calls onError.
         */
        public void launch() {
            final List<Object> todo = new ArrayList<>(sources);
            new Thread(() -> {
                for (Object source : todo) {
                    post(() -> listener.onStart());
                    try {
                        final File result = compress(source);
                        post(() -> listener.onSuccess(result));
                    } catch (final Throwable e) {
                        post(() -> listener.onError(e));
                    }
                }
            }, "Luban").start();
        }

        private void post(Runnable r) {
            if (listener != null) {
                MAIN.post(r);
            }
        }

        private File compress(Object source) throws IOException {
            File file = null;
            Uri uri = null;
            if (source instanceof File) {
                file = (File) source;
            } else if (source instanceof Uri && !"file".equals(((Uri) source).getScheme())) {
                uri = (Uri) source;
            } else if (source instanceof Uri) {
                file = new File(((Uri) source).getPath());
            } else {
                file = new File(String.valueOf(source));
            }
            if (file != null) {
                if (!file.isFile()) {
                    throw new FileNotFoundException(file.getPath());
                }
                if (file.length() <= ignoreKb * 1024L || (predicate != null && !predicate.apply(file.getPath()))) {
                    return file;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(file, uri, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            if (longSide <= 0) {
                throw new IOException("not an image: " + source);
            }
            int sample = 1;
            while (longSide / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(file, uri, options);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + source);
            }
            int degrees = file != null ? rotation(file) : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            dir = new File(dir, "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
            bitmap.recycle();
            return out;
        }

        private Bitmap decode(File file, Uri uri, BitmapFactory.Options options) throws IOException {
            InputStream in = file != null ? new FileInputStream(file) : context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        private int rotation(File file) {
            try {
                switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
