/*
 * Maps page identifiers from a scheme URL to fully qualified Activity class names, all held in one
 * map. register fills the map, resolve looks names up in it, and setActivities replaces the whole
 * map.
 */
package com.eldavik.gmp.zhxy.scheme;

import com.eldavik.gmp.zhxy.scheme.sdk.ActivityNotFoundException;
import com.eldavik.gmp.zhxy.scheme.sdk.PageProvider;

import app.device.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用方案资源提供者默认实现类
 * <p>
 * <b>Description: </b>自定义page协议中表示的页面标识数据源
 */
public class ActivityProvider implements PageProvider {

	/**
	 * Keyed by page identifier; registering the same key a second time overwrites the earlier
	 * class name.
	 */
	private Map<String, String> activities = new HashMap<String, String>();
	
	@Override
	public String resolve(String schemePage) throws ActivityNotFoundException{
		// A null or empty identifier returns null instead of throwing, so callers must handle both
		// outcomes.
		if(StringUtils.isEmpty(schemePage)){
			return null;
		}
		
		String activityName = activities.get(schemePage);
		if(activityName == null){
			throw new ActivityNotFoundException("not found register activity: " + schemePage);
		}else{
			return activityName;
		}
	}

	@Override
	public void register(String name, String activityName) {
		activities.put(name, activityName);
	}
	
	/**
	 * Stores the caller's map by reference, so later changes the caller makes to it are seen here.
	 */
	public void setActivities(Map<String, String> activities) {
		this.activities = activities;
	}
}
