/*
 * Requests the permissions named in the intent and reports the outcome to the callback that
 * PermissionsUtil registered under the intent's key, then finishes. The callback is taken out of
 * the registry here, so each key serves one request only.
 */
package com.eldavik.gmp.hnjxy.commonlib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eldavik.gmp.hnjxy.commonlib.permissions.utils.PermissionsUtil;

import app.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明页面：向系统申请权限，结果交给 PermissionsUtil 登记的回调
 */
public class PermissionActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permission";
    public static final String EXTRA_KEY = "key";
    private static final int REQUEST_CODE = 64;

    private PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = PermissionsUtil.fetchListener(getIntent().getStringExtra(EXTRA_KEY));
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to ask for or no one to tell, the activity closes at once without calling
        // anything.
        if (callback == null || permissions == null) {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && callback != null) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching entry in grantResults counts as denied, for
                // example when the request was interrupted and the array is shorter.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // An empty permission list goes to permissionDenied with an empty array, not to
            // permissionGranted.
            if (permissions.length > 0 && denied.isEmpty()) {
                callback.permissionGranted(permissions);
            } else {
                callback.permissionDenied(denied.toArray(new String[0]));
            }
            // Cleared so that a repeated result cannot reach the callback a second time.
            callback = null;
        }
        finish();
    }
}
