/*
 * Hosts a React Native app inside a plain Activity. onCreate builds a ReactInstanceManager that
 * loads the bundled JS asset with developer support off, then mounts the subclass's component into
 * a ReactRootView used as the content view. The lifecycle callbacks for pause, resume, destroy,
 * new intent, back press and activity result are forwarded to that manager so React sees the
 * host's state. A listener captures the ReactContext once it is ready, and sendEvent uses it to
 * emit device events to JS. Permission requests from native modules keep their listener until the
 * result arrives, and onRequestPermissionsResult calls it back.
 */
package com.eldavik.gmp.zhxy.reactnative.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import app.device.Logger;
import app.device.StatusBarUtil;
import lib.app.core.feature.react.ReactExtensionPackage;
import lib.bridge.BridgePackage;

public abstract class BaseReactActivity extends Activity implements PermissionAwareActivity, DefaultHardwareBackBtnHandler {

    /**
     * When the overlay settings screen returns with this code and the permission is now granted,
     * onActivityResult starts the React app again.
     */
    public static final int OVERLAY_PERMISSION_REQUEST_CODE = 1111;

    private static final String OVERLAY_PERMISSION_MESSAGE = "Overlay permissions need to be granted in order for react native apps to run in dev mode.";
    private static final String OVERLAY_GRANTED_MESSAGE = "Overlay permissions have been granted.";
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    /**
     * Stays null until the instance listener fires, so sendEvent drops events sent before the
     * context exists.
     */
    private ReactContext mReactContext;

    @Nullable
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    public abstract String getMainComponentName();

    /**
     * May return null; it is passed to startReactApplication as the initial props, and onCreate
     * only logs it when non-null.
     */
    public abstract Bundle getLaunchOptions();

    private String mComponentName;
    private Bundle mLaunchOptions;

    private ReactExtensionPackage mExtraPackage;

    /**
     * Remains registered from onCreate until onDestroy, so a context recreated by the manager also
     * replaces the stored one.
     */
    private final ReactInstanceManager.ReactInstanceEventListener mReactInstanceEventListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext reactContext) {
            mReactContext = reactContext;


        }
    };


    /**
     * Must run after the manager is built; with a null manager it registers nothing.
     */
    private void attachReactInstanceListener() {
        ReactInstanceManager manager = mReactInstanceManager;
        if (manager != null) {
            manager.addReactInstanceEventListener(mReactInstanceEventListener);
        }
    }

    /**
     * Runs in onDestroy before the manager is destroyed, so the manager drops its reference to
     * this activity's listener.
     */
    private void detachReactInstanceListener() {
        ReactInstanceManager manager = mReactInstanceManager;
        if (manager != null) {
            manager.removeReactInstanceEventListener(mReactInstanceEventListener);
        }
    }

    /**
     * Plain delegation that satisfies PermissionAwareActivity; Context.checkSelfPermission exists
     * from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
    }

    /**
     * The event goes out through RCTDeviceEventEmitter, and params may be null. Before the context
     * is initialized the event is only logged.
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {
        Logger.log("sendEvent eventName=" + eventName + "  params=" + (params != null ? params.toString() : "null"));
        if (mReactContext != null) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * React calls this when JS does not handle back. It calls Activity.onBackPressed directly,
     * because calling this class's onBackPressed would hand the press back to React.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        Logger.log("invokeDefaultOnBackPressed");
        super.onBackPressed();
    }

    /**
     * The result goes to the manager first so native modules waiting on their own request codes
     * receive it. The overlay branch only acts on API 23 and above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    mReactRootView.startReactApplication(mReactInstanceManager, mComponentName, mLaunchOptions);
                    Toast.makeText(this, OVERLAY_GRANTED_MESSAGE, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * React gets the press first; if JS does not consume it, React calls
     * invokeDefaultOnBackPressed.
     */
    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed");
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read once here and reused by onActivityResult when the app is restarted.
        mComponentName = getMainComponentName();
        mLaunchOptions = getLaunchOptions();
        // Only the component name is required; null launch options are allowed.
        if (mComponentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        Logger.log("onCreate mComponentName=" + mComponentName);
        if (mLaunchOptions != null) {
            Logger.log("onCreate mLaunchOptions=" + mLaunchOptions.toString());
        }
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        mExtraPackage = new ReactExtensionPackage();

        // The manager is created per activity and destroyed in onDestroy. The JS comes from the
        // packaged asset with no dev server. It starts in the RESUMED state, and onResume also
        // calls onHostResume.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.jsbundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(mExtraPackage)
                .addPackage(new BridgePackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // Attached before the root view starts the app, which triggers context creation, so the
        // first initialization is seen.
        attachReactInstanceListener();


        mReactRootView = new ReactRootView(this);
        Logger.log("mReactRootView" + "  startReactApplication");
        mReactRootView.startReactApplication(mReactInstanceManager, mComponentName, mLaunchOptions);

        // The default hook returns false, so only subclasses that override it get a translucent
        // status bar.
        if (isOverlayPermissionRequired()) {
            StatusBarUtil.applyTranslucent(this);
        }
        setContentView(mReactRootView);
    }

    /**
     * Hook for subclasses; the base returns false.
     */
    public boolean isOverlayPermissionRequired() {
        return false;
    }

    /**
     * Order: unmount the root view, detach the listener, then notify the manager of host
     * destruction and destroy it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("-----onDestroy------");
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        detachReactInstanceListener();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("onKeyUpKeyEvent= " + KeyEvent.keyCodeToString(keyCode));
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Lets React modules see intents delivered to the already running activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        Logger.log("-----onPause------");
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    /**
     * mPendingPermissionListener is set by requestPermissions. On a result, it and
     * mPermissionListener (if set) are called with the same arguments before the superclass.
     */
    private PermissionListener mPermissionListener;
    private @Nullable
    PermissionListener mPendingPermissionListener;

    /**
     * The pending listener is not cleared after use, so later results for any request code also
     * reach it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPendingPermissionListener != null) {
            mPendingPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (mPermissionListener != null) {
            mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("-----onResume------");
        if (mReactInstanceManager != null) {
            // This activity is passed as the back-button handler, which is how React reaches
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }


    /**
     * A second call replaces the stored listener before the first result arrives. The result comes
     * back in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPendingPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

}
