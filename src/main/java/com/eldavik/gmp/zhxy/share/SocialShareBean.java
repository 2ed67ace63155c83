/*
 * Immutable share payload whose icon is either a url or a resource id. The constructor used
 * decides which one is set, and the other icon field stays null.
 */
package com.eldavik.gmp.zhxy.share;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、图标（网络图片地址或本地图片资源）、链接
 */
public class SocialShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String content;

    private String iconUrl;

    /**
     * Boxed so that null can mean no resource. Passing a bare null as the icon does not compile,
     * because both constructors would accept it.
     */
    private Integer iconRes;

    private String url;

    public SocialShareBean(String title, String content, String iconUrl, String url) {
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public SocialShareBean(String title, String content, Integer iconRes, String url) {
        this.title = title;
        this.content = content;
        this.iconRes = iconRes;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns null for a bean that was built with an icon url.
     */
    public Integer getIconRes() {
        return iconRes;
    }

    public String getUrl() {
        return url;
    }
}
