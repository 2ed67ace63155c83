/*
 * Plain holder for one menu entry defined by a page, filled through its setters. Which fields are
 * set depends on the menu form, so any of them may be null.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

/**
 * 页面设置的右上角菜单项（menu: title/icon/url，menu1: id/title/icon）
 */
public class WebMenuItem {

    private String id;

    private String title;

    private String icon;

    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
