// Stand-in for React Native's JSBundleLoader (the real runtime needs JNI and a JS engine).
package com.facebook.react.bridge;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the JS bundle from the assets or from a file. With no JS engine here the bundle is only
 * opened, so a missing bundle fails as it does on a device; its source URL is returned.
 */
public abstract class JSBundleLoader {

    public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl, final boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(ReactContext reactContext) {
                String assetName = assetUrl.startsWith("assets://") ? assetUrl.substring("assets://".length()) : assetUrl;
                // loadSynchronously is ignored here. React Native passes it on when it loads the
                // asset script.
                try (InputStream in = context.getAssets().open(assetName)) {
                    return assetUrl;
                } catch (IOException e) {
                    throw new RuntimeException("Unable to load script from assets '" + assetName + "'.", e);
                }
            }
        };
    }

    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(ReactContext reactContext) {
                try (InputStream in = new FileInputStream(fileName)) {
                    return fileName;
                } catch (IOException e) {
                    throw new RuntimeException("Unable to load script from file '" + fileName + "'.", e);
                }
            }
        };
    }

    /** Loads the script for the given context; returns its source URL. */
    public abstract String loadScript(ReactContext reactContext);
}
