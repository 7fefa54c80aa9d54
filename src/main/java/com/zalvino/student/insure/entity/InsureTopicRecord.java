package com.zalvino.student.insure.entity;

/**
 * The user's last answer to one insurance topic, stored in INSURE_TOPIC_RECORD and uploaded as
 * part of RequestInsureTopicRecord. id is the topic id, right 1 = right / 2 = wrong / 0 = not
 * answered, choose the chosen options as JSON. index is the topic's position in the chapter list,
 * set for display only.
 */
public class InsureTopicRecord {
    public Long _id;
    public long userId;
    public String id;
    public int right;
    public String choose;
    /**
     * Zero-based position in the shown list; not stored.
     */
    private int index;

    /**
     * Arguments follow the column order of InsureTopicRecordDao.
     */
    public InsureTopicRecord(Long _id, long userId, String id, int right, String choose) {
        this._id = _id;
        this.userId = userId;
        this.id = id;
        this.right = right;
        this.choose = choose;
    }

    public InsureTopicRecord() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getChoose() {
        return this.choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
