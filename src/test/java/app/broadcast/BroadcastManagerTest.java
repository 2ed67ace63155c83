/*
 * Checks under Robolectric that a BroadcastManager passes only broadcasts of its own action to its
 * listener, and passes nothing once unregistered.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldavik.gmp.zhxy.webview.jsBridge.jsapi.CallbackParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastManagerTest {

    /** A broadcast of the manager's action reaches its listener until it is unregistered. */
    @Test
    public void broadcastReachesListenerUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        // Bound to the action "js_callback"; the listener reads the sent CallbackParameter from
        // the "data" extra.
        BroadcastManager manager = new BroadcastManager(app, "js_callback");
        manager.addListener(new BroadcastListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(((CallbackParameter) intent.getSerializableExtra("data")).toJsonString());
            }
        });
        manager.register();

        CallbackParameter param = new CallbackParameter();
        param.setCode(0);
        param.setMessage("paid");
        param.setType("pay");
        param.send(app, "js_callback");
        // A broadcast with another action; the later count of 1 shows it was filtered out.
        new CallbackParameter().send(app, "other_action");
        // Delivery runs through the main looper, so the looper must be idled before asserting or
        // received stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("{\"code\":0,\"message\":\"paid\",\"type\":\"pay\"}", received.get(0));

        manager.unregister();
        // The same action again after unregister; the count staying at 1 shows nothing was
        // delivered.
        param.send(app, "js_callback");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
