/*
 * Holds a main study task as a plain record of public fields with no constructor, so unset numbers
 * default to 0 and references to null. Its sub-tasks sit in branchTaskResults as
 * StudySubTaskDetails, and toString prints the whole tree by calling each sub-task's own toString.
 */
package com.zalvino.student.task.entity;

import java.util.List;

public class StudyMainTaskDetails {
    public String id;
    public String name;
    public String describe;
    public long user_id;
    public int type;
    public long start_time;
    public long end_time;
    public List<StudySubTaskDetails> branchTaskResults;
    public long create_time;
    public long update_time;
    public String remark;
    /**
     * 剩余天数
     */
    public long leftDays;

    @Override
    public String toString() {
        // Null string fields print as the text null inside the quotes.
        return "StudyMainTaskDetails{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", user_id=" + user_id +
                ", type=" + type +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", branchTaskResults=" + branchTaskResults +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", remark='" + remark + '\'' +
                ", leftDays=" + leftDays +
                '}';
    }
}
