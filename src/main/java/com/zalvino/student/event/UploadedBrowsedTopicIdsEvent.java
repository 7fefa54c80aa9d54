/*
 * Marker event with no data, sent once browsed topic ids are uploaded.
 */
package com.zalvino.student.event;

/**
 * 上传浏览记录事件
 */
public class UploadedBrowsedTopicIdsEvent {
    public UploadedBrowsedTopicIdsEvent() {

    }
}
