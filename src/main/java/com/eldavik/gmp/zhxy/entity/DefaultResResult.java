package com.eldavik.gmp.zhxy.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A reply whose data carries its own result flag and message, under the envelope's key names.
 */
public class DefaultResResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;
    private String message;

    /**
     * The getter and setter carry the same JSON name, so fastjson reads and writes "result_" the
     * same way; renaming only one side breaks the round trip.
     */
    @JSONField(name = "result_")
    public boolean isResult() {
        return result;
    }

    @JSONField(name = "result_")
    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Same pairing rule as above, for "message_".
     */
    @JSONField(name = "message_")
    public String getMessage() {
        return message;
    }

    @JSONField(name = "message_")
    public void setMessage(String message) {
        this.message = message;
    }
}
