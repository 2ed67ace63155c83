package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.hnjxy.commonlib.base.BaseApplication;
import com.eldavik.gmp.zhxy.entity.LoginUserResult;

/**
 * The session and app state kept across starts (SharedPreferences "session_store").
 */
public class SessionStore {

    private static final String PREFS_NAME = "session_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String KEY_RN_VERSION_CODE = "rn_version_code";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_SPLASH_IMAGE_ID = "splash_image_id";
    private static final String KEY_SPLASH_TO_URL = "splash_to_url";
    /**
     * The RN bundle version the app ships with (HotUpdateManager resets to it after an upgrade).
     */
    private static final String DEFAULT_RN_VERSION_CODE = "10001101";

    /**
     * Looked up on every call; Android keeps one instance per name within the process.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        // apply writes in the background and reports nothing, unlike the commit calls below.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * The session id: the token stored by {@link #setToken(String)}.
     */
    public static String getSession() {
        return getToken();
    }

    public static String getAccessToken() {
        return prefs().getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * @return true when the token was written
     */
    public static boolean setAccessToken(String accessToken) {
        // commit writes synchronously, so the result tells whether the value reached disk.
        return prefs().edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }

    /**
     * The logged-in user, or null when none is stored.
     */
    public static LoginUserResult getUserInfo() {
        String json = prefs().getString(KEY_USER_INFO, null);
        // Both a missing key and an empty string read as no user.
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, LoginUserResult.class);
    }

    public static void setUserInfo(LoginUserResult userInfo) {
        // A null user stores null, which SharedPreferences treats as removing the key.
        prefs().edit().putString(KEY_USER_INFO, userInfo == null ? null : JSON.toJSONString(userInfo)).apply();
    }

    /**
     * The app version code stored at the last start; 0 before the first.
     */
    public static int getAppVersionCode() {
        return prefs().getInt(KEY_APP_VERSION_CODE, 0);
    }

    public static void setAppVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_APP_VERSION_CODE, versionCode).apply();
    }

    public static String getRnVersionCode() {
        // Without a stored value, this is the bundle version the app ships with.
        return prefs().getString(KEY_RN_VERSION_CODE, DEFAULT_RN_VERSION_CODE);
    }

    public static void setRnVersionCode(String rnVersionCode) {
        prefs().edit().putString(KEY_RN_VERSION_CODE, rnVersionCode).apply();
    }

    /**
     * The back-end environment (a set in assets/app_config.properties).
     */
    public static int getEnvironment() {
        // Without a stored value, this is the default from the properties file. It is read on
        // every call and not cached.
        return prefs().getInt(KEY_ENVIRONMENT, AppConfig.defaultEnvironment());
    }

    /**
     * Switches the back-end environment; AppConfig.getInstance() gives its settings from now on.
     *
     * @return true when the environment exists and was stored
     */
    public static boolean setEnvironment(int environment) {
        // Unknown environments are refused, so AppConfig never switches to a set that has no
        // apiUrl key.
        if (!AppConfig.hasEnvironment(environment)) {
            return false;
        }
        return prefs().edit().putInt(KEY_ENVIRONMENT, environment).commit();
    }

    public static String getSplashImageId() {
        return prefs().getString(KEY_SPLASH_IMAGE_ID, "");
    }

    public static void setSplashImageId(String imageId) {
        prefs().edit().putString(KEY_SPLASH_IMAGE_ID, imageId).apply();
    }

    public static void setSplashToUrl(String toUrl) {
        prefs().edit().putString(KEY_SPLASH_TO_URL, toUrl).apply();
    }

    public static void saveString(String key, String value) {
        // Writes under any key, so a key equal to one of the keys above overwrites that value.
        prefs().edit().putString(key, value).apply();
    }
}
