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

import e.d.a.c_2;
import e.d.a.d_2;

import java.io.File;

/**
 * Static entry points that delegate to {@link c_2}.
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
        c_2.d();
    }

    @NonNull
    public static c_2 getRetriever(@NonNull Context context) {
        return c_2.e(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        // May return null, as the @Nullable annotation marks; callers must check before using the
        // directory.
        return c_2.l(context);
    }

    @Nullable
    public static File getCacheSubdir(@NonNull Context context, @NonNull String str) {
        return c_2.m(context, str);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void registerListener(@NonNull Context context, @NonNull d_2 listener) {
        c_2.q(context, listener);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void unregisterListener(c_2 instance) {
        c_2.r(instance);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void shutdown() {
        c_2.y();
    }

    @NonNull
    public static RequestManager getManager(@NonNull Activity activity) {
        return (RequestManager) c_2.C(activity);
    }

    @Deprecated
    @NonNull
    public static RequestManager getManager(@NonNull Fragment fragment) {
        return (RequestManager) c_2.D(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull Context context) {
        return (RequestManager) c_2.E(context);
    }

    @NonNull
    public static RequestManager getManager(@NonNull View view) {
        return (RequestManager) c_2.F(view);
    }

    /**
     * Named getManager2 because the androidx Fragment type would otherwise sit beside the
     * deprecated android.app.Fragment overload.
     */
    @NonNull
    public static RequestManager getManager2(@NonNull androidx.fragment.app.Fragment fragment) {
        return (RequestManager) c_2.G(fragment);
    }

    @NonNull
    public static RequestManager getManager(@NonNull FragmentActivity fragmentActivity) {
        return (RequestManager) c_2.H(fragmentActivity);
    }
}
