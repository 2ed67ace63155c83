// Stand-in for React Native's PermissionListener (the real runtime needs JNI and a JS engine).
package com.facebook.react.modules.core;

/**
 * Told the result of a permission request made through a PermissionAwareActivity.
 */
public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
