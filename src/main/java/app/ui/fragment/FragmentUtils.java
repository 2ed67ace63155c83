package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import b.b.i0;
import b.b.j0;
import b.b.y0;

import e.d.a.c_2;
import e.d.a.d_2;

import java.io.File;

/**
 * Static entry points that delegate to {@link c_2}.
 */
public final class FragmentUtils {
    private FragmentUtils(){}

    /**
     * Marked with y0 and the lint suppression, so these static reset and listener hooks are meant
     * for tests rather than normal calls.
     */
    @SuppressLint("VisibleForTests")
    @y0
    public static void clear() {
        c_2.d();
    }

    @i0
    public static c_2 getRetriever(@i0 Context context) {
        return c_2.e(context);
    }

    @j0
    public static File getCacheDir(@i0 Context context) {
        // May return null, as the j0 annotation marks; callers must check before using the
        // directory.
        return c_2.l(context);
    }

    @j0
    public static File getCacheSubdir(@i0 Context context, @i0 String str) {
        return c_2.m(context, str);
    }

    @SuppressLint("VisibleForTests")
    @y0
    public static void registerListener(@i0 Context context, @i0 d_2 listener) {
        c_2.q(context, listener);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @y0
    public static void unregisterListener(c_2 instance) {
        c_2.r(instance);
    }

    @SuppressLint("VisibleForTests")
    @y0
    public static void shutdown() {
        c_2.y();
    }

    @i0
    public static RequestManager getManager(@i0 Activity activity) {
        return (RequestManager) c_2.C(activity);
    }

    @Deprecated
    @i0
    public static RequestManager getManager(@i0 Fragment fragment) {
        return (RequestManager) c_2.D(fragment);
    }

    @i0
    public static RequestManager getManager(@i0 Context context) {
        return (RequestManager) c_2.E(context);
    }

    @i0
    public static RequestManager getManager(@i0 View view) {
        return (RequestManager) c_2.F(view);
    }

    /**
     * Named getManager2 because the androidx Fragment type would otherwise sit beside the
     * deprecated android.app.Fragment overload.
     */
    @i0
    public static RequestManager getManager2(@i0 androidx.fragment.app.Fragment fragment) {
        return (RequestManager) c_2.G(fragment);
    }

    @i0
    public static RequestManager getManager(@i0 FragmentActivity fragmentActivity) {
        return (RequestManager) c_2.H(fragmentActivity);
    }
}
