/*
 * Lets page script set, show or hide the nav bar's right-hand menu. Script calls arrive on a
 * WebView bridge thread, so getMethodValue only queues a message to the handler, which renders or
 * toggles the views on the handler's thread. One item makes the icon or title itself clickable.
 * Two or more items show a menu icon that opens a popup list. Subclasses change the payload format
 * by overriding parseMenuItems, and the click action by overriding onMenuItemClick.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.zhxy.R;

import app.device.Logger;
import app.ui.dialog.ListPopup;
import app.ui.fragment.CrashHandlerInitializer;
import app.web.WebNavBar;
import app.webview.bridge2.BaseJsExecutor;

import java.util.List;

/**
 * 业务前缀：menu
 *
 */
public class MenuJsExecutor extends BaseJsExecutor {

	private static final String METHOD_SET_MENU = "setMenu";

	private static final String METHOD_SHOW_MENU = "showMenu";

	private static final String METHOD_HIDE_MENU = "hideMenu";

	/**
	 * Created on the first multi-item render and reused afterwards. Only the adapter's item list
	 * is replaced on later renders.
	 */
	private ListPopup popupMenu;

	public WebMenuListAdapter menuAdapter;
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper. Message 1
	 * carries setMenu text, 2 shows the menu and 3 hides it. Menu1JsExecutor also sends 1.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 1:
				renderMenu(String.valueOf(msg.obj));
				break;
			case 2:
				showMenu();
				break;
			case 3:
				hideMenu();
				break;
			}
		}
	};
	
	private ImageView iconView;
	private TextView titleView;
	private LinearLayout menuContainer;
	private WebNavBar navBar;

	public MenuJsExecutor(WebView webView, ImageView iconView, TextView titleView, LinearLayout menuContainer,  WebNavBar navBar) {
		super(webView);
		this.iconView = iconView;
		this.titleView = titleView;
		this.menuContainer = menuContainer;
		this.navBar = navBar;
	}

	private void renderMenu(String jsText){
		Logger.debug(jsText);
		try {
			// Empty text, or a list with no items, leaves the current menu untouched.
			if(TextUtils.isEmpty(jsText)){
				return;
			}
			final List<WebMenuItem> items = parseMenuItems(jsText);
			if(items.size() == 0){
				return;
			}
			if(items.size()==1) {
				menuContainer.setVisibility(View.VISIBLE);

				String iconUrl = items.get(0).getIcon();
				Logger.debug("iconUrl== " +iconUrl);
				// With no icon URL the item's title text is shown. Otherwise the icon is loaded
				// from the URL, with the default avatar as placeholder.
				if(TextUtils.isEmpty(iconUrl)){
					iconView.setVisibility(View.GONE);
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(items.get(0).getTitle());
				} else {
					iconView.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(iconUrl)){
						CrashHandlerInitializer.with(getContext()).placeholder(R.drawable.icon_default_avator).load(iconUrl).into(iconView);
					}else{
						iconView.setImageResource(R.drawable.icon_default_avator);
					}
				}

				if(navBar != null) {
					navBar.setMultiMenu(false);
				}
			
				// A single item needs no popup. Tapping the container fires item 0 directly.
				menuContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemClick(0, items.get(0));
					}
				});
			} else {
				// For example, three items give the generic menu icon and a popup with three rows.
				menuContainer.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.icon_topbar_menu);

				if(navBar != null) {
					navBar.setMultiMenu(true);
				}
				if(popupMenu==null){
					menuAdapter = new WebMenuListAdapter(getContext());
					popupMenu = new ListPopup(getContext(), menuAdapter);
					popupMenu.setPopupWidth((int) getContext().getResources().getDimension(R.dimen.maign_maign_160dp));
					popupMenu.setListBackgroundResource(R.drawable.bg_dropdownmenu);
					popupMenu.getListView().setDividerHeight(1);
					popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position maps to the adapter's current list, which is the latest
							// one rendered. The popup is dismissed after the click is handled.
							onMenuItemClick(position, menuAdapter.getItem(position));
							popupMenu.dismissPopup();
						}
					});
				}
				menuAdapter.setListItem(items);
				// The listener is replaced on every render, so the most recent setMenu decides
				// what a tap does.
				menuContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupMenu.showBelow(menuContainer);
					}
				});

			}
		} catch (Exception e) { 
			// Any parse or view error is logged and swallowed, so it never reaches the script
			// caller.
			e.printStackTrace();
		}
	}
	
	public List<WebMenuItem> parseMenuItems(String jsText){
		return JSON.parseArray(jsText, WebMenuItem.class);
	}
	
	public void onMenuItemClick(int position, final WebMenuItem item){
		// By default a click loads the item's url in this same WebView.
		getWebView().loadUrl(item.getUrl());
	}

	@Override
	public String getMethodValue(Context ctx, String methodName, String text) {
		// Each branch returns "true" once its message is queued, before anything is drawn. An
		// unknown name throws UnsupportedOperationException.
		if(METHOD_SET_MENU.equals(methodName)){
			Message msg = new Message();
			msg.obj=text;
			msg.what=1;
			handler.sendMessage(msg);
			return "true";
		} else if(METHOD_SHOW_MENU.equals(methodName)){
			handler.sendEmptyMessage(2);
			return "true";
		} else if(METHOD_HIDE_MENU.equals(methodName)){
			handler.sendEmptyMessage(3);
			return "true";
		} else {
			throw new UnsupportedOperationException("not found method: " + methodName);
		}
	}

	public void hideMenu() {
		// JsApiHelper.hideMenu calls this directly on the caller's thread, not through the
		// handler.
		menuContainer.setVisibility(View.GONE);
	}
	
	public void showMenu() {
		menuContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public String getBinderName() {
		return "wanxiao_menu";
	}
}
