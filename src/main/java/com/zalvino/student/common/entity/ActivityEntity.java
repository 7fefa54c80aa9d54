/*
 * Plain holder pairing an activity value with a time, both public fields.
 */
package com.zalvino.student.common.entity;

public class ActivityEntity {

    public int activity;
    public long time;

}
