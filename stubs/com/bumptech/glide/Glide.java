// Stand-in for Glide (com.bumptech.glide.Glide): a plain loader that reads a
// file / content / http(s) image off the main thread, decodes it with BitmapFactory and sets it
// on the view on the main thread. No memory or disk caching, no lifecycle tracking.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static volatile Glide glide;
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** This loader always decodes plain ARGB bitmaps, so there is nothing to switch. */
    public static void enableHardwareBitmaps() {
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(context);
                }
            }
        }
        return glide;
    }

    public static File getPhotoCacheDir(Context context) {
        return getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File result = new File(cacheDir, cacheName);
        if (!result.isDirectory() && !result.mkdirs()) {
            return null;
        }
        return result;
    }

    public static synchronized void init(Context context, GlideBuilder builder) {
        glide = new Glide(context);
    }

    @Deprecated
    public static synchronized void init(Glide instance) {
        glide = instance;
    }

    public static synchronized void tearDown() {
        glide = null;
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    @Deprecated
    public static RequestManager with(android.app.Fragment fragment) {
        return with(fragment.getActivity());
    }

    /** As with Glide's generated API, the request manager is the app's own (app.ui.fragment.RequestManager). */
    public static RequestManager with(Context context) {
        return new app.ui.fragment.RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        return with(fragment.requireContext());
    }

    public static RequestManager with(FragmentActivity activity) {
        return with((Context) activity);
    }
}
