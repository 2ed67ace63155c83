// Stand-in for React Native's WritableMap (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * A map built on the native side to send to JS.
 */
public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
}
