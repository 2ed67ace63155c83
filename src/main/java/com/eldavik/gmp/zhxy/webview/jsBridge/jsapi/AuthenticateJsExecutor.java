/*
 * Exposes the current session to the page. getToken returns the stored session string.
 * getUserJsonValue returns a JSON object built from SessionStore's user record and session values.
 * Both answer synchronously through the return value, and any other method name throws
 * UnsupportedOperationException.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;

import app.config2.SessionStore;
import app.webview.bridge2.BaseJsExecutor;

public class AuthenticateJsExecutor extends BaseJsExecutor {
	public static final String METHOD_GET_TOKEN = "getToken";
	public static final String METHOD_GET_USER = "getUserJsonValue";

	public AuthenticateJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	public String getBinderName() {
		return "wanxiao_authen";
	}

	@Override
	public String getMethodValue(Context context, String method, String postdata) {
		if (method.equals(METHOD_GET_TOKEN)) {
			return getTokenValue();
		} else if (method.equals(METHOD_GET_USER)) {
			return getUserInfoJson();
		} else {
			throw new UnsupportedOperationException("not found mehtod: " + method);
		}
	}

	/**
	 * Returns SessionStore.getSession, not SessionStore.getToken; the token appears only under the
	 * token key of the user JSON.
	 */
	private String getTokenValue() {
		return SessionStore.getSession();
	}

	/**
	 * name and nickname both carry the nickname. mobile is the account when it is non-empty and
	 * otherwise the empty string, so the mobile key is always present.
	 */
	private String getUserInfoJson() {
		LoginUserResult mBean = SessionStore.getUserInfo();
		JSONObject object = new JSONObject();
		object.put("sessionId", SessionStore.getSession());
		object.put("token", SessionStore.getToken());
		object.put("name", mBean.getNickName());
		object.put("nickname", mBean.getNickName());
		object.put("customCode", mBean.getCustomerCode());
		object.put("customName_", mBean.getCustomerName());
		if (!TextUtils.isEmpty(mBean.getAccount())) {
			object.put("mobile", mBean.getAccount());
		} else {
			object.put("mobile", "");
		}
		object.put("id", mBean.getGuid());

		return object.toJSONString();
	}
}
