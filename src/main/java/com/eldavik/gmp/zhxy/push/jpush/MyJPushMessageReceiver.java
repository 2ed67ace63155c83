/*
 * Receives the push library's tag and alias operation results and hands each to a new MyJPush
 * built on the application context, whose dispatchResult decides on a retry.
 */
package com.eldavik.gmp.zhxy.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Context applicationContext = context;
        // With a null context no dispatch happens, and the superclass still receives the null.
        if (context != null) {
            applicationContext = context.getApplicationContext();
            new MyJPush(applicationContext).dispatchResult(jPushMessage);
        }
        super.onAliasOperatorResult(applicationContext, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Context applicationContext = context;
        if (context != null) {
            applicationContext = context.getApplicationContext();
            new MyJPush(applicationContext).dispatchResult(jPushMessage);
        }
        super.onTagOperatorResult(applicationContext, jPushMessage);
    }
}
