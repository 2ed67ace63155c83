// Stand-in for React Native's JavaScriptModule (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

/**
 * Marks a JS-side module that native code calls through ReactContext.getJSModule.
 */
public interface JavaScriptModule {
}
