/*
 * Holds the host that SchemeSDK.open requires in every URL, and the two supported scheme types,
 * each enum constant returning its own scheme prefix.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

/**
 * 系统常量
 * <p>
 * <b>Description: </b>系统相关常量定义
 */
public class Const {

	// 默认的协议主机host信息
	public static final String DEFAULT_HOST = "campus-app.example";

	/**
	 * 支持的协议类型
	 */
	public enum SchemeType {

		WANXIAO {
			@Override
			public String getScheme() {
				return "wanxiao";
			}
		},
		HTTP {
			@Override
			public String getScheme() {
				return "http";
			}
		};

		/**
		 * 获取scheme表示串
		 *
		 * @return
		 */
		public abstract String getScheme();
	}
}
