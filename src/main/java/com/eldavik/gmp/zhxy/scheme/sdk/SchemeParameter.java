/*
 * Describes one page request as a scheme type, a host and a parameter map, with chained setters.
 * The SDK reads the type and the map to choose the target and fill it, and getUrlWithParameter
 * renders the map back into a query URL.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

import static com.eldavik.gmp.zhxy.scheme.sdk.Const.DEFAULT_HOST;

import android.util.Log;

import com.eldavik.gmp.zhxy.scheme.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 协议内容封装类
 */
public class SchemeParameter  implements Serializable{

	private static final long serialVersionUID = -4398547277253950656L;

	public static final String ATTR_PAGE = "page";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_TAB = "tab";
	public static final String ATTR_ACCESS_KEY = "access_key";

	public static final String ATTR_TYPE_POPUP = "popup";
	public static final String ATTR_TYPE_NORMAL = "normal";

	//"wanxiao://"
	private SchemeType schemeType = SchemeType.WANXIAO;
	private String host = DEFAULT_HOST;

	private HashMap<String, Object> parameters = new HashMap<String, Object>();


	public SchemeParameter(){
		super();
	}

	/**
	 * Throws if the name is already present, so a key can be added only once through this method.
	 */
	public SchemeParameter addParameter(String name, Object value){
		if(parameters.containsKey(name)){
			throw new IllegalArgumentException("设置了重复的参数：" + name);
		}else{
			parameters.put(name, value);
		}
		return this;
	}

	/**
	 * Returns the live map, so changes the caller makes alter this object.
	 */
	public HashMap<String, Object> getParameters() {
		return parameters;
	}

	public SchemeType getSchemeType() {
		return schemeType;
	}

	/**
	 * Base URL without a query, built from the scheme prefix and host; SchemeSDK.open checks it
	 * for the default host.
	 */
	public String getUrl(){
		return schemeType.getScheme() + "://" + host;
	}

	/**
	 * 构建协议url
	 * <p>
	 * <b>Description: </b>将字符串参数组合为协议url
	 * 
	 * @return
	 */
	public String getUrlWithParameter() {
		StringBuilder url = new StringBuilder();
		url.append(this.schemeType.getScheme()).append("://").append(this.host).append("?");
		if (parameters.size() > 0) {
			// Writes type=normal into the map itself, so the default stays after this call.
			if(!parameters.containsKey(ATTR_TYPE)){
				parameters.put(ATTR_TYPE, ATTR_TYPE_NORMAL);
			}
			int count = 0;
			Iterator<java.util.Map.Entry<String, Object>> iterator = parameters.entrySet().iterator();
			while (iterator.hasNext()) {
				java.util.Map.Entry<String, Object> entry = iterator.next();
				// Only String values are written, and count grows only for written pairs, so
				// skipped entries leave no stray "&". For example, {page:"share", n:5} yields
				// page=share and type=normal in HashMap iteration order, and n is left out.
				if (entry.getValue() instanceof String) {
					if (count > 0) {
						url.append("&");
					}
					url.append(entry.getKey()).append("=").append(entry.getValue());
					count++;
				}
			}

			return url.toString();
		} else {
			Log.w("SchemeParameter", "未发现参数，返回空url");
			return null;
		}
	}

	public SchemeParameter setHost(String host) {
		this.host = host;
		return this;
	}

	/**
	 * Replaces the map by reference, so later additions go into the caller's map.
	 */
	public SchemeParameter setParameters(HashMap<String, Object> parameters) {
		this.parameters = parameters;
		return this;
	}

	public SchemeParameter setSchemeType(SchemeType schemeType) {
		this.schemeType = schemeType;
		return this;
	}
	

}
