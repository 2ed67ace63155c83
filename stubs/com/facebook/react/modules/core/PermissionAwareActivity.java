// Stand-in for React Native's PermissionAwareActivity (the real runtime needs JNI and a JS engine).
package com.facebook.react.modules.core;

/**
 * An activity that requests permissions for native modules and hands the result to a listener.
 */
public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
