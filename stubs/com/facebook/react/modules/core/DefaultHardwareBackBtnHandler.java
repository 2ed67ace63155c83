// Stand-in for React Native's DefaultHardwareBackBtnHandler (the real runtime needs JNI and a JS engine).
package com.facebook.react.modules.core;

/**
 * What the host does with the back key when JS does not take it.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
