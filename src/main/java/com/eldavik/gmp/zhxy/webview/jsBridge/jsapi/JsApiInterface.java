/*
 * Lifecycle callbacks that the host forwards to the web bridge helper, named like the Activity
 * methods.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Intent;

public interface JsApiInterface {

	void finish();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onResume();

}
