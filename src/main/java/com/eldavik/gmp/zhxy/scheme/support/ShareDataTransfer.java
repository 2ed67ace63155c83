/*
 * Turns a JSON scheme parameter into the separate extras that ShareActivity reads, copying title,
 * content, url and icon under ShareActivity's key constants. An empty parameter returns false and
 * leaves the map untouched.
 */
package com.eldavik.gmp.zhxy.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.scheme.sdk.AbsSchemeDataTransfer;
import com.eldavik.gmp.zhxy.share.ShareActivity;

import java.util.HashMap;

/**
 * 分享页：data 为 {title, content, url, icon}，转为 ShareActivity 读取的各字段
 */
public class ShareDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transfer(HashMap<String, Object> result, String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(param);
        // ShareActivity 把 "data" 当作分享对象读取，原始字符串不能带过去
        result.remove(ShareActivity.dataExtra);
        // Missing JSON fields are stored as null values, and the call still returns true.
        result.put(ShareActivity.titleExtra, jsonObject.getString("title"));
        result.put(ShareActivity.contentExtra, jsonObject.getString("content"));
        result.put(ShareActivity.urlExtra, jsonObject.getString("url"));
        result.put(ShareActivity.iconExtra, jsonObject.getString("icon"));
        return true;
    }
}
