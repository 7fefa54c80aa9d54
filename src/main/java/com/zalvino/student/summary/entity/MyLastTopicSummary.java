package com.zalvino.student.summary.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The latest learning summary the server keeps for the user (resource/stats/learn/query): the
 * difficult topics (noduss) and the easily-mistaken topics (errors) of the last answering round.
 */
public class MyLastTopicSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TopicSummary> noduss;
    private List<TopicSummary> errors;

    public List<TopicSummary> getNoduss() {
        return noduss;
    }

    public List<TopicSummary> getErrors() {
        return errors;
    }

}
