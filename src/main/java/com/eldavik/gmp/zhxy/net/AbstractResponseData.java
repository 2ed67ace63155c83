/*
 * Parses a server reply envelope into BaseResult and records its status flag and message. Only
 * when the call succeeded does it hand the inner data string to the subclass's translateToObject;
 * the getters then return what the last parse stored. A failure with code 1038 also posts a logout
 * action to the React Native side.
 */
package com.eldavik.gmp.zhxy.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import app.device.Logger;

public abstract class AbstractResponseData<T> implements ResponseData<T> {

    public boolean resultStatus;
    public String resultMessage;
    /**
     * Stays null until a successful parse, and a reply with result true but code -1 leaves it
     * unchanged, so status alone does not guarantee data.
     */
    private T data = null;

    public abstract T translateToObject(String response);

    @Override
    public T getResultData() {
        return data;
    }

    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public boolean getResultStatus() {
        return resultStatus;
    }

    @Override
    public void toObjectFromJson(String response) {
        // Null or empty replies throw instead of quietly keeping the previous state.
        if (TextUtils.isEmpty(response)) {
            throw new IllegalArgumentException();
        }

        BaseResult baseResult = null;
        try {
            baseResult = JSON.parseObject(response, BaseResult.class);
        } catch (JSONException e) {
            Logger.debug("json 解析出错" + e.toString());
        }
        // A malformed body is only logged above, so status, message and data all keep their
        // earlier values.
        if (baseResult != null) {
            Logger.debug("baseResult= " + baseResult.toString());
            resultStatus = baseResult.isResult();
            resultMessage = baseResult.getMessage();
            if (resultStatus && !(baseResult.getCode() == -1)) {
                data = translateToObject(baseResult.getData());
            } else {
                Logger.debug("服务端处理失败：" + baseResult.getMessage());
                // 通知退出登录
                if (baseResult.getCode() == 1038) {
                    WritableMap receive = new WritableNativeMap();
                    receive.putString("action", "logout");
                    SystemApplication.getInstance().sendNativeNotice(receive);
                }
            }
        }
    }
}
