/*
 * Request with a fixed service code and no body: getData() always returns null.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.net.BaseLoginServiceRequest;

/**
 * SY_QD001-闪屏
 */
public class SplashRequestData extends BaseLoginServiceRequest {

    @Override
    public JSON getData() {
        return null;
    }

    @Override
    public String getService() {
        return "SY_QD001";
    }
}
