/*
 * Answers the page's getDeviceInfo call by collecting device details into a JSON object and
 * delivering it later to a named JavaScript callback. getMethodValue takes the callback name from
 * postdata and calls sendDeviceInfo. sendDeviceInfo builds the JSON and posts it as a Message to
 * the handler, and handleMessage passes the name and the JSON text to executeJsMethod. The bridge
 * call itself returns an empty string, so the data reaches the page only through the callback.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import app.device.DeviceInfoUtil;
import app.device.DeviceUtils;
import app.device.Logger;
import app.webview.bridge2.BaseJsExecutor;

/**
 * 通过JS 获取当前移动设备信息
 */

public class AboutPhoneJsExector extends BaseJsExecutor {
    /**通过JS获取当前的移动设备信息*/
    public static final String METHOD_GET_ABOUT_PHONE = "getDeviceInfo";
    private String callbackName;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this executor.
     * Each message carries the callback name in its Bundle and the JSON text in obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            executeJsMethod(msg.getData().getString("callbackName"),String.valueOf(msg.obj));
        }
    };

    public AboutPhoneJsExector(WebView webView) {
        super(webView);
    }

    /**
     * 获取当前的机器信息
     * */
    private void sendDeviceInfo(String callbackName){
        JSONObject object = new JSONObject();
        try {
            object.put("dev_name", DeviceUtils.getBluetoothName());//设备名称
            object.put("inner_model", Build.PRODUCT);//产品名称
            object.put("dev_model", Build.MODEL);//型号
            object.put("sim_operator", DeviceUtils.getMnc(SystemApplication.getInstance()));//SIM卡供应商ID
            object.put("imei", DeviceUtils.getImei(SystemApplication.getInstance()));//IMEI
            object.put("mac", DeviceInfoUtil.getMacAddress(SystemApplication.getInstance()));//mac地址
            object.put("androidId", DeviceInfoUtil.getAndroidId(SystemApplication.getInstance()));
            object.put("manufacturer", Build.MANUFACTURER);//制造商
            object.put("resolution", DeviceInfoUtil.getResolution(SystemApplication.getInstance(), "*"));//分辨率
            object.put("dev_type","Android");// 设备类型
            Logger.debug("通过JS获取当前设备信息"+object.toJSONString());

            // The name travels inside the Message rather than being read from the callbackName
            // field, so each message goes to the callback given for its own call.
            Message message = new Message();
            message.obj = object.toJSONString();
            message.getData().putString("callbackName", callbackName);
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBinderName() {
        return "wanxiao_getDeviceInfo";
    }

    @Override
    public String getMethodValue(Context context, String method, String postdata) {
        Logger.debug("通过JS获取当前设备信息"+method);
        if (METHOD_GET_ABOUT_PHONE.equals(method)){
            callbackName = postdata;
            sendDeviceInfo(postdata);
            return "";
        }else{
            // Any method other than getDeviceInfo throws instead of returning a value.
            throw new UnsupportedOperationException("not found method: " + method);
        }

    }
}
