/*
 * Marker event with no fields, posted when the practice type changes.
 */
package com.zalvino.student.event;

/**
 * 练习类型变更
 */
public class TrainTypeChangedEvent {

    public TrainTypeChangedEvent() {

    }
}
