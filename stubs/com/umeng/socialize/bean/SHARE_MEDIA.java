// Stand-in for Umeng socialize's SHARE_MEDIA (the share/sign-in platforms); each one names the
// package of the app that serves it, which is how the stand-in tells whether it is installed.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间"),
    SINA("com.sina.weibo", "新浪微博");

    private final String packageName;
    private final String showWord;

    SHARE_MEDIA(String packageName, String showWord) {
        this.packageName = packageName;
        this.showWord = showWord;
    }

    /** Package of the platform's own app. */
    public String getPackageName() {
        return packageName;
    }

    /** Name of the platform as shown to the user. */
    public String getShowWord() {
        return showWord;
    }
}
