/*
 * Marker event with no data; its arrival alone is the signal.
 */
package com.zalvino.student.event;

/**
 * 不显示计时相关的弹窗
 */
public class NoTimingRelatedDialogEvent {
    public NoTimingRelatedDialogEvent(){

    }
}
