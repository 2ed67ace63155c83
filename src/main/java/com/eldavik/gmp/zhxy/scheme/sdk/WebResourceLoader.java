package com.eldavik.gmp.zhxy.scheme.sdk;

import java.util.HashMap;

/**
 * Loads a web page at url, given string key-value request data.
 */
public interface WebResourceLoader {
	/**
	 * 加载h5页面
	 * 
	 * @param url
	 *            请求地址
	 * @param request
	 *            请求对象
	 */
	public void load(String url, HashMap<String, String> request);
}
