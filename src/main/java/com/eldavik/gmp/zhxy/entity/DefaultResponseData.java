/*
 * Parses a response body into DefaultResResult with fastjson and, as a side effect, copies its
 * message and result flag into the inherited resultMessage and resultStatus fields before
 * returning it.
 */
package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.net.AbstractResponseData;

/**
 * 默认返回类
 */
public class DefaultResponseData extends AbstractResponseData<DefaultResResult> {
    @Override
    public DefaultResResult translateToObject(String text) {
        DefaultResResult info = JSON.parseObject(text, DefaultResResult.class);

        resultMessage = info.getMessage();
        resultStatus = info.isResult();
        return info;
    }
}
