/*
 * Request whose getService() returns a fixed service code and whose getData() wraps the clickData
 * string in a new JSONObject under the key clickData on each call; a null clickData is put as a
 * null value.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.net.BaseLoginServiceRequest;

public class LogServiceAllRequest extends BaseLoginServiceRequest {

    private String clickData;

    public String getClickData() {
        return clickData;
    }

    public void setClickData(String clickData) {
        this.clickData = clickData;
    }

    @Override
    public JSONObject getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("clickData", clickData);
        return jsonObject;
    }

    @Override
    public String getService() {
        return "TY_003";
    }
}
