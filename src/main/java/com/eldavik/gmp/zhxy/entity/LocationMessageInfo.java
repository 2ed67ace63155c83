/*
 * Holds one location report: coordinates, speed, accuracy, city text, network state, system name,
 * user id and device details. The constructor fills sysVersion and deviceId from the running
 * device, and the other fields keep Java defaults (null, 0, 0.0) until their setters are called.
 * Setters can also overwrite the two preset values.
 */
package com.eldavik.gmp.zhxy.entity;

import android.os.Build;

import app.device.DeviceUtils;

import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import java.io.Serializable;

/**
 * description : 定位基础信息
 */

public class LocationMessageInfo implements Serializable {
    /**
     * Runs init() so every new instance carries the OS release and a device id without extra
     * calls.
     */
    public LocationMessageInfo(){
        init();
    }

    private String system;//操作系统
    private long userId;//用户ID
    private String sysVersion;
    private String deviceId;//设备ID
    /**
     * latitude and longitude are doubles here, unlike the string coordinates in LocationInfo.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String city;//省/市/区
    private float speed;//速度
    private float accuracy;//精度
    private String networkState;//网络状态


    /**
     * Reads the Android release string and asks DeviceUtils for a unique id, using the context
     * returned by BaseApplication.getAppContext().
     */
    private void init() {
        sysVersion = Build.VERSION.RELEASE;
        deviceId = DeviceUtils.getUniqueId(BaseApplication.getAppContext());
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNetworkState() {
        return networkState;
    }

    public float getSpeed() {
        return speed;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getSystem() {
        return system;
    }

    public long getUserId() {
        return userId;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Also includes SystemApplication.getInstance() as text, so the output pulls in that object's
     * own toString along with the report fields.
     */
    @Override
    public String toString() {
        return "LocationMessageInfo{" +
                "mSystemApplication=" + SystemApplication.getInstance() +
                ", system='" + system + '\'' +
                ", userId=" + userId +
                ", sysVersion='" + sysVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                ", speed=" + speed +
                ", accuracy=" + accuracy +
                ", networkState='" + networkState + '\'' +
                '}';
    }
}
