// Stand-in for React Native's ReadableMap (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A map as JS objects cross the bridge.
 */
public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    boolean getBoolean(String name);

    HashMap<String, Object> toHashMap();
}
