// Stand-in for React Native's NativeModule (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * A native module; JS reaches it under its name.
 */
public interface NativeModule {

    String getName();
}
