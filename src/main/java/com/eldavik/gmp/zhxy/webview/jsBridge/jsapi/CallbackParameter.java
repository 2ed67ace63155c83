/*
 * Serializable result sent from native code to the page. send broadcasts this object as the data
 * extra under the given action. toJsonString returns the code, message, type and extra_data fields
 * as JSON.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CallbackParameter implements Serializable {
	private int code;
	private String message;
	private String type;
	private JSONObject extra_data;

	public int getCode() {
		return code;
	}

	public JSONObject getExtra_data() {
		return extra_data;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public void send(Context context, String actionName) {
		Intent intent = new Intent();
		intent.setAction(actionName);
		intent.putExtra("data", this);
		context.sendBroadcast(intent);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setExtra_data(JSONObject extra_data) {
		this.extra_data = extra_data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * extra_data goes under the data key. fastjson's default toString leaves keys with null values
	 * out of the text, so an unset message, type or extra_data produces no key.
	 */
	public String toJsonString() {
		JSONObject object = new JSONObject();
		object.put("code", code);
		object.put("message", message);
		object.put("type", type);
		object.put("data", extra_data);
		return object.toString();

	}
}
