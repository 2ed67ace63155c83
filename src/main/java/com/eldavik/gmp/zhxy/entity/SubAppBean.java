/*
 * Holds one sub-app entry as four strings: id, name, icon URL and icon path. Nothing here derives
 * the path from the URL or checks either; the class is not Serializable and has no toString.
 */
package com.eldavik.gmp.zhxy.entity;

public class SubAppBean {

    private String id;
    private String name;
    private String iconUrl;
    private String iconPath;

    public String getIconPath() {
        return iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
