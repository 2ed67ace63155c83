/*
 * A serializable bean for a result with a success flag, message, status code and data string;
 * toString renders it as JSON through fastjson rather than as a debug string.
 */
package com.eldavik.gmp.hnjxy.commonlib.webview.js;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class JSResData implements Serializable {

	private static final long serialVersionUID = -1894466547675744738L;
	//成功标志
	private boolean result_;
	//消息
	private String message_;
	//状态码
	private int code_;
	//数据
	private String data;

	public boolean isResult_() {
		return result_;
	}
	public void setResult_(boolean result_) {
		this.result_ = result_;
	}
	
	public String getMessage_() {
		return message_;
	}
	public void setMessage_(String message_) {
		this.message_ = message_;
	}
	public int getCode_() {
		return code_;
	}
	public void setCode_(int code_) {
		this.code_ = code_;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// The output is built from the getters; with fastjson's default features, null strings are
		// omitted, while result_ and code_ always appear, as false and 0 when unset.
		return JSON.toJSONString(this);
	}
	
	
	
}
