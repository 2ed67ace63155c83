// Stand-in for React Native's ReactRootView (the real runtime needs JNI and a JS engine).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import javax.annotation.Nullable;

/**
 * The view a React app is shown in. No JS runs here to render the component, so once the
 * instance manager has a context the view shows the component name and the bundle it came from.
 */
public class ReactRootView extends FrameLayout {

    private @Nullable ReactInstanceManager mReactInstanceManager;
    private @Nullable String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        // initialProperties is ignored here. React Native requests the context only if creation
        // has not started, but this stub requests it on every call.
        reactInstanceManager.createReactContextInBackground();
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        removeAllViews();
    }

    public @Nullable String getJSModuleName() {
        return mJSModuleName;
    }

    /** Called by the instance manager when the app runs in this view. */
    void showApplication(@Nullable String sourceUrl) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(mJSModuleName + "\n" + sourceUrl);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
