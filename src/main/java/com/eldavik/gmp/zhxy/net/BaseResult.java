/*
 * Holds the four fields of a server reply. fastjson maps result_, code_ and message_ through the
 * @JSONField names on the accessors, and maps data by its own name. Because data is a String, its
 * nested JSON has to be parsed a second time by the caller.
 */
package com.eldavik.gmp.zhxy.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The server's reply envelope: {"result_":true,"code_":0,"message_":"...","data":...}. data is
 * kept as JSON text, for the response class to turn into its own type.
 */
public class BaseResult implements Serializable {

    /**
     * Fixed so that Java serialization of a stored instance still matches after the class gains or
     * loses members.
     */
    private static final long serialVersionUID = 1L;

    private boolean result;
    private int code;
    private String message;
    private String data;

    /**
     * The getter and the setter both carry the name, so parsing and serialising use the same
     * underscore key.
     */
    @JSONField(name = "result_")
    public boolean isResult() {
        return result;
    }

    @JSONField(name = "result_")
    public void setResult(boolean result) {
        this.result = result;
    }

    @JSONField(name = "code_")
    public int getCode() {
        return code;
    }

    @JSONField(name = "code_")
    public void setCode(int code) {
        this.code = code;
    }

    @JSONField(name = "message_")
    public String getMessage() {
        return message;
    }

    @JSONField(name = "message_")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the wire key names; message is quoted but data is not.
        return "BaseResult{" +
                "result_=" + result +
                ", code_=" + code +
                ", message_='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
