// Stand-in for React Native's RCTEventEmitter (the real runtime needs JNI and a JS engine).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * JS's receiver of view events. No JS runs here, so each event is kept, in order, and a caller
 * can read what was sent.
 */
public class RCTEventEmitter implements JavaScriptModule {

    /** One event sent to a view. */
    public static final class Event {
        public final int targetTag;
        public final String eventName;
        public final @Nullable WritableMap event;

        Event(int targetTag, String eventName, @Nullable WritableMap event) {
            this.targetTag = targetTag;
            this.eventName = eventName;
            this.event = event;
        }
    }

    private final List<Event> mEvents = new ArrayList<>();

    public synchronized void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event) {
        mEvents.add(new Event(targetTag, eventName, event));
    }

    public synchronized List<Event> getReceivedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }
}
