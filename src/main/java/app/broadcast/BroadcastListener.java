package app.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts a BroadcastDispatcher was registered for.
 */
public interface BroadcastListener {

    /**
     * Called for each broadcast of an action the dispatcher was registered for.
     */
    void onReceive(Context context, Intent intent);
}
