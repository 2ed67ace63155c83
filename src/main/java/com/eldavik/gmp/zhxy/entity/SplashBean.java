/*
 * Holds one splash-screen entry: id, name, a start and end stamp, a target URL with its type, and
 * an image value, all as strings. The stamps and URL are stored as given and never parsed or
 * checked here, so comparing the stamps or opening the URL is up to the code that uses the bean.
 */
package com.eldavik.gmp.zhxy.entity;

import java.io.Serializable;

/**
 * description : 闪屏 数据模型
 */

public class SplashBean implements Serializable {

    /**
     * Fixed so serialized copies stay readable after the class changes.
     */
    private static final long serialVersionUID = 7382351359868556980L;
    private String id;
    private String name;
    private String startStamp;
    private String endStamp;
    private String toUrlType;
    private String toUrl;
    private String image;

    public String getEndStamp() {
        return endStamp;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getStartStamp() {
        return startStamp;
    }

    public String getToUrl() {
        return toUrl;
    }

    public String getToUrlType() {
        return toUrlType;
    }

    public void setEndStamp(String endStamp) {
        this.endStamp = endStamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartStamp(String startStamp) {
        this.startStamp = startStamp;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public void setToUrlType(String toUrlType) {
        this.toUrlType = toUrlType;
    }

    /**
     * Prints every field; a null field shows as the text null inside quotes.
     */
    @Override
    public String toString() {
        return "SplashBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", startStamp='" + startStamp + '\'' +
                ", endStamp='" + endStamp + '\'' +
                ", toUrlType='" + toUrlType + '\'' +
                ", toUrl='" + toUrl + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
