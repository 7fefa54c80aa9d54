package com.zalvino.student.summary.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The latest learning summary the server keeps for the user (resource/stats/learn/query): the
 * difficult topics (noduss) and the easily-mistaken topics (errors) of the last answering round,
 * under the id that resource/stats/learn/status marks it seen by.
 */
public class MyLastTopicSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private List<TopicSummary> noduss;
    private List<TopicSummary> errors;

    public String getId() {
        return id;
    }

    public List<TopicSummary> getNoduss() {
        return noduss;
    }

    public List<TopicSummary> getErrors() {
        return errors;
    }

}
