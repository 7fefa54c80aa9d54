/*
 * Holds one sub-task as public fields: owner and parent ids, a time window, the StudySubTaskStep
 * list and the SubTaskTypeDetails list, with toString printing both lists through their elements'
 * own toString.
 */
package com.zalvino.student.task.entity;

import java.util.List;

/**
 * Description: 子任务划分
 */
public class StudySubTaskDetails {

    public long id;
    public String name;
    public String describe;
    public long user_id;
    public long task_id;
    /**
     * Left null until a caller assigns it, since the class has no constructor; toString then
     * prints null.
     */
    public List<StudySubTaskStep> steps;
    public long start_time;
    public long end_time;
    public long create_time;
    public long update_time;
    public String remark;
    public List<SubTaskTypeDetails> taskTypeDetails; // 子任务分类

    @Override
    public String toString() {
        return "StudySubTaskDetails{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", user_id=" + user_id +
                ", task_id=" + task_id +
                ", steps=" + steps +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", remark='" + remark + '\'' +
                ", taskTypeDetails=" + taskTypeDetails +
                '}';
    }
}
