/*
 * Request body for the version check call, sent to the path that getrequestMethod returns. appCode
 * is read from the APP_CODE manifest meta-data when the object is built. Type and version code
 * start at 0 and are set through setters before toJsonString turns the object into JSON with
 * fastjson.
 */
package com.eldavik.gmp.zhxy.update.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.net.RequestData;

import app.device.DeviceUtils;

/**
 * 文件描述：
 * 版本更新检查请求接口
 */

public class UpdaterReqData implements RequestData {

    @Override
    public String getrequestMethod() {
        return "/api/checkVersion";
    }

    private String appCode;
    private int appType;
    private int appVersionCode;

    public UpdaterReqData() {
        appType = 0;
        appVersionCode = 0;
        appCode = DeviceUtils.getMetaDataValue(BaseApplication.getAppContext(), "APP_CODE");
    }

    public String getAppCode() {
        return appCode;
    }

    public int getAppType() {
        return appType;
    }


    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * Returns this so calls can chain, e.g. new
     * UpdaterReqData().setAppType(1).setAppVersionCode(12).
     */
    public UpdaterReqData setAppType(int appType) {
        this.appType = appType;
        return this;
    }

    public UpdaterReqData setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    @Override
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
