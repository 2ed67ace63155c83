// Stand-in for React Native's Callback (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * A JS function handed to a native method; invoking it answers the JS caller.
 */
public interface Callback {

    void invoke(Object... args);
}
