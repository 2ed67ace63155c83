// Stand-in for React Native's ReadableMap (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * A map as JS objects cross the bridge.
 */
public interface ReadableMap {

    String getString(String name);
}
