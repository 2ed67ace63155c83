/*
 * Static façade over Glide's shared singleton: test hooks configure or discard the instance, get
 * and the cache methods read from it, and each getManager overload calls the Glide.with variant
 * for its argument type and casts the result to RequestManager.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points that delegate to {@link Glide}.
 */
public final class FragmentUtils {
    /**
     * The private constructor blocks instances; every member is static.
     */
    private FragmentUtils(){}

    /**
     * Marked with @VisibleForTesting and the lint suppression, so these static set-up and tear-down
     * hooks are meant for tests rather than normal calls.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void enableHardwareBitmaps() {
        Glide.enableHardwareBitmaps();
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        // Glide builds the shared instance from the context on the first call and returns the same
        // one afterwards.
        return Glide.get(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // May return null, as the @Nullable annotation marks; callers must check before using the
        // directory.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheSubdir(@NonNull Context context, @NonNull String cacheName) {
        // Names a subdirectory of the app cache directory; its null case follows getCacheDir.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide instance) {
        Glide.init(instance);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void shutdown() {
        // Drops the shared instance, so the next get or getManager builds a fresh one.
        Glide.tearDown();
    }

    @NonNull
    public static RequestManager getManager(@NonNull Activity activity) {
        // Ties the requests to this activity's lifecycle, so they pause and clear along with it.
        return (RequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static RequestManager getManager(@NonNull Fragment fragment) {
        return (RequestManager) Glide.with(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull Context context) {
        // An application context gives a manager bound to the application lifecycle rather than to
        // a single screen.
        return (RequestManager) Glide.with(context);
    }

    @NonNull
    public static RequestManager getManager(@NonNull View view) {
        // Glide finds the fragment or activity that holds the view and uses that lifecycle.
        return (RequestManager) Glide.with(view);
    }

    @NonNull
    public static RequestManager getManager(@NonNull androidx.fragment.app.Fragment fragment) {
        return (RequestManager) Glide.with(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull FragmentActivity fragmentActivity) {
        return (RequestManager) Glide.with(fragmentActivity);
    }
}
