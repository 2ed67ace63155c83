/*
 * Holds the app's build, version, key and third-party login settings as public static final
 * constants. The class is final and has only static members, so other code reads the values
 * directly and never creates it.
 */
package app.config;

/**
 *
 * app配置类
 */
public final class AppConfig {

    /**
     * Primitive and String constants set from literals are compile-time constants, which the
     * compiler copies into every class that reads them, so changing one means rebuilding those
     * classes too.
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.eldavik.cloudschool";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cloudschool";
    public static final int VERSION_CODE = 11100101;
    public static final String VERSION_NAME = "1.0.0";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_UUID = "YOUR_APP_UUID";

    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA20hFQdtyv6e0YEGCNn/PJB4hvK6pUG8cbrJrwGsC3R9u9U7X1FUN+lkwNzQs9Ueg7z1w6N/ZvNLqcnyj9X9bLWxPi//5buYSNBjFEkipnARYKLapbPRLJe9eaOsyPBfvAUdleUgizwh5ePwA/1m5D0cOGHN8V/vT0uF+oXnyV7zxOq/WmFxq8LmWr0M84TZJA0dro4kYrhGDwDGiiBvCAPVlRBpNCJbWXn807pEMvQ71nGM08wHBprNJdSma5IeiN0ahnoEESo5Jfsk8t/hzeEJvqc20xTOtMloE+g+T1N0YmaTc10flkqjhXIfYHI1iBSyAFfixWmFHwu5pNZd+9QIDAQAB";

    /**
     * 第三方登录。
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
