/*
 * Reports a WeChat login result as OK, USER_CANCEL or AUTH_DENIED. code is not set by the
 * constructor and must be assigned separately.
 */
package com.zalvino.student.event;

public class WXLoginEvent {
    public String code;

    public EventType eventType;

    public WXLoginEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public enum EventType {
        OK,
        USER_CANCEL,
        AUTH_DENIED
    }
}
