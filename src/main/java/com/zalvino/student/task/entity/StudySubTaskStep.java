/*
 * Records one step of a sub-task in six short public fields whose meanings the inline comments
 * give; the class only stores them and prints them in toString.
 */
package com.zalvino.student.task.entity;

/**
 * Description: 子任务分类的步骤
 */
public class StudySubTaskStep {

    public String i;  // 步骤ID
    public int t;     // 任务分类
    public int n;     // 学习计划
    public int d;     // 任务总时间
    public long st;   // 开始时间
    public long et;   // 结束时间

    @Override
    public String toString() {
        return "StudySubTaskStep{" +
                "i='" + i + '\'' +
                ", t=" + t +
                ", n=" + n +
                ", d=" + d +
                ", st=" + st +
                ", et=" + et +
                '}';
    }
}
