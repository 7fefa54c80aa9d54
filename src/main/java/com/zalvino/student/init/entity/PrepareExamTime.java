/*
 * Start and end times as longs, with a toString printing both values.
 */
package com.zalvino.student.init.entity;

public class PrepareExamTime {
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "PrepareExamTime{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
