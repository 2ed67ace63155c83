/*
 * Gives React Native one extra view manager, ReactWebViewManager, and no native modules; each call
 * to either factory method builds a new list.
 */
package lib.app.core.feature.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.eldavik.gmp.zhxy.reactnative.view.ReactWebViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native views for JS: NativeWebView.
 */
public class ReactExtensionPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // Every call constructs a fresh manager, so separate React contexts never share one
        // instance.
        viewManagers.add(new ReactWebViewManager());
        return viewManagers;
    }
}
