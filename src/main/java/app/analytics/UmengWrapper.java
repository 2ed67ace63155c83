/*
 * Starts the common analytics SDK. It first tags the SDK through reflection with a fixed wrapper
 * type and version, then passes the app key, channel, device type and push secret straight to
 * UMConfigure.init.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 实现了UmengCommonSdk初始化
 */
public class UmengWrapper {

    /**
     * 初始化前先通过反射设置wraperType属性
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        setWrapperType("react-native", "1.0");
        UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setWrapperType(String wrapperType, String wrapperVersion) {
        try {
            Class configureClass = Class.forName("com.umeng.commonsdk.UMConfigure");
            Method method = configureClass.getDeclaredMethod("setWraperType", String.class, String.class);
            method.setAccessible(true);
            // The null receiver works only because the method is static, and setAccessible lets
            // the call through even if it is not public.
            method.invoke(null, wrapperType, wrapperVersion);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
            // Reflection failures are only printed, so init still runs without the wrapper type.
            e.printStackTrace();
        }
    }
}
