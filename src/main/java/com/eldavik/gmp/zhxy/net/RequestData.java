package com.eldavik.gmp.zhxy.net;

import java.io.Serializable;

/**
 * 设置接口请求参数格式，返回服务对应名称
 */
public interface RequestData extends Serializable {

    /**
     * 获取服务名称
     *
     * @return 服务名称接口请求方法，
     */
    String getrequestMethod();

    /**
     * 将请求参数转为json数据
     *
     * @return json数据
     */
    String toJsonString();
}
