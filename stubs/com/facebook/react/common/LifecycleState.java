// Stand-in for React Native's LifecycleState (the real runtime needs JNI and a JS engine).
package com.facebook.react.common;

/**
 * Where the host activity is in its lifecycle, as the instance manager sees it.
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
