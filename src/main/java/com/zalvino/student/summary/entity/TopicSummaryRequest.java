package com.zalvino.student.summary.entity;

import java.util.List;

public class TopicSummaryRequest {

    private int subject;
    private String train_type;
    private List<TopicSummary> topics;

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getTrain_type() {
        return train_type;
    }

    public void setTrain_type(String train_type) {
        this.train_type = train_type;
    }

    public List<TopicSummary> getTopicSummaryList() {
        return topics;
    }

    public void setTopicSummaryList(List<TopicSummary> topicSummaryList) {
        this.topics = topicSummaryList;
    }

}
