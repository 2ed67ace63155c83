/*
 * Stores and reads per-key settings for the page in H5CacheDao. setConfig saves or updates the
 * value from JSON postdata. getConfig looks up a key and passes its value asynchronously to the
 * page's _getConfig callback. Both return null, and unknown methods are ignored.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;

import app.config2.SessionStore;
import app.db.dao.H5CacheDao;
import app.webview.bridge2.BaseJsExecutor;

public class Html5JsExecutor extends BaseJsExecutor {
	private H5CacheDao configStore = H5CacheDao.getInstance();
	private Handler handler = new Handler();
	private LoginUserResult loginUser;
	private static final String METHOD_SET_CONFIG = "setConfig";
	private static final String METHOD_GET_CONFIG = "getConfig";
	private static final String CALLBACK_GET_CONFIG = "wanxiao._getConfig";

	public Html5JsExecutor(WebView webView) {
		super(webView);
		// The user is read once here. Later changes to the session do not affect the owner id used
		// for new entries.
		loginUser = SessionStore.getUserInfo();
	}

	@Override
	public String getBinderName() {
		return "wanxiao_config";
	}

	/**
	 * 获取配置值回传
	 */
	private void replyWithConfig(String postdata) {

		JSONObject jObject = JSON.parseObject(postdata);
		String key = jObject.getString("key");
		// The value is read on the calling thread; only the callback runs through the handler.
		final String value = configStore.getValue(key);

		handler.post(new Runnable() {
			@Override
			public void run() {
				executeJsMethod(CALLBACK_GET_CONFIG, value);
			}
		});

	}

	/**
	 * h5保存配置
	 */
	private void saveConfig(String postdata) {

		JSONObject jObject = JSON.parseObject(postdata);
		String key = jObject.getString("key");
		String value = jObject.getString("value");
		// A new key is saved with the user's guid parsed as a long as its owner. An existing key
		// only has its value changed through updateValue.
		if (!configStore.containsKey(key)) {
			configStore.saveValue(Long.parseLong(loginUser.getGuid()), key, value);
		} else {
			configStore.updateValue(key, value);
		}

	}

	@Override
	public String getMethodValue(Context context, String method,
            String postdata) {
		if (METHOD_SET_CONFIG.equals(method)) {
			saveConfig(postdata);
		} else if (METHOD_GET_CONFIG.equals(method)) {
			replyWithConfig(postdata);
		}
		return null;
	}

}
