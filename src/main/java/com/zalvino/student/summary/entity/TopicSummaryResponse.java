package com.zalvino.student.summary.entity;

public class TopicSummaryResponse {

    public String id;

}
