/*
 * Reports Success, Fail or UpdateExamList for a class-hour upload. message is assigned after
 * construction and may stay null.
 */
package com.zalvino.student.event;

public class UploadClassHourEvent {
    /**
     * 类型
     */
    public EventType eventType;

    public String message;

    public UploadClassHourEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public enum EventType {
        Success,
        Fail,
        UpdateExamList
    }
}
