/*
 * Holds shared integer codes, the intent extra key for an executor class name, and a serializable
 * result object that turns itself into JSON text through fastjson.
 */
package com.eldavik.gmp.zhxy.webview.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class WebviewConstants {
	/**
	 * 这里是传指定的JsExector的类的完整名字
	 */
	public static final String JS_EXECUTOR_KEY = "JsExecutor_key";
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_5 = 5;
	public static final int CODE_5_ALIAS = 5;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_99 = 99;
	public static final int CODE_98 = 98;
	public static final int CODE_97 = 97;
	/**
	 * REQUEST_CAMERA, REQUEST_ALBUM and REQUEST_CROP are the request codes CameraJsExecutor passes
	 * to startActivityForResult and then switches on in onActivityResult, so the three must stay
	 * distinct.
	 */
	public static final int REQUEST_CAMERA = 96;
	public static final int REQUEST_ALBUM = 95;
	
	public static final int REQUEST_CROP = 94;
	
	public static class JSResData implements Serializable {
		
		private static final long serialVersionUID = -1894466547675744738L;

		private boolean result_; // 返回结果标识 true:调用成功 false:调用失败
		private int code_; // 表示结果code值
		private String message_; // 返回的消息(错误信息)
		private String data; // 返回的内容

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

		/**
		 * fastjson builds the JSON from the getters, so renaming a getter changes the key the page
		 * receives.
		 */
		@Override
		public String toString() {
			return JSON.toJSONString(this);
		}

	}

	/**
	 * 构造非法参数返回
	 */
	public static String buildInvalidParamResult() {
		// Builds a failure result with code -1 and result false, and leaves data null. The JSON is
		// printed to standard output and then the same text is returned.
		JSResData result = new JSResData();
		result.setCode_(-1);
		result.setResult_(false);
		result.setMessage_("参数不符合规范");
		System.out.print("&&&&&&&&&&&&" + result.toString());
		return result.toString();
	}

}
