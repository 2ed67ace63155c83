/*
 * Login-service request whose payload is kept as raw JSON text in parames; getData parses that
 * text into a new JSONObject on each call.
 */
package com.eldavik.gmp.zhxy.webview.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.net.BaseLoginServiceRequest;

public class PluginMsgPushReqData extends BaseLoginServiceRequest{
	private String parames;
	public String getParames() {
		return parames;
	}
	public void setParames(String parames) {
		this.parames = parames;
	}
	@Override
	public JSONObject getData() {
		return JSON.parseObject(parames);
	}
	@Override
	public String getService() {
		return "0087";
	}
}
