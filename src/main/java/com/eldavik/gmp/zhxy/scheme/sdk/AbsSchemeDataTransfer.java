/*
 * Base for scheme data transfers: it keeps the Context the transfer Activity passes in, offers a
 * toast helper and by default asks for that Activity to close.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

import android.content.Context;

import com.eldavik.gmp.zhxy.app.SystemApplication;

import app.toast.ToastUtil;

/**
 * 公共数据传输类
 */
public abstract class AbsSchemeDataTransfer implements InterfaceSchemeDataTransfer {

	public Context context;
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	public void showToast(String tip){
		// Shows the toast on the application instance, not on the stored context.
		ToastUtil.show(SystemApplication.getInstance(),tip);
	}
	@Override
	public boolean shouldFinish() {
		return true;
	}
}
