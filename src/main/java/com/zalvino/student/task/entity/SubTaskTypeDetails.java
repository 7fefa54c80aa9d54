/*
 * Describes a sub-task category together with per-task progress, keeping private fields behind
 * getters and setters. Identity and text come from the seven-argument constructor or the setters;
 * index, progress counts, the finished flag, task id, step serial number and remaining days are
 * set only through setters. Instances sort by index through compareTo, and because they are
 * serializable, the field layout and serialVersionUID govern stored forms.
 */
package com.zalvino.student.task.entity;

import java.io.Serializable;

/**
 * Description: 任务分类表
 */

public class SubTaskTypeDetails implements Serializable, Comparable<SubTaskTypeDetails> {

    /**
     * Keeping this value fixed lets instances serialized earlier still deserialize after
     * compatible changes.
     */
    private static final long serialVersionUID = 5777774882309437096L;

    /**
     * A boxed Long, so it can be null, unlike the primitive id below, which defaults to 0.
     */
    private Long _id;
    private long id;
    private String name;
    private String describe;
    private long create_time;
    private long update_time;
    private String remark;
    /**
     * Sort key read by compareTo; defaults to 0 when never set.
     */
    private int index;

    /**
     * 已完成数量
     */
    private int finishCount;

    /**
     * 完成总计划
     */
    private int finishSum;

    /**
     * 是否完成
     */
    private boolean isFinish;

    /**
     * 任务id
     */
    private long taskId;

    /**
     * 任务步骤序号
     */
    private String stepSerialNumber;

    /**
     * 剩余天数
     */
    private int surplusDays;

    /**
     * Sets only the identity, text and timestamp fields; index and all progress fields keep their
     * defaults of 0, false or null.
     */
    public SubTaskTypeDetails(Long _id, long id, String name, String describe,
                              long create_time, long update_time, String remark) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.describe = describe;
        this.create_time = create_time;
        this.update_time = update_time;
        this.remark = remark;
    }

    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public SubTaskTypeDetails() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return this.describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getFinishSum() {
        return finishSum;
    }

    public void setFinishSum(int finishSum) {
        this.finishSum = finishSum;
    }

    /**
     * Together with setFinish, this exposes the isFinish field as the JavaBeans boolean property
     * finish.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getStepSerialNumber() {
        return stepSerialNumber;
    }

    public void setStepSerialNumber(String stepSerialNumber) {
        this.stepSerialNumber = stepSerialNumber;
    }

    public int getSurplusDays() {
        return surplusDays;
    }

    public void setSurplusDays(int surplusDays) {
        this.surplusDays = surplusDays;
    }

    /**
     * Orders ascending by index: every branch returns this.index minus the other index, so indexes
     * 3 and 5 give -2 and the first sorts earlier, while equal indexes give 0. A null argument
     * throws NullPointerException when getIndex is called on it.
     */
    @Override
    public int compareTo(SubTaskTypeDetails taskTypes) {
        if (this.index > taskTypes.getIndex()) {
            return this.index - taskTypes.getIndex();
        } else if (this.index < taskTypes.getIndex()) {
            return this.index - taskTypes.getIndex();
        }
        return taskTypes.getIndex() - this.index;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields, with null references appearing as null.
        return "SubTaskTypeDetails{" +
                "_id=" + _id +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", describe='" + describe + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", remark='" + remark + '\'' +
                ", index=" + index +
                ", finishCount=" + finishCount +
                ", finishSum=" + finishSum +
                ", isFinish=" + isFinish +
                ", taskId=" + taskId +
                ", stepSerialNumber='" + stepSerialNumber + '\'' +
                ", surplusDays=" + surplusDays +
                '}';
    }
}
