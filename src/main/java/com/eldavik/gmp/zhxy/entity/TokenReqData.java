/*
 * Builds the token request body from AppConfig's apiKey and apiSecret under clientId and
 * clientSecret, reading the singleton on each call; getrequestMethod() returns an empty string.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.net.RequestData;

import app.config2.AppConfig;

/**
 * token请求实体
 */
public class TokenReqData implements RequestData{
    @Override
    public String toJsonString() {
        JSONObject jo = new JSONObject();
        jo.put("clientId", AppConfig.getInstance().apiKey);
        jo.put("clientSecret", AppConfig.getInstance().apiSecret);
        return jo.toJSONString();
    }

    @Override
    public String getrequestMethod() {
        return "";
    }
}
