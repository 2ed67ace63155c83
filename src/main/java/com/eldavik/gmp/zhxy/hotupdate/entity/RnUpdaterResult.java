/*
 * Holds the result of the version check as parsed from JSON. fastjson builds it through the
 * no-argument constructor and fills each field through its setter, so the constructor and setters
 * must stay public for parsing to work. Any field missing from the JSON keeps its default: null
 * for the strings and 0 for rnType and updateType.
 */
package com.eldavik.gmp.zhxy.hotupdate.entity;

import java.io.Serializable;

public class RnUpdaterResult implements Serializable {
    private String description;
    private String resourcePackageUrl;
    private int rnType;
    private String rnVersionCode;
    private String rnVersionName;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String update;
    private int updateType;

    public RnUpdaterResult() {
    }

    public String getDescription() {
        return this.description;
    }

    public String getResourcePackageUrl() {
        return this.resourcePackageUrl;
    }

    public int getRnType() {
        return this.rnType;
    }

    public String getRnVersionCode() {
        return this.rnVersionCode;
    }

    public String getRnVersionName() {
        return this.rnVersionName;
    }

    public String getUpdate() {
        return this.update;
    }

    public int getUpdateType() {
        return this.updateType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResourcePackageUrl(String resourcePackageUrl) {
        this.resourcePackageUrl = resourcePackageUrl;
    }

    public void setRnType(int rnType) {
        this.rnType = rnType;
    }

    public void setRnVersionCode(String rnVersionCode) {
        this.rnVersionCode = rnVersionCode;
    }

    public void setRnVersionName(String rnVersionName) {
        this.rnVersionName = rnVersionName;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
