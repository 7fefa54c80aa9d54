package com.zalvino.student.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Thin wrapper over the default {@link EventBus}: subscribers register and unregister through it
 * and events are posted with {@link #sendEvent(Object)}. Registering an already registered
 * subscriber, or unregistering one that is not registered, does nothing; so does registering an
 * object that has no @Subscribe method (some screens register before they subscribe to anything).
 */
public class EventManager {

    private EventManager() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            try {
                bus.register(subscriber);
            } catch (EventBusException e) {
                if (!String.valueOf(e.getMessage()).contains("no public methods with the @Subscribe annotation")) throw e;
            }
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
