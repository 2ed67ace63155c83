package com.eldavik.gmp.zhxy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.Logger;
import app.support.util.ShortcutHelper;

/**
 * 快捷方式监听
 */
public class ShortCutReceiver extends BroadcastReceiver {
    /**
     * The launcher's answer to a pin request (ShortcutHelper): logs it and lets the waiting
     * callback know the shortcut is pinned.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ShortCutReceiver: ");
        ShortcutHelper.onShortcutPinned();
    }
}
