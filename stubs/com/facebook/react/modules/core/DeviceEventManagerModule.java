// Stand-in for React Native's DeviceEventManagerModule (the real runtime needs JNI and a JS engine).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Holds the JS module through which native code emits device events.
 */
public class DeviceEventManagerModule {

    /**
     * JS's device event emitter. No JS runs here, so each event emitted is kept, in order, and a
     * caller can read what was sent.
     */
    public static class RCTDeviceEventEmitter implements JavaScriptModule {

        /** One emitted event. */
        public static final class Event {
            public final String eventName;
            public final @Nullable Object data;

            Event(String eventName, @Nullable Object data) {
                this.eventName = eventName;
                this.data = data;
            }
        }

        private final List<Event> mEvents = new ArrayList<>();

        public synchronized void emit(String eventName, @Nullable Object data) {
            mEvents.add(new Event(eventName, data));
        }

        public synchronized List<Event> getEmittedEvents() {
            return Collections.unmodifiableList(new ArrayList<>(mEvents));
        }
    }
}
