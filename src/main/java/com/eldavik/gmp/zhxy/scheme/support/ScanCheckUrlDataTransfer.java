/*
 * Parses the scheme parameter as a JSON object and copies its url into the result map under "url".
 * It returns false for an empty parameter and true otherwise.
 */
package com.eldavik.gmp.zhxy.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.scheme.sdk.AbsSchemeDataTransfer;

import java.util.HashMap;

/**
 * 扫码页：data 为 {url}，与网页扫码一样以 "url" 传给 ScanBracodeActivity
 */
public class ScanCheckUrlDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transfer(HashMap<String, Object> result, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(param);
        // A JSON object without url still returns true, with null stored under "url".
        result.put("url", jsonObject.getString("url"));
        return true;
    }
}
