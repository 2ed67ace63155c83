/*
 * Forwards Android broadcasts to one BroadcastListener: register() turns the given actions into an
 * IntentFilter and registers this receiver on the stored context, onReceive() hands each intent to
 * the current listener, and unregister() removes the registration, which
 * Context.unregisterReceiver rejects with IllegalArgumentException if register() was not called
 * first.
 */
package com.eldavik.gmp.zhxy.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.broadcast.BroadcastDispatcher;
import app.broadcast.BroadcastListener;

public class DefaultBroadcastReceiver extends BroadcastReceiver implements BroadcastDispatcher {
    private Context context;
    private BroadcastListener callback;

    public DefaultBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void addListener(BroadcastListener callback) {
        // Keeps a single listener; a second call replaces the first.
        this.callback = callback;
    }

    @Override
    public void register(String... actions) {

        IntentFilter intentFilter = new IntentFilter();
        // Null or empty actions leave a filter with no action, and Android lets such a filter
        // match no broadcast.
        if (actions != null && actions.length > 0) {
            for (String broadcastAction : actions) {
                intentFilter.addAction(broadcastAction);
            }
        }
        // From Android 13 an app-internal receiver must say it is not exported (required when
        // targeting 14).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copied to a local so the null check and the call see the same listener; the context
        // passed on is the one the system supplies, not the stored one.
        BroadcastListener listener = this.callback;
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
