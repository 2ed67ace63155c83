/*
 * Holds the default error code as a single shared string constant.
 */
package com.eldavik.gmp.zhxy.entity;

public class ErrorCode {
    /**
     * 默认错误码
     */
    public static final String ERROR_CODE_DEFAULT = "0001038";
}
