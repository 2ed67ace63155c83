/*
 * toObjectFromJson parses a reply; the three getters then return its status, message and data.
 */
package com.eldavik.gmp.zhxy.net;

import java.io.Serializable;

/**
 * 服务端数据的处理方式
 *
 */
public interface ResponseData<T> extends Serializable {

    T getResultData();

    String getResultMessage();

    boolean getResultStatus();

    void toObjectFromJson(String response);

}
