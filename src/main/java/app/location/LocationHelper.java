/*
 * A lazily created singleton that prepares a location SDK client for a single high-accuracy fix
 * and checks the fixes it reports. startLocation builds a fresh client on the application context,
 * registers the caller's listener and applies the shared option. It returns the client, and
 * nothing here calls start on it. isLocationValid logs a fix and accepts it only when both
 * coordinates differ from Double.MIN_VALUE and the type code is 161.
 */
package app.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import app.device.Logger;

/**
 * 定位功能的基础类
 */
public class LocationHelper {
    private static final String TAG = "LocationUtil";
    // 定位SDK返回的错误码：161代表定位成功；其它失败
    private static final int SUCCESS_CODE = 161;
    /**
     * The field is volatile so that the double-checked lock in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile LocationHelper mLocationUtil;

    private LocationClient mLocationClient = null;
    /**
     * Built once on the first initOption call, then reused for every later client.
     */
    private LocationClientOption option;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (mLocationUtil == null) {
            synchronized (LocationHelper.class) {
                if (mLocationUtil == null) {
                    mLocationUtil = new LocationHelper();
                }
            }
        }
        return mLocationUtil;
    }

    /**
     * 初始化、设置 定位SDK的选项
     * <p>
     * 系统定位基本配置
     */
    private void initOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0); //单次定位

            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(true); //可选，设置是否需要设备方向结果
            option.setLocationNotify(false);
            option.setIgnoreKillProcess(true); //可选，定位SDK内部是一个SERVICE，并放在独立进程中。设置是否在stop的时候杀死这个进程

            option.setIsNeedLocationDescribe(true); //可选，是否需要位置描述信息
            option.setIsNeedLocationPoiList(true); //可选，是否需要附近POI信息

            option.SetIgnoreCacheException(false); //可选，设置是否收集Crash信息

            option.setOpenGps(true); //可选，设置是否使用gps
            option.setIsNeedAltitude(false); //可选，设置是否需要返回海拔高度信息(GPS定位结果)
        }
        // This runs even when the option already exists, so each new client gets the same
        // configuration.
        mLocationClient.setLocOption(option);
    }

    public LocationClient startLocation(BDAbstractLocationListener listener) throws Exception {
        mLocationClient = new LocationClient(SystemApplication.getInstance());
        mLocationClient.registerLocationListener(listener);
        // This must come after the client is assigned, because initOption calls setLocOption on
        // mLocationClient.
        initOption();
        return mLocationClient;
    }

    public boolean isLocationValid(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        float radius = location.getRadius();
        String coorType = location.getCoorType();
        int locType = location.getLocType();
        Logger.info("纬度信息:" + latitude);
        Logger.info("经度信息:" + longitude);
        Logger.info("定位精度:" + radius);
        Logger.info("坐标类型:" + coorType);
        Logger.d("错误码(" + SUCCESS_CODE + " 代表定位成功):" + locType);

        boolean result = true;
        // Each failed check logs and clears result, but checking goes on. Longitude is examined
        // only when latitude passed, while the type code is checked either way. For example, valid
        // coordinates with a code other than 161 still return false.
        if (latitude == Double.MIN_VALUE) {
            // 纬度为4.9E-324，属于异常
            Logger.e(TAG, "纬度4.9E-324异常");
            result = false;
        } else if (longitude == Double.MIN_VALUE) {
            // 经度为4.9E-324，属于异常
            Logger.e(TAG, "经度4.9E-324异常");
            result = false;
        }

        if (locType != SUCCESS_CODE) {
            // 返回码不是161时，属于异常
            Logger.e(TAG, "返回码异常：errorCode=" + locType);
            result = false;
        }
        Logger.e(TAG, "inSpectLocation的返回值：" + result);
        return result;
    }
}
