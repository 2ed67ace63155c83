// Stand-in for Glide's RequestBuilder: one load of the plain loader (see Glide). The model is
// read and decoded on a worker thread; the target gets the result on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.request.target.ImageViewTarget;

import pl.droidsonroids.gif.GifDrawable;

public class RequestBuilder<T> {
    static final int DRAWABLE = 0;
    static final int BITMAP = 1;
    static final int GIF = 2;
    /** The newest request per view: an older one finishing later must not overwrite it. */
    private static final Map<Object, Object> LATEST = new WeakHashMap<>();
    private static final int MAX_SIDE = 2048;

    private final Context context;
    private final int kind;
    private String model;
    private int width;
    private int height;
    private boolean centerCrop;
    private float multiplier = 1f;
    private int placeholderId;

    RequestBuilder(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public RequestBuilder<T> load(String url) {
        this.model = url;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public RequestBuilder<T> sizeMultiplier(float multiplier) {
        this.multiplier = multiplier;
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public ImageViewTarget<T> into(ImageView view) {
        return into(new ImageViewTarget<T>(view) {
            @Override
            protected void setResource(T resource) {
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                }
            }
        });
    }

    public <Y extends ImageViewTarget<T>> Y into(final Y target) {
        final Object token = new Object();
        final Object key = target.getView() != null ? target.getView() : target;
        synchronized (LATEST) {
            LATEST.put(key, token);
        }
        target.onLoadStarted(placeholderId != 0 ? context.getResources().getDrawable(placeholderId, context.getTheme()) : null);
        Glide.EXECUTOR.execute(() -> {
            Object result;
            try {
                result = fetch();
            } catch (Exception | OutOfMemoryError e) {
                result = null;
            }
            final Object resource = result;
            Glide.MAIN.post(() -> {
                synchronized (LATEST) {
                    if (LATEST.get(key) != token) {
                        return;
                    }
                    LATEST.remove(key);
                }
                if (resource == null) {
                    target.onLoadFailed(null);
                } else {
                    target.onResourceReady(resource);
                }
            });
        });
        return target;
    }

    private Object fetch() throws IOException {
        if (model == null) {
            throw new IOException("no model");
        }
        if (kind == GIF) {
            File file = localFile();
            if (file == null) {
                file = new File(Glide.getPhotoCacheDir(context), Integer.toHexString(model.hashCode()) + ".gif");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(readAll());
                } finally {
                    out.close();
                }
            }
            return new GifDrawable(file);
        }
        Bitmap bitmap = decode(readAll());
        if (bitmap == null) {
            throw new IOException("cannot decode " + model);
        }
        return kind == BITMAP ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
    }

    private File localFile() {
        Uri uri = Uri.parse(model);
        if (uri.getScheme() == null) {
            return new File(model);
        }
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    private byte[] readAll() throws IOException {
        InputStream in;
        String scheme = Uri.parse(model).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(model).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + model);
            }
            in = conn.getInputStream();
        } else if (localFile() != null) {
            in = new FileInputStream(localFile());
        } else {
            in = context.getContentResolver().openInputStream(Uri.parse(model));
        }
        if (in == null) {
            throw new IOException("cannot open " + model);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int limitW = width > 0 ? width : MAX_SIDE;
        int limitH = height > 0 ? height : MAX_SIDE;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= limitW && options.outHeight / (sample * 2) >= limitH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int targetW = bitmap.getWidth();
        int targetH = bitmap.getHeight();
        if (width > 0 && height > 0) {
            float scale = centerCrop
                    ? Math.max((float) width / targetW, (float) height / targetH)
                    : Math.min(1f, Math.min((float) width / targetW, (float) height / targetH));
            if (centerCrop) {
                // Crop the middle of the image to the width/height ratio, then scale to the size.
                int cropW = Math.min(targetW, Math.round(width / scale));
                int cropH = Math.min(targetH, Math.round(height / scale));
                bitmap = Bitmap.createBitmap(bitmap, (targetW - cropW) / 2, (targetH - cropH) / 2, cropW, cropH);
                targetW = width;
                targetH = height;
            } else {
                targetW = Math.max(1, Math.round(targetW * scale));
                targetH = Math.max(1, Math.round(targetH * scale));
            }
        }
        targetW = Math.max(1, Math.round(targetW * multiplier));
        targetH = Math.max(1, Math.round(targetH * multiplier));
        if (targetW != bitmap.getWidth() || targetH != bitmap.getHeight()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
        }
        return bitmap;
    }
}
