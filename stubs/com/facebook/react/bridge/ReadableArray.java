// Stand-in for React Native's ReadableArray (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * An array handed over from JS.
 */
public interface ReadableArray {

    String getString(int index);
}
