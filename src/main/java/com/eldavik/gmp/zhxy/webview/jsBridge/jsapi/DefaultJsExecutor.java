/*
 * Handles the page's closeActivity request by posting a runnable that finishes the hosting
 * activity on the handler's thread. Other or empty method names are ignored.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import app.webview.bridge2.BaseJsExecutor;

public class DefaultJsExecutor extends BaseJsExecutor {

	private static final String METHOD_CLOSE_ACTIVITY = "closeActivity";

	public DefaultJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	public String getBinderName() {
		return "wanxiao_default";
	}

	private Handler handler = new Handler();

	/**
	 * Created once and reused for every close request. The finish runs after getMethodValue has
	 * returned null.
	 */
	private Runnable closeRunnable = new Runnable() {
		@Override
		public void run() {
			getContext().finish();
		}
	};

	@Override
	public String getMethodValue(Context context, String method, final String postdata) {
		if (!TextUtils.isEmpty(method)) {
			if (method.equals(METHOD_CLOSE_ACTIVITY)) {
				handler.post(closeRunnable);
			}
		}
		return null;
	}
}
