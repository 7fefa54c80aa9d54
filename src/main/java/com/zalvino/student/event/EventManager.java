package com.zalvino.student.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Thin wrapper over the default {@link EventBus}: subscribers register and unregister through it
 * and events are posted with {@link #sendEvent(Object)}. Registering an already registered
 * subscriber, or unregistering one that is not registered, does nothing.
 */
public class EventManager {

    private EventManager() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
