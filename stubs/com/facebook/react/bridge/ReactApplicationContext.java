// Stand-in for React Native's ReactApplicationContext (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

import android.content.Context;

/**
 * The ReactContext of the whole app, over the application context.
 */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
