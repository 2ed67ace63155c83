// Stand-in for React Native's ReactInstanceManager (the real runtime needs JNI and a JS engine).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * The host's part of React Native: builds the ReactApplicationContext, creates the native modules
 * and view managers of the registered packages, loads the bundle, follows the host activity's
 * lifecycle and shows the app in the attached root views. There is no JS engine here, so the
 * bundle is only opened (not run) and the context is built on the calling thread.
 */
public class ReactInstanceManager {

    /** Told when a new context has been built. */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final boolean mUseDeveloperSupport;
    private final @Nullable String mJSMainModulePath;
    // Both read and replaced by reflection (app.hotupdate.HotUpdateManager.restartApp).
    private @Nullable String mJSBundleFile;
    private @Nullable JSBundleLoader mBundleLoader;

    private LifecycleState mLifecycleState;
    private @Nullable ReactApplicationContext mCurrentReactContext;
    private @Nullable List<ViewManager> mViewManagers;
    private @Nullable String mSourceUrl;
    private @Nullable Activity mCurrentActivity;
    private @Nullable DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private boolean mHasStartedCreatingInitialContext;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mPackages = new ArrayList<>(builder.mPackages);
        mUseDeveloperSupport = builder.mUseDeveloperSupport;
        mJSMainModulePath = builder.mJSMainModulePath;
        mJSBundleFile = builder.mJSBundleFile;
        mBundleLoader = builder.mJSBundleFile != null
                ? JSBundleLoader.createFileLoader(builder.mJSBundleFile)
                : JSBundleLoader.createAssetLoader(builder.mApplication, builder.mJSBundleAssetUrl, false);
        mLifecycleState = builder.mInitialLifecycleState;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds the first context once; later calls do nothing. */
    public void createReactContextInBackground() {
        // React Native throws on a second call; here a second call is ignored.
        if (!mHasStartedCreatingInitialContext) {
            mHasStartedCreatingInitialContext = true;
            recreateReactContextInBackground();
        }
    }

    /**
     * Drops the current context and builds a new one from the bundle (the file in mJSBundleFile
     * when set, else mBundleLoader), then shows the app again in the attached root views.
     */
    public void recreateReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
            mViewManagers = null;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        JSBundleLoader loader = mJSBundleFile != null ? JSBundleLoader.createFileLoader(mJSBundleFile) : mBundleLoader;
        mSourceUrl = loader.loadScript(reactContext);

        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        reactContext.initializeWithModules(modules);
        getOrCreateViewManagers(reactContext);

        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.showApplication(mSourceUrl);
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public @Nullable ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Where the loaded bundle came from ("assets://..." or a file path). */
    public @Nullable String getSourceUrl() {
        return mSourceUrl;
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            mViewManagers = viewManagers;
        }
        return mViewManagers;
    }

    public void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext != null) {
            rootView.showApplication(mSourceUrl);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity, @Nullable DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    /**
     * A pause from another activity is ignored here; React Native asserts that it is the current
     * activity and throws otherwise.
     */
    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            mDefaultBackButtonImpl = null;
            mLifecycleState = LifecycleState.BEFORE_RESUME;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostPause();
            }
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    /** Ends the instance: its context is destroyed and dropped, and it shows in no root view. */
    public void destroy() {
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            mCurrentReactContext = null;
            mViewManagers = null;
        }
        mHasStartedCreatingInitialContext = false;
        mAttachedRootViews.clear();
    }

    /**
     * Sends "hardwareBackPress" to JS; no JS runs here to handle it, so the default back action
     * follows, as JS does when no handler takes the event.
     */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        // No JS Linking listener runs here.
    }

    /**
     * Does nothing here; React Native passes the result on to the ActivityEventListeners
     * registered on the current context.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // No native module here listens for activity results through the context.
    }

    public static class Builder {
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private Application mApplication;
        private @Nullable String mJSBundleFile;
        private @Nullable String mJSBundleAssetUrl;
        private @Nullable String mJSMainModulePath;
        private boolean mUseDeveloperSupport;
        private LifecycleState mInitialLifecycleState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            mJSBundleAssetUrl = bundleAssetName == null ? null : "assets://" + bundleAssetName;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            if (jsBundleFile.startsWith("assets://")) {
                mJSBundleAssetUrl = jsBundleFile;
                mJSBundleFile = null;
            } else {
                mJSBundleFile = jsBundleFile;
            }
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            mJSMainModulePath = jsMainModulePath;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        public ReactInstanceManager build() {
            if (mApplication == null) {
                throw new IllegalStateException("Application property has not been set with this builder");
            }
            if (mJSBundleFile == null && mJSBundleAssetUrl == null) {
                // Unlike React Native, a bundle is required even with developer support on,
                // because mUseDeveloperSupport is never read here.
                throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
            }
            return new ReactInstanceManager(this);
        }
    }
}
