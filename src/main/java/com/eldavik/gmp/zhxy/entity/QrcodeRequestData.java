/*
 * Request with a fixed service code whose body sends the value given to setCode under the JSON key
 * qrContent; getData builds a new JSONObject on each call, and code has no getter.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.net.BaseLoginServiceRequest;

/**
 * 二维码请求数据
 */
public class QrcodeRequestData extends BaseLoginServiceRequest {


    private String code;

    @Override
    public JSON getData() {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("qrContent",code);
        return jsonObject;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getService() {
        return "QRCODE001";
    }
}
