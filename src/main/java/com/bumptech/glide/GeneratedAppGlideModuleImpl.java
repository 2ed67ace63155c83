package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import app.ui.fragment.RequestManager;

/**
 * The app's Glide module, which Glide looks up under this name at its start: Glide's with(...)
 * hands out the app's {@link RequestManager}, as {@link app.ui.fragment.FragmentUtils} expects.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Glide creates the module reflectively through this Context constructor; the context is not
     * used here.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No manifest-declared modules are excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Matches the factory's four arguments, so every with(...) yields
        // app.ui.fragment.RequestManager.
        return RequestManager::new;
    }
}
