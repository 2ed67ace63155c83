// Stand-in for React Native's DoubleTapReloadRecognizer (the real runtime needs JNI and a JS engine).
package com.facebook.react.devsupport;

/**
 * Dev-mode "RR" reload key recognizer; there is no dev mode here.
 */
public class DoubleTapReloadRecognizer {
}
