package com.eldavik.gmp.zhxy.scheme.sdk;

/**
 * 
 * <p>
 * <b>Description: </b>协议转Intent接口
 */
public interface PageProvider {

	/**
	 * 将协议url中的页面标识转换为实际的页面activity全名
	 * 
	 * @param schemePage
	 *            页面标识
	 * @return 页面类全名；如果没有找到，则抛出异常
	 */
	public String resolve(String schemePage) throws ActivityNotFoundException;

	/**
	 * 注册page和Activity对应关系
	 *
	 * @param name page对应的名称
	 * @param activityName activity对应的全名
	 */
	public void register(String name, String activityName);
}
