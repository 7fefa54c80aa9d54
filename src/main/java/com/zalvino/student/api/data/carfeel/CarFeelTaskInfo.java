/*
 * Holds one first-level task's progress figures, all as longs, together with a display name and
 * logo. toString prints every field.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

/**
 * Carfeel或者其他项目的一级任务数据实体
 */
public class CarFeelTaskInfo implements Serializable {


    /**
     * These fields are longs here, whereas the matching fields in CarFeelSkillStateInfo are ints.
     */
    public long id;

    public long difficulty_index;
    public long progress;
    public long ratio;
    public long num;
    public long snum;
    public long level;
    // 运营位提供的任务名称以及 任务logo
    public String taskName;
    public String taskLogo;


    @Override
    public String toString() {
        return "CarFeelTaskInfo{" +
                "id=" + id +
                ", difficulty_index=" + difficulty_index +
                ", progress=" + progress +
                ", ratio=" + ratio +
                ", num=" + num +
                ", snum=" + snum +
                ", level=" + level +
                ", taskName='" + taskName + '\'' +
                ", taskLogo='" + taskLogo + '\'' +
                '}';
    }
}
