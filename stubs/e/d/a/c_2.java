// Stand-in for Glide (com.bumptech.glide.Glide, obfuscated e.d.a.c): a plain loader that reads a
// file / content / http(s) image off the main thread, decodes it with BitmapFactory and sets it
// on the view on the main thread. No memory or disk caching, no lifecycle tracking.
package e.d.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static volatile c_2 glide;
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    private c_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** enableHardwareBitmaps(): this loader always decodes plain ARGB bitmaps, so nothing to switch. */
    public static void d() {
    }

    /** get(Context). */
    public static c_2 e(Context context) {
        if (glide == null) {
            synchronized (c_2.class) {
                if (glide == null) {
                    glide = new c_2(context);
                }
            }
        }
        return glide;
    }

    /** getPhotoCacheDir(Context). */
    public static File l(Context context) {
        return m(context, "image_manager_disk_cache");
    }

    /** getPhotoCacheDir(Context, String). */
    public static File m(Context context, String cacheName) {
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

    /** init(Context, GlideBuilder). */
    public static synchronized void q(Context context, d_2 builder) {
        glide = new c_2(context);
    }

    /** init(Glide). */
    @Deprecated
    public static synchronized void r(c_2 instance) {
        glide = instance;
    }

    /** tearDown(). */
    public static synchronized void y() {
        glide = null;
    }

    /** with(Activity). */
    public static k C(Activity activity) {
        return E(activity);
    }

    /** with(android.app.Fragment). */
    @Deprecated
    public static k D(android.app.Fragment fragment) {
        return E(fragment.getActivity());
    }

    /** with(Context): as with Glide's generated API, the request manager is the app's own (app.ui.fragment.RequestManager). */
    public static k E(Context context) {
        return new app.ui.fragment.RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** with(View). */
    public static k F(View view) {
        return E(view.getContext());
    }

    /** with(androidx Fragment). */
    public static k G(androidx.fragment.app.Fragment fragment) {
        return E(fragment.requireContext());
    }

    /** with(FragmentActivity). */
    public static k H(FragmentActivity activity) {
        return E(activity);
    }
}
