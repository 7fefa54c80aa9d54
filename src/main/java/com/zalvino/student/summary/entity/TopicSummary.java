package com.zalvino.student.summary.entity;

import java.io.Serializable;

/**
 * One answered topic in a learning summary: the topic id, the answer given, whether it was right
 * and the seconds spent on it. The server's summary lists (MyLastTopicSummary) use the same shape
 * with a read flag; type (1 易错题, 2 难点题, 3 答题技巧) and index are set on the device for paging.
 */
public class TopicSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String answer;
    private boolean right;
    private long time;
    private boolean read;
    private int type;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
