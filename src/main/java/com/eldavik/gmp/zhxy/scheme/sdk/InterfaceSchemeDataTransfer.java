/*
 * Contract for the per-page classes loaded by name in the transfer Activity, which calls
 * setContext, then transfer, then shouldFinish.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

import android.content.Context;

import java.util.HashMap;

public interface InterfaceSchemeDataTransfer {

	public void setContext(Context context);
	
	/**
	 * Returning true makes the caller open a page from params; false sends it to the fallback URL.
	 */
	public boolean transfer(HashMap<String, Object> params, String dataString);
	
	/**
	 * 任务完成后是否关闭该页面
	 * @return
	 */
	public boolean shouldFinish();
}
