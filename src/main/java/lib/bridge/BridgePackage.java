/*
 * Gives React Native two native modules, NativeApiModule and ShareModule, and no view managers;
 * both modules are built around the ReactApplicationContext passed in.
 */
package lib.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.eldavik.gmp.zhxy.reactnative.NativeApiModule;
import com.eldavik.gmp.zhxy.reactnative.analytics.ShareModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules for JS: NativeApiCollection and the share module.
 */
public class BridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call makes new module objects tied to the given context, so modules from an earlier
        // context are not reused.
        modules.add(new NativeApiModule(reactContext));
        modules.add(new ShareModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
