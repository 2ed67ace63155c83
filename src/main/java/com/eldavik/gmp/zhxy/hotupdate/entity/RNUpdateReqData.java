/*
 * Builds the request body for the RN version check. The app code is read from device config when
 * the object is built, the version codes default to empty strings and rnType defaults to 1.
 * toJsonString serializes the bean with fastjson.
 */
package com.eldavik.gmp.zhxy.hotupdate.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.net.RequestData;

import app.device.DeviceUtils;

public class RNUpdateReqData implements RequestData {

	private String appVersionCode = ""; // 应用版本号
	private String rnVersionCode = ""; // RN版本号
	private String appCode;
	private int rnType = 1;

	public RNUpdateReqData()
	{
		// Reads "APP_CODE" through the application context, so BaseApplication must already have
		// its context set. setAppCode can replace the value afterwards.
		appCode = DeviceUtils.getConfigValue(BaseApplication.getAppContext(),"APP_CODE");
	}

	public String getAppCode() {
		return appCode;
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public int getRnType() {
		return rnType;
	}

	public String getRnVersionCode() {
		return rnVersionCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * Unlike the other setters, it returns this, so a call can be chained straight after the
	 * constructor.
	 */
	public RNUpdateReqData setAppVersionCode(String v) {
		appVersionCode = v;
		return this;
	}

	public void setRnType(int rnType) {
		this.rnType = rnType;
	}

	public void setRnVersionCode(String rnVersionCode) {
		this.rnVersionCode = rnVersionCode;
	}

	@Override
	public String toJsonString() {
		return JSON.toJSONString(this);
	}

	@Override
	public String getrequestMethod() {
		return "/api/checkRnVersion";
	}

}
