/*
 * Turns the raw version check reply into an UpdaterResult. It logs the unparsed JSON first, so the
 * server reply is visible even when parsing fails.
 */
package com.eldavik.gmp.zhxy.update.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.net.AbstractResponseData;

import app.device.Logger;

public class UpdaterResponseData extends AbstractResponseData<UpdaterResult> {

    @Override
    public UpdaterResult translateToObject(String jsonString) {
        Logger.info("--检查更新结果：" + jsonString);
        return JSON.parseObject(jsonString, UpdaterResult.class);
    }
}
