// Stand-in for React Native's Arguments (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * Makes the maps that are sent to JS.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
