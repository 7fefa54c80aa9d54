package com.zalvino.student.common.entity;

/**
 * One entry of the training activity record list (train/activity/get-record): the activity value
 * and when it was recorded (ms).
 */
public class ActivityRecord {

    private int activity;
    private long create_time;

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
