/*
 * Checks runtime permissions and, when any is missing, starts PermissionActivity to request them.
 * The callback is parked in a static map under a fresh key carried by the intent.
 * PermissionActivity removes it through fetchListener, so the map holds only requests it has not
 * yet picked up.
 */
package com.eldavik.gmp.hnjxy.commonlib.permissions.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldavik.gmp.hnjxy.commonlib.permissions.PermissionActivity;

import app.permission.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时权限：检查，或者通过一个透明的 PermissionActivity 申请并回调结果
 */
public class PermissionsUtil {

    private static final Map<String, PermissionCallback> callbacks = new HashMap<>();

    public static boolean hasPermission(Context context, String... permissions) {
        // Below Android 6.0, permissions are granted at install, so every check passes; an empty
        // list passes too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as hasPermission.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return hasPermission(context, permissions);
    }

    public static void requestPermission(Context context, PermissionCallback callback, String... permissions) {
        if (hasPermission(context, permissions)) {
            // Permissions already held are answered at once, on the caller's thread, without
            // starting the activity.
            callback.permissionGranted(permissions);
            return;
        }
        // nanoTime gives each request its own key in practice.
        String key = String.valueOf(System.nanoTime());
        callbacks.put(key, callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions);
        intent.putExtra(PermissionActivity.EXTRA_KEY, key);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as requestPermission.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String... permissions) {
        requestPermission(context, callback, permissions);
    }

    /**
     * PermissionActivity 取走申请时登记的回调
     */
    public static PermissionCallback fetchListener(String key) {
        return callbacks.remove(key);
    }
}
