/*
 * Gson-mapped summary of one finished exam, as returned by the exam grade list query and shown as
 * a row in the exam log list.
 */
package com.zalvino.student.exam.entity;

import com.google.gson.annotations.SerializedName;

public class LatestExam {

    @SerializedName("CreateTime")
    public long create_time;
    @SerializedName("Score")
    public int score;
    @SerializedName("Id")
    public String id;
    @SerializedName("Subject")
    public int subject;
    @SerializedName("RightCount")
    public int topic_correct;
    @SerializedName("Duration")
    public long train_time;
    public int ScoreFull;
    public int ScoreEligible;
    public int PracticeCount;
    public String StudentId;
    public String vehicle_type;
    public int type;
    public String PracticeRulerId;
    public String User;
    public long StartTime;
    public long EndTime;
    /**
     * Defaults to 100 when the response does not set it.
     */
    public long topic_count = 100;
    private int topic_error;

    /**
     * Derived from the practice count minus the correct count rather than read from a field, and
     * clamped at zero: 100 practiced with 92 right gives 8, while 40 practiced with 45 right gives
     * 0.
     */
    public int getTopic_error() {
        int error = PracticeCount - topic_correct;
        //防止为负数
        return error <= 0 ? 0 : error;
    }
}
