package com.zalvino.student.summary.entity;

import java.io.Serializable;

/**
 * An answering technique shown on a learning-summary page of type 3: a title, the explanation and
 * a short summary line.
 */
public class TopicTechnique implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

}
