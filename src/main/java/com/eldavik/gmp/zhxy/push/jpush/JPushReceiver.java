/*
 * Reacts to the broadcast sent when the user opens a push notification, reading its title, alert,
 * extra JSON and message id from the intent extras. The skipSchema field of the extra JSON becomes
 * the NOTICE_DATA launch parameter. If the app process is dead, or alive with an empty task, the
 * app is relaunched with that parameter; otherwise MainActivity is started and the same link is
 * also sent to the React Native side as a native notice.
 */
package com.eldavik.gmp.zhxy.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.eldavik.gmp.zhxy.MainActivity;
import com.eldavik.gmp.zhxy.app.SystemApplication;

import app.device.Logger;
import app.device.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送通知接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("PushUtils - 收到极光通知");
        Bundle bundle = intent.getExtras();
        Logger.debug("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle);
        // Only the notification-opened action is acted on; every other action just falls through
        // after logging.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
        	Logger.debug("PushUtils - 用户点击打开了极光通知");
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String message = bundle.getString("cn.jpush.android.ALERT");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
			String messageId = bundle.getString("cn.jpush.android.MSG_ID");
			Log.v("PushUtils", "title-------"+title);
			Log.v("PushUtils", "message-------"+message);
			Log.v("PushUtils", "extra------"+extra);
			Log.v("PushUtils", "messageId------"+messageId);

			/**
			 * 判断app进程是否存活
			 */
			if (ProcessUtils.isAppAlive(context, context.getPackageName())) {
				Logger.debug("the app process is alive,"+context.getPackageName());
				/**
				 * 判断任务栈是否为空
				 */
				if(ProcessUtils.isTaskEmpty(context)){
					//activity已销毁。需要重建启动activity
					Logger.debug("the app process is alive, task is empty");
					// Empty task: relaunch with the link as a launch parameter; an empty extra
					// leaves params empty.
					Map<String, String> params = new HashMap<>();
					if (!TextUtils.isEmpty(extra)) {
						JSONObject jsonObj = JSON.parseObject(extra);
						if (jsonObj != null && !jsonObj.isEmpty()) {
							params.put("NOTICE_DATA",jsonObj.getString("skipSchema"));
						}
					}
					ProcessUtils.launchApp(context, params);
				} else {
					Logger.debug("the app process is alive, task is not empty");
					Map<String, String> params = new HashMap<>();
					if (!TextUtils.isEmpty(extra)) {
						JSONObject jsonObj = JSON.parseObject(extra);
						if (jsonObj != null && !jsonObj.isEmpty()) {
							params.put("NOTICE_DATA",jsonObj.getString("skipSchema"));
						}
					}
					// Live task: MainActivity gets the same parameter, and the link is also pushed
					// over the bridge as {action: "scheme", data: skipSchema}.
					ProcessUtils.startActivity(context, MainActivity.class, params);
					// The extra is parsed a second time here; the notice is sent only when it is a
					// non-empty object.
					if (!TextUtils.isEmpty(extra)) {
						JSONObject jsonObj = JSON.parseObject(extra);
						if (jsonObj != null && !jsonObj.isEmpty()) {
							WritableMap map = new WritableNativeMap();
							map.putString("action","scheme");
							map.putString("data",jsonObj.getString("skipSchema"));
							SystemApplication.getInstance().sendNativeNotice(map);
						}
					}
				}
			} else {
				//app进程已销毁，重新启动应用
				Logger.debug("the app process is dead");
				Map<String, String> params = new HashMap<>();
				if (!TextUtils.isEmpty(extra)) {
					JSONObject jsonObj = JSON.parseObject(extra);
					if (jsonObj != null && !jsonObj.isEmpty()) {
						params.put("NOTICE_DATA",jsonObj.getString("skipSchema"));
					}
				}
				// Dead process takes the same relaunch path as an empty task.
				ProcessUtils.launchApp(context,params);
			}
        }
    }

}
