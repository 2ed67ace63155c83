/*
 * Groups shared constants with a helper that returns the JSON reply for rejected parameters;
 * paramErrorJson() fills a JSResData and serializes it through fastjson.
 */
package com.eldavik.gmp.zhxy.constants;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Constants {

    public static final String JS_EXECUTOR_KEY = "JsExecutor_key";

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_FIVE = 5;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_NINETY_NINE = 99;
    public static final int STATE_NINETY_EIGHT = 98;
    public static final int STATE_NINETY_SEVEN = 97;
    public static final int STATE_NINETY_SIX = 96;
    public static final int STATE_NINETY_FIVE = 95;
    public static final int STATE_NINETY_FOUR = 94;

    /**
     * Equal to STATE_FIVE, so code comparing against either constant cannot tell them apart.
     */
    public static final int STATE_FIVE_ALT = 5;
    public static final int STATE_NINETY_THREE = 93;
    /**
     * Builds a fresh JSResData on each call with code -1, result false and a fixed message, prints
     * the JSON to standard output, then returns the same string; data stays null, and fastjson
     * leaves null values out by default.
     */
    public static String paramErrorJson(){
        JSResData jsResData = new JSResData();
        jsResData.setCode_(-1);
        jsResData.setResult_(false);
        jsResData.setMessage_("参数不符合规范");
        System.out.print("&&&&&&&&&&&&"+jsResData.toString());
        return jsResData.toString();
    }

    /**
     * fastjson names the properties after the accessors, so the keys keep the trailing underscore:
     * code_, result_ and message_, plus data.
     */
    public static class JSResData  implements Serializable {

        /**
         * Fixed so serialized copies stay readable when the class changes.
         */
        private static final long serialVersionUID = -1894466547675744738L;

        private String data;
        private boolean result_;
        private int code_;
        private String message_;

        public int getCode_() {
            return code_;
        }

        public String getData() {
            return data;
        }

        public String getMessage_() {
            return message_;
        }

        public boolean isResult_() {
            return result_;
        }

        public void setCode_(int code_) {
            this.code_ = code_;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setMessage_(String message_) {
            this.message_ = message_;
        }

        public void setResult_(boolean result_) {
            this.result_ = result_;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }


}
