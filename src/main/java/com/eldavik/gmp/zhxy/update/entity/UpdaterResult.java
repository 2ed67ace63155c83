/*
 * Holds the version check reply as parsed by fastjson. Every field is kept as a string, flags and
 * sizes included, so readers convert values themselves. getFileName derives a download file name
 * from downUrl; the other members are plain accessors.
 */
package com.eldavik.gmp.zhxy.update.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 文件描述：
 * 检查更新-返回结果
 */

public class UpdaterResult implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 7698255642966268743L;

    private String update;//是否有可更新版本
    private String mustUpdate;//是否是强制更新
    private String versionNo;//最新的版本号
    private String appVersionName;//应用版本名称
    private String appVersionCode;//应用版本号
    private String updateDesc;//最新版本更新日志，升级提示信息。
    private String downUrl;//app下载地址
    private String fileSize;//下载文件大小

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFileName() {
        if(TextUtils.isEmpty(downUrl)) return "";
        return downUrl.substring(downUrl.lastIndexOf("/") + 1);
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public String getUpdate() {
        return update;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    @Override
    public String toString() {
        // Lists every field for logging. appVersionName is printed before versionNo, which is not
        // the declaration order.
        return "UpdaterResult{" +
                "update='" + update + '\'' +
                ", mustUpdate='" + mustUpdate + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", updateDesc='" + updateDesc + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", fileSize='" + fileSize + '\'' +
                '}';
    }
}
