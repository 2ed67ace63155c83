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
    private FragmentUtils(){}

    /**
     * Marked with @VisibleForTesting and the lint suppression, so these static reset and listener
     * hooks are meant for tests rather than normal calls.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clear() {
        Glide.enableHardwareBitmaps();
    }

    @NonNull
    public static Glide getRetriever(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // May return null, as the @Nullable annotation marks; callers must check before using the
        // directory.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheSubdir(@NonNull Context context, @NonNull String str) {
        return Glide.getPhotoCacheDir(context, str);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void registerListener(@NonNull Context context, @NonNull GlideBuilder listener) {
        Glide.init(context, listener);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void unregisterListener(Glide instance) {
        Glide.init(instance);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void shutdown() {
        Glide.tearDown();
    }

    @NonNull
    public static RequestManager getManager(@NonNull Activity activity) {
        return (RequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static RequestManager getManager(@NonNull Fragment fragment) {
        return (RequestManager) Glide.with(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull Context context) {
        return (RequestManager) Glide.with(context);
    }

    @NonNull
    public static RequestManager getManager(@NonNull View view) {
        return (RequestManager) Glide.with(view);
    }

    /**
     * Named getManager2 because the androidx Fragment type would otherwise sit beside the
     * deprecated android.app.Fragment overload.
     */
    @NonNull
    public static RequestManager getManager2(@NonNull androidx.fragment.app.Fragment fragment) {
        return (RequestManager) Glide.with(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull FragmentActivity fragmentActivity) {
        return (RequestManager) Glide.with(fragmentActivity);
    }
}
