/*
 * Turns a SchemeParameter into navigation. open first checks that the URL carries the default
 * host. For the local scheme it resolves the page parameter through the PageProvider and starts
 * that Activity, copying each parameter into Intent extras. broadcastInvoke instead reads an
 * access key from manifest meta-data, adds it to the parameters and sends them in a
 * permission-guarded broadcast. setPageProvider must be called before open, or local pages only
 * log.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.eldavik.gmp.zhxy.scheme.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * <p>
 * <b>Description: </b>协议服务
 */
public class SchemeSDK {

	private final String tag = "SchemeSDK";

	private Context context;
	private PageProvider pageProvider;

	/**
	 * 构造有效的协议服务工具
	 * 
	 * @param context
	 *            上下文环境
	 */
	public SchemeSDK(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Looks up a string in this application's meta-data and returns null when the package or
	 * meta-data is missing; a null context throws instead.
	 */
	private String readAccessKey() {
		if (context == null) {
			throw new IllegalStateException("context is required!");
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				return appInfo.metaData.getString("com.walkersoft.eden.scheme.API_KEY");
			}
		} catch (NameNotFoundException e) {
			Log.e(tag, "未找到包名: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 网络页面的跳转，尚未实现
	 * 
	 * @param url
	 * @param parameters
	 */
	private void openHttpPage(String url, Map<String, Object> parameters) {
		throw new UnsupportedOperationException("未实现的代码");
	}

	/**
	 * 执行原生Activity页面的跳转
	 * 
	 * @param activity
	 * @param paramters
	 */
	private void openLocalPage(Activity activity, HashMap<String, Object> paramters) {
		String schemePage = (String) paramters.get(SchemeParameter.ATTR_PAGE);
		// A missing page parameter or a missing provider starts nothing; both cases only log.
		if (TextUtils.isEmpty(schemePage)) {
			Log.i(tag, "未找到page参数，无法打开页面");
		} else {
			if (pageProvider == null) {
				Log.i(tag, "pageProvider未设置，没有提供页面数据源");
			} else {
				String pageClazz;
				String pkgName;
				// An unknown page ends the call here, after the exception is printed.
				try {
					pageClazz = pageProvider.resolve(schemePage);
					// The component uses this app's own package, so the resolved class must be
					// declared in it.
					pkgName = queryPackageName(context);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					return;
				}
				try {
					ComponentName cn = new ComponentName(pkgName, pageClazz);
					Intent toPage = new Intent();
					toPage.setComponent(cn);
					putParameters(toPage, paramters);
					activity.startActivity(toPage);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, "openLocalActivity failed: '" + pageClazz + "', " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 获取包名
	 * 
	 * @param context
	 * @return
	 */
	private static final String queryPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将参数赋值给Intent传递
	 * 
	 * @param intent
	 * @param parameters
	 */
	private void putParameters(Intent intent, HashMap<String, Object> parameters) {
		// Types are tested in order; each boxed number is re-parsed from its string form into a
		// primitive extra, e.g. Integer 5 becomes an int extra 5. Anything that is not a String,
		// wrapper or Parcelable is cast to Serializable, and that cast throws for any other type.
		if (parameters != null) {
			Iterator<Entry<String, Object>> iterator = parameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> row = iterator.next();
				Object value = row.getValue();
				// Null values are skipped, so the key is absent from the Intent.
				if (value == null)
					continue;
				if (value instanceof String) {
					intent.putExtra(row.getKey(), value.toString());
				} else if (value instanceof Boolean) {
					intent.putExtra(row.getKey(), Boolean.parseBoolean(value.toString()));
				} else if (value instanceof Integer) {
					intent.putExtra(row.getKey(), Integer.parseInt(value.toString()));
				} else if (value instanceof Long) {
					intent.putExtra(row.getKey(), Long.parseLong(value.toString()));
				} else if (value instanceof Float) {
					intent.putExtra(row.getKey(), Float.parseFloat(value.toString()));
				} else if (value instanceof Double) {
					intent.putExtra(row.getKey(), Double.parseDouble(value.toString()));
				} else if (value instanceof Parcelable) {
					intent.putExtra(row.getKey(), (Parcelable) value);
				} else {
					intent.putExtra(row.getKey(), (Serializable) value);
				}
			}
		}
	}

	/**
	 * 设置page参数和实际Activity的对应关系
	 * 
	 * @param pageProvider
	 */
	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
	}

	/**
	 * 广播调用第三方应用
	 * 
	 * @param sp
	 */
	public void broadcastInvoke(SchemeParameter sp) {
		if (sp == null) {
			throw new IllegalArgumentException("SchemeParameter is required!");
		} else {
			String accessKey = readAccessKey();
			// With no key configured, nothing is sent and only a warning is logged.
			if (TextUtils.isEmpty(accessKey)) {
				Log.w(tag, "请在'Manifest'文件中配置访问key信息");
			} else {
				Log.d(tag, "accessKey loaded");
				// Only the local scheme type is broadcast; for HTTP the method does nothing
				// further.
				if (sp.getSchemeType() == SchemeType.WANXIAO) {
					// addParameter throws if access_key is already present, so the same
					// SchemeParameter cannot be broadcast twice.
					sp.addParameter(SchemeParameter.ATTR_ACCESS_KEY, accessKey);
					Intent skipIntent = new Intent("com.walkersoft.eden.action.INVOKE");
					if (!(this.context instanceof Activity)) {
						skipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					skipIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					// The whole parameter map goes as one Serializable extra.
					skipIntent.putExtra("datas", sp.getParameters());
					// Only receivers holding the named permission receive it.
					this.context.sendBroadcast(skipIntent, "com.walkersoft.eden.permission.INVOKE");
					Log.d(tag, "发送了一个调用第三方APP的广播：");
				}
			}
		}
	}

	/**
	 * 打开一个页面
	 * 
	 * @param activity
	 * @param sp
	 */
	public void open(Activity activity, SchemeParameter sp) {
		if (sp == null) {
			throw new IllegalArgumentException("SchemeParameter is required!");
		} else {
			// The host check runs before the type dispatch; indexOf searches the whole URL, so any
			// host containing DEFAULT_HOST passes.
			if (sp.getUrl().indexOf(Const.DEFAULT_HOST) < 0) {
				throw new IllegalStateException("scheme内部未匹配的页面访问：" + sp.getUrl());
			} else {
				if (sp.getSchemeType() == SchemeType.HTTP) {
					// 访问http网络页面
					openHttpPage(sp.getUrl(), sp.getParameters());
				} else if (sp.getSchemeType() == SchemeType.WANXIAO) {
					// 访问本地页面
					openLocalPage(activity, sp.getParameters());
				}
			}
		}
	}
}
