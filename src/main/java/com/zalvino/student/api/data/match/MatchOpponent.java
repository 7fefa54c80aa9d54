/*
 * Serializable data for one match opponent: ids, user_name and user_head, subject, type, topic
 * counts, train and create times and a difficulty level. Fields are public with no accessors, and
 * the fixed serialVersionUID lets stored instances still be read after compatible edits to the
 * class.
 */
package com.zalvino.student.api.data.match;

import java.io.Serializable;

public class MatchOpponent implements Serializable {
    /**
     * id : 17502
     * user_id : 50210301
     * user_name : 测试
     * subject : 1
     * type : 2
     * topic_correct : 0
     * topic_error : 2
     * topic_count : 2
     * train_time : 15
     * create_time : 1576832180000
     * difficult : 1
     */

    private static final long serialVersionUID = -3244752746940834243L;


    public long id;
    public long user_id;
    public String user_name;
    public String user_head;
    public int subject;
    public int type;
    public int topic_correct;
    public int topic_error;
    public long topic_count;
    public long train_time;
    public long create_time;
    public int difficult;

    /**
     * Lists every field in declaration order; strings sit inside single quotes, so a null
     * user_name prints as 'null'.
     */
    @Override
    public String toString() {
        return "MatchOpponent{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                ", user_head='" + user_head + '\'' +
                ", subject=" + subject +
                ", type=" + type +
                ", topic_correct=" + topic_correct +
                ", topic_error=" + topic_error +
                ", topic_count=" + topic_count +
                ", train_time=" + train_time +
                ", create_time=" + create_time +
                ", difficult=" + difficult +
                '}';
    }
}
