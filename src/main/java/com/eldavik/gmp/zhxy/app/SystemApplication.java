package com.eldavik.gmp.zhxy.app;

import android.app.Activity;
import android.os.Process;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.service.SplashDownLoadService;
import com.umeng.commonsdk.UMConfigure;

import app.analytics.UmengWrapper;
import app.config.AppConfig;
import app.config2.FilePaths;
import app.crash.CrashHandler;
import app.device.DeviceUtils;
import app.device.Logger;
import app.hotupdate.HotUpdateManager;
import lib.app.core.feature.react.ReactExtensionPackage;
import lib.bridge.BridgePackage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The Application: the React Native host of MainActivity, the JS notice channel, and the start of
 * the crash handler, Umeng and the splash download.
 */
public class SystemApplication extends BaseApplication implements ReactApplication {

    /**
     * The device event every native notice is sent to JS under; the payload has an "action".
     */
    public static final String EVENT_NATIVE_NOTICE = "NativeNotice";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static SystemApplication instance;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Dev menu and reload only when AppConfig.DEBUG is set.
            return AppConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Native modules exposed to JS; a module that JS calls must come from one of these
            // packages.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new ReactExtensionPackage(),
                    new BridgePackage());
        }

        @Override
        protected String getJSMainModuleName() {
            // Entry file the dev server serves in developer mode.
            return "index";
        }

        @Override
        protected String getBundleAssetName() {
            return "index.android.jsbundle";
        }

        /**
         * The hot-updated bundle when one has been installed, else the asset.
         */
        @Nullable
        @Override
        protected String getJSBundleFile() {
            // Null makes React Native load the asset named by getBundleAssetName.
            return new File(FilePaths.BUNDLE_PATH).exists() ? FilePaths.BUNDLE_PATH : null;
        }
    };

    public static SystemApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Runs first: BaseApplication sets its instance and the activity tracking there.
        super.onCreate();
        instance = this;
        // Before RN reads the bundle: an upgraded apk drops the old hot-update bundle.
        HotUpdateManager.handleVersionChange(this);
        CrashHandler.getInstance().init(this);
        UmengWrapper.init(this, DeviceUtils.getMetaDataValue(this, "UMENG_APPKEY"),
                DeviceUtils.getMetaDataValue(this, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "");
        SplashDownLoadService.startSplashDownload(this, SplashDownLoadService.ACTION_DOWNLOAD_SPLASH);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Sends a notice to JS as the device event EVENT_NATIVE_NOTICE; dropped while React Native
     * has no context yet.
     */
    public void sendNativeNotice(WritableMap params) {
        Logger.log("sendNativeNotice " + params);
        // Checked first because getReactInstanceManager would create the React Native instance
        // just to send this.
        if (!mReactNativeHost.hasInstance()) {
            return;
        }
        ReactContext reactContext = mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        // The context is null while the bundle is still loading; the notice is dropped then too.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(EVENT_NATIVE_NOTICE, params);
        }
    }

    /**
     * Same as {@link #sendNativeNotice(WritableMap)}.
     */
    public void sendEvent(WritableMap params) {
        sendNativeNotice(params);
    }

    /**
     * Finishes every activity, then ends the process.
     */
    public static void exitApp() {
        // finish only schedules destruction and the kill follows at once, so the activities'
        // onDestroy may not run.
        finishAllActivities();
        Process.killProcess(Process.myPid());
    }
}
