/*
 * Entry Activity for scheme links. It reads the page, data and fallback URL from the incoming URI
 * and copies every query parameter into a map. It then loads, by reflection, a transfer class
 * named after the page. If the transfer accepts the data, the shared SchemeSDK opens the mapped
 * page; otherwise, or on any exception, a web view opens the fallback URL.
 */
package com.eldavik.gmp.zhxy.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldavik.gmp.zhxy.scheme.sdk.InterfaceSchemeDataTransfer;
import com.eldavik.gmp.zhxy.scheme.sdk.SchemeParameter;
import com.eldavik.gmp.zhxy.scheme.sdk.SchemeSDK;
import com.eldavik.gmp.zhxy.webview.WebViewActivity;

import app.device.Logger;

import java.util.HashMap;
import java.util.Set;

/**
 * 自定义scheme的跳转代理中转页
 */
public class SchemeTransferActivity extends Activity {

	private String defaultUrl;

	private void openDefaultPage() {
		WebViewActivity.open(this, "", defaultUrl);
	}

	/**
	 * Uppercases only the first character, e.g. "share" becomes "Share"; a null or empty input
	 * throws, which the catch in onCreate turns into the fallback page.
	 */
	private String capitalize(String raw) {
		return raw.substring(0, 1).toUpperCase() + raw.substring(1, raw.length());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent start = getIntent();
		if (start == null) {
			finish();
			return;
		}
		Uri data = start.getData();
		if (data == null) {
			finish();
			return;
		}

		String page = data.getQueryParameter("page");
		String dataParam = data.getQueryParameter("data");
		defaultUrl = data.getQueryParameter("ncpDefaultUrl");

		String segment = data.getFragment();
		// URI parsing keeps the fragment out of the query value, so it is re-attached; data "x"
		// with fragment "top" becomes "x#top".
		if(!TextUtils.isEmpty(segment) && dataParam != null) {
			dataParam = dataParam + "#" + segment;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();

		// Every query parameter, including page, data and ncpDefaultUrl, goes into params; the
		// transfer may edit this map before it reaches the SDK.
		final Set<String> keys = data.getQueryParameterNames();
		for (String key : keys) {
			params.put(key, data.getQueryParameter(key));
		}

		try {
			// Page "share" loads the class <package>.scheme.support.ShareDataTransfer; a missing
			// class or a failed cast falls into the catch below.
			Class<?> transferClazz = Class.forName(getPackageName() + ".scheme.support." + capitalize(page) + "DataTransfer");
			InterfaceSchemeDataTransfer transfer = (InterfaceSchemeDataTransfer) transferClazz.newInstance();
			transfer.setContext(this);
			if (transfer.transfer(params, dataParam)) {
				SchemeParameter sp = new SchemeParameter();
				sp.setParameters(params);
				SchemeSDK sdk = SchemeHelper.getSdk();
				sdk.open(this, sp);
			} else {
				Logger.d("--------------暂不支持错误类型-------->");
				openDefaultPage();
			}

			// Checked after either branch, so the transfer decides whether this Activity closes
			// even when the fallback page was shown.
			if (transfer.shouldFinish()) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			openDefaultPage();
			finish();
		}
	}
}
