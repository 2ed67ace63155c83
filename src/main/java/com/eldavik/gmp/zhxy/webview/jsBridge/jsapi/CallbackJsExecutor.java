/*
 * Lets the page register a callback name through commonCallback. After that, each js_callback
 * broadcast that carries a CallbackParameter is forwarded to that callback as JSON. onDestroy
 * unregisters the receiver through stop.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import app.broadcast.BroadcastListener;
import app.broadcast.BroadcastManager;
import app.device.Logger;
import app.webview.bridge2.BaseJsExecutor;

public class CallbackJsExecutor extends BaseJsExecutor {
	/**
	 * H5通知原生回掉的方法
	 */
	public static final String METHOD_CALLBACK = "commonCallback";

	public CallbackJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	public String getBinderName() {
		return "wanxiao_callback";
	}

	@Override
	public String getMethodValue(Context context, String method, final String postdata) {
		if (METHOD_CALLBACK.equals(method)) {
			callbackName = postdata;
			// The receiver is created and registered only on the first call. Later calls just
			// replace callbackName, and the listener reads that field when a broadcast arrives, so
			// it always targets the latest name. Every method returns an empty string, including
			// unknown ones.
			if (receiver == null) {
				receiver = new BroadcastManager(context, "js_callback");
				receiver.addListener(new BroadcastListener() {
					@Override
					public void onReceive(Context context, Intent intent) {
						CallbackParameter param = (CallbackParameter) intent.getSerializableExtra("data");
						Logger.debug("--_callback：" + param.toJsonString());
						executeJsMethod(callbackName, param.toJsonString());

					}
				});
				receiver.register();
			}
		}

		return "";

	}

	@Override
	public void onDestroy() {
		stop();
	}

	public BroadcastManager receiver;

	private String callbackName;

	public void stop() {
		if (receiver != null) {
			receiver.unregister();
			receiver = null;
		}
	}
}
