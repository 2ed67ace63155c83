package app.broadcast;

import android.content.Context;

import com.eldavik.gmp.zhxy.broadcast.DefaultBroadcastReceiver;

/**
 * The app's broadcast helper for one action: a DefaultBroadcastReceiver that keeps the action it
 * was made for, so {@link #register()} needs no arguments.
 */
public class BroadcastManager extends DefaultBroadcastReceiver {

    private final String action;

    /**
     * The action is fixed here, so each instance serves one action only.
     */
    public BroadcastManager(Context context, String action) {
        super(context);
        this.action = action;
    }

    /**
     * Registers for the action passed to the constructor.
     */
    public void register() {
        register(action);
    }
}
