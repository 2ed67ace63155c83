package com.eldavik.gmp.zhxy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.Logger;

/**
 * 快捷方式监听
 */
public class ShortCutReceiver extends BroadcastReceiver {
    /**
     * Only logs the event. No shortcut state is read or changed here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ShortCutReceiver: ");
    }
}
