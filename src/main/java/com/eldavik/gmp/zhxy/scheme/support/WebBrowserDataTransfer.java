/*
 * Turns the scheme parameter, a JSON string, into the entries used to open a web page: its "url"
 * field is stored as "webpath", and the return value says whether a parameter was given at all.
 */
package com.eldavik.gmp.zhxy.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.scheme.sdk.AbsSchemeDataTransfer;

import java.util.HashMap;

public class WebBrowserDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transfer(HashMap<String, Object> result, String param) {
        // Writes back the value already under "title", so the key is present afterwards, holding
        // null if it was absent.
        result.put("title", result.get("title"));
        if (!TextUtils.isEmpty(param)) {
            JSONObject jsonObject = JSON.parseObject(param);
            // If the JSON has no "url" field, getString yields null and the method still returns
            // true.
            result.put("webpath", jsonObject.getString("url"));
            return true;
        }
        // Without data there is no page to open: SchemeTransferActivity opens ncpDefaultUrl.
        return false;
    }
}
