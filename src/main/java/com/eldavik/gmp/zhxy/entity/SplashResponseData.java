/*
 * Parses the reply as a JSON object, reads its rows array and maps only the first row into a
 * SplashBean; an empty rows array gives null, and any further rows are ignored.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldavik.gmp.zhxy.net.AbstractResponseData;

/**
 * 闪屏 返回类
 */
public class SplashResponseData extends AbstractResponseData<SplashBean> {
    @Override
    public SplashBean translateToObject(String text) {
        JSONObject jb = JSON.parseObject(text);
        JSONArray rows = jb.getJSONArray("rows");
        if (rows.size() > 0) {
            return JSON.parseObject(rows.get(0).toString(), SplashBean.class);
        }
        return null;
    }
}
