/*
 * Captures device, app and logged-in user details once, at construction, into a request object.
 * The object serializes itself through its getters as the data part of a JSON envelope, with the
 * session token beside it. It is normally shared through a lazily created singleton, but the
 * public constructor also allows separate instances, each taking its own snapshot. Every request
 * built from it targets the same serviceNew path. deviceInfo builds a separate, smaller JSON
 * string from the same snapshot plus live network details.
 */
package com.eldavik.gmp.zhxy.net;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.hnjxy.commonlib.utils.NetworkUtils;
import com.eldavik.gmp.zhxy.app.SystemApplication;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;

import app.device.DeviceUtils;
import app.device.ScreenUtil;
import app.config2.SessionStore;
import app.support.util.NfcUtils;

/**
 * 登录请求的基类封装
 */
public class BaseLoginServiceRequest implements RequestData {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile BaseLoginServiceRequest instance;
    private String service = "";
    private boolean nfcEnable;
    private JSON data;
    /**
     * Overwritten in init by the APP_CODE meta-data value, so this default is replaced as soon as
     * the constructor runs.
     */
    private String appCode = "25";
    private String deviceId;
    private String customerid;
    private String telphonemodel;
    private String telphoneinfo;
    private String systemType;
    private String yunyingshang;
    private String shebeixinghao;
    private int screenWidth;
    private int screenHeight;
    private String qudao;
    private String versionname;
    private String versioncode;
    private String userId;
    private String name;

    public BaseLoginServiceRequest() {
        init();
    }

    /**
     * Creates the shared instance on first use, and init runs only then. Later logins are
     * therefore not reflected until init or the setters are called again.
     */
    public static BaseLoginServiceRequest getInstance() {
        if (instance == null) {
            synchronized (BaseLoginServiceRequest.class) {
                if (instance == null) {
                    instance = new BaseLoginServiceRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a flat JSON string from the cached fields but reads the network type and IP afresh on
     * each call; the token entry is always an empty string.
     */
    public String deviceInfo() {

        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceId", deviceId);
        // Turns the network type's enum name into a short lowercase label, e.g. a constant named
        // NETWORK_WIFI becomes wifi.
        deviceInfo.put("network", NetworkUtils.getNetworkType().name().replace("NETWORK_", "").toLowerCase());
        deviceInfo.put("ip", NetworkUtils.getIpAddress(true));
        deviceInfo.put("qudao", qudao);
        deviceInfo.put("shebeixinghao", shebeixinghao);
        deviceInfo.put("systemtype", systemType);
        deviceInfo.put("telephoneinfo", telphoneinfo);
        deviceInfo.put("telephonemodel", telphonemodel);
        deviceInfo.put("token", "");
        deviceInfo.put("appCode", appCode);
        deviceInfo.put("version", versionname);
        deviceInfo.put("yunyingshang", yunyingshang);

        return deviceInfo.toJSONString();
    }

    public String getAppCode() {
        return appCode;
    }

    public String getCustomerid() {
        return customerid;
    }

    public JSON getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getQudao() {
        return qudao;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getService() {
        return service;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getTelphoneinfo() {
        return telphoneinfo;
    }

    public String getTelphonemodel() {
        return telphonemodel;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    /**
     * Fixed relative path that the request client appends to the configured API base URL.
     */
    @Override
    public String getrequestMethod() {
        return "/service_iface/serviceNew";
    }

    /**
     * Refreshes the build, device, app meta-data and user fields; calling it again picks up a user
     * stored in the session since the last call.
     */
    public void init() {

        telphonemodel = Build.MODEL;
        telphoneinfo = Build.VERSION.RELEASE;
        systemType = "android";
        // 获取运营商
        yunyingshang = DeviceUtils.getMnc(SystemApplication.getInstance());
        shebeixinghao = Build.PRODUCT;
        nfcEnable = NfcUtils.isNfcSupported();
        screenWidth = ScreenUtil.getScreenWidth(BaseApplication.getAppContext());
        screenHeight = ScreenUtil.getScreenHeight(BaseApplication.getAppContext());
        appCode = DeviceUtils.getMetaDataValue(BaseApplication.getAppContext(), "APP_CODE");
        deviceId = DeviceUtils.getUniqueId(BaseApplication.getAppContext());
        qudao = DeviceUtils.getMetaDataValue(BaseApplication.getAppContext(), "UMENG_CHANNEL");
        versionname = DeviceUtils.getVersionName(BaseApplication.getAppContext());
        versioncode = String.valueOf(DeviceUtils.getVersionCode(BaseApplication.getAppContext()));

        LoginUserResult loginUserResult = SessionStore.getUserInfo();

        // With no stored user, the three user fields keep their previous values, which are null on
        // a fresh instance.
        if (loginUserResult != null) {
            // Concatenating with an empty string turns the customer code into text whatever its
            // declared type.
            customerid = loginUserResult.getCustomerCode() + "";
            name = loginUserResult.getNickName();
            userId = loginUserResult.getGuid();
        }

        service = getService();
        data = getData();

    }

    public boolean isNfcEnable() {
        return nfcEnable;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNfcEnable(boolean nfcEnable) {
        this.nfcEnable = nfcEnable;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setTelphoneinfo(String telphoneinfo) {
        this.telphoneinfo = telphoneinfo;
    }

    public void setTelphonemodel(String telphonemodel) {
        this.telphonemodel = telphonemodel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    /**
     * Serializes this object through its bean getters into the data field and adds the session
     * token alongside, so the token is read at send time rather than at init.
     */
    @Override
    public String toJsonString() {
        JSONObject object = new JSONObject();
        object.put("data", JSON.toJSON(this));
        object.put("sessionId", SessionStore.getToken());

        return object.toJSONString();

    }
}
