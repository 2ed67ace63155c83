/*
 * Answers the page's getLocaltionPosition call by starting a Baidu location request and returning
 * an empty string at once. When a fix arrives, or startup throws, jsCallback sends latitude and
 * longitude as JSON to the function named in the call's text, then stops the client. An invalid
 * fix or a failure sends empty strings for both values.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import app.device.Logger;
import app.location.LocationHelper;
import app.webview.bridge2.BaseJsExecutor;

/**
 * js请求定位相关操作
 */
public class LocaltionJsExecutor extends BaseJsExecutor {

	public static final String TAG = "LocaltionJsExecutor";

	/**
	 * js提供的方法， 获取位置信息
	 */
	public static final String METHOD_GET_LOCALTIONPOSITION = "getLocaltionPosition";

	/**
	 * 回传给js的参数： 经纬度
	 */
	private static final String KEY_LAT = "lat";
	private static final String KEY_LNG = "lng";

	// 定位服务
	private LocationClient locationClient;

	/**
	 * Holds the callback name from the most recent request. A second request before the first is
	 * answered overwrites it, so any later result goes to the newest name.
	 */
	private String callbackId;

	public LocaltionJsExecutor(WebView webView) {
		super(webView);
	}


	@Override
	public String getMethodValue(Context activity, String methodName, String text) {
		/**
		 * 获取位置信息
		 */
		if(methodName.equals(METHOD_GET_LOCALTIONPOSITION)) {
			callbackId = text;
			try {
				locationClient = LocationHelper.getInstance().startLocation(new BDAbstractLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						Logger.debug("LocaltionJsExecutor:  收到定位结果：Latitude="+location.getLatitude()+" Longitude="+location.getLongitude());
						// Validity is decided by LocationHelper. Either branch goes through
						// jsCallback, so the client is stopped after one answer.
						if(LocationHelper.getInstance().isLocationValid(location)){
							jsCallback(location.getLatitude()+"", location.getLongitude()+"");
						}else{
							jsCallback("", "");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				jsCallback("", "");
			}
			// start runs only if startLocation returned a client.
			if(locationClient!=null){
				locationClient.start();
			}
		}
		return "";
	}

	/**
	 * Builds a payload such as {"lat":"30.5","lng":"114.3"}, or {"lat":"","lng":""} on failure. It
	 * then stops the client, so each request yields one answer.
	 */
	public void jsCallback(String latitude, String longitude){
		JSONObject obj = new JSONObject();
		obj.put(KEY_LAT, latitude);
		obj.put(KEY_LNG, longitude);
		executeJsMethod(callbackId, obj.toJSONString());
		if(locationClient!=null){
			locationClient.stop();
		}
	}

	@Override
	public String getBinderName() {
		return "wanxiao_Location";
	}
}
