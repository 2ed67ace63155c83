/*
 * Exposes WebViewWrapper to JavaScript as the native component "NativeWebView". Pages are loaded
 * either through the "url" prop or through the "load" command. Each title change in a wrapper is
 * sent back to JS as an onTitleChange direct event that carries the title and is addressed to that
 * view's id. createViewInstance stores the context that sendTitleChange later uses to reach JS.
 */
package com.eldavik.gmp.zhxy.reactnative.view;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.eldavik.gmp.zhxy.webview.WebViewWrapper;

import app.device.Logger;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactWebViewManager extends SimpleViewManager<WebViewWrapper> {

    /**
     * The name JS code must use to look up this component.
     */
    public static final String REACT_CLASS = "NativeWebView";
    public static final String EVENT_TITLE_CHANGED = "onTitleChange";

    private ThemedReactContext mReactContext;

    /**
     * getCommandsMap exposes this id under the name "load". JS dispatches by that name, and the
     * integer arrives in receiveCommand.
     */
    private static final int LOAD_URL_ID = 1;
    private static final String LOAD_URL = "load";

    /**
     * Called whenever JS sets or changes the prop, and a null value is passed straight to loadUrl.
     */
    @ReactProp(name = "url")
    public void setUrl(WebViewWrapper webViewWrapper, @Nullable String url) {
        Logger.log("setUrl=" + url);
        webViewWrapper.loadUrl(url);
    }

    @Override
    public WebViewWrapper createViewInstance(ThemedReactContext reactContext) {
        this.mReactContext = reactContext;
        // The wrapper is built on the current activity rather than the themed context. The
        // listener captures this wrapper so each event carries its own view id.
        WebViewWrapper webViewWrapper = new WebViewWrapper(reactContext.getCurrentActivity());
        webViewWrapper.addOnTitleChangedListener((String title) -> {
            this.sendTitleChange(webViewWrapper, title);
        });
        return webViewWrapper;
    }

    @Override
    public void receiveCommand(WebViewWrapper root, int commandId, @Nullable ReadableArray args) {
        if (commandId == LOAD_URL_ID) {
            Logger.log("receiveCommand id=" + commandId + "arg=" + args.getString(0));
            root.loadUrl(args.getString(0));
        }
        super.receiveCommand(root, commandId, args);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(LOAD_URL, LOAD_URL_ID);
    }

    @Override
    public @Nullable
    Map getExportedCustomDirectEventTypeConstants() {
        // Each name maps to a registrationName equal to itself, so the JS prop onTitleChange
        // receives the event. Adding a name to the array exposes another event.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (String event : new String[]{
                EVENT_TITLE_CHANGED
        }) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    /**
     * Sends a payload such as {title: "Home"} to the view's id through RCTEventEmitter, using the
     * context from the most recent createViewInstance.
     */
    private void sendTitleChange(WebViewWrapper webViewWrapper, String title) {
        WritableMap event = Arguments.createMap();
        event.putString("title", title);
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(webViewWrapper.getId(), EVENT_TITLE_CHANGED, event);
    }

}
