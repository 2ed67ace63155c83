// Stand-in for React Native's ReactApplication (the real runtime needs JNI and a JS engine).
package com.facebook.react;

/**
 * The Application of a React Native app: it gives the host that builds the instance manager.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
