/*
 * Bean wrapping the list of topic answer records; the list stays null until setTopics is called.
 */
package com.zalvino.student.insure.entity;

import java.util.List;

/**
 * 试题回答记录
 */
public class RequestInsureTopicRecord {

    //试题的历史回答记录
    private List<InsureTopicRecord> topics;

    public List<InsureTopicRecord> getTopics() {
        return topics;
    }

    public void setTopics(List<InsureTopicRecord> topics) {
        this.topics = topics;
    }
}
