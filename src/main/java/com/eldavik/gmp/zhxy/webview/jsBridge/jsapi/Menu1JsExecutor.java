/*
 * Menu bridge bound as wanxiao_menu1 that accepts only setMenu1. It reads the items from the
 * "data" array of a JSON object. A click calls the page's wanxiao._setMenu1 with the item's id
 * instead of loading the item's URL. Rendering, the popup and the single-item and multi-item
 * layout all come from MenuJsExecutor through its handler.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.web.WebNavBar;

import java.util.List;

/**
 * 业务前缀： menu1
 * 
 */
public class Menu1JsExecutor extends MenuJsExecutor {

	private static final String METHOD_SET_MENU1 = "setMenu1";

	public static final String METHOD_CALL_BACK = "wanxiao._setMenu1";

	public Menu1JsExecutor(WebView webView, ImageView iconView, TextView titleView, LinearLayout menuContainer, WebNavBar navBar) {
		super(webView, iconView, titleView, menuContainer, navBar);
	}

	@Override
	public List<WebMenuItem> parseMenuItems(String jsText){
		// Expects {"data":[{...},...]}. A missing "data" key leaves array null, and the resulting
		// exception is caught and logged by renderMenu, which calls this method.
		JSONObject data = JSON.parseObject(jsText);
		JSONArray array = data.getJSONArray("data");
		return JSON.parseArray(array.toJSONString(), WebMenuItem.class);
	}

	@Override
	public void onMenuItemClick(int position, WebMenuItem item) {
		executeJsMethod(METHOD_CALL_BACK, item.getId());
	}


	@Override
	public String getMethodValue(Context ctx, String methodName, String text) {
		// Only setMenu1 is accepted here. showMenu and hideMenu from the parent throw through this
		// binder, because this override replaces the parent's dispatch.
		if(METHOD_SET_MENU1.equals(methodName)){
			Message msg = new Message();
			msg.obj=text;
			msg.what=1;
			handler.sendMessage(msg);
			return "true";
		} else {
			throw new UnsupportedOperationException("not found method: " + methodName);
		}
	}

	@Override
	public String getBinderName() {
		return "wanxiao_menu1";
	}


}
