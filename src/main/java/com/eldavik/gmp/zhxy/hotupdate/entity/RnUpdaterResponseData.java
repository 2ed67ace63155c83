/*
 * Turns the raw text of the version-check response into an RnUpdaterResult with fastjson, logging
 * the raw JSON first.
 */
package com.eldavik.gmp.zhxy.hotupdate.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.net.AbstractResponseData;

import app.device.Logger;

public class RnUpdaterResponseData
  extends AbstractResponseData<RnUpdaterResult>
{
  @Override
  public RnUpdaterResult translateToObject(String json)
  {
    Logger.info("--检查更新结果：" + json);
    return JSON.parseObject(json, RnUpdaterResult.class);
  }
}
