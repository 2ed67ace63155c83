// Stand-in for React Native's SimpleViewManager (the real runtime needs JNI and a JS engine).
package com.facebook.react.uimanager;

import android.view.View;

/**
 * A ViewManager of a view with no React children.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
