/*
 * Models one stored special-topic answer as a mutable bean whose nine fields are all public and
 * also reachable through getter and setter pairs. Rows are built either field by field through the
 * no-argument constructor and the setters, or all at once through the full constructor, whose
 * arguments follow the column order.
 */
package com.zalvino.student.specialstudy.entity;

/**
 * One answer given in special-topic study (专项练习), stored in SPECIAL_TOPIC_STUDY_TAKE_ENTITY.
 * id is the topic id, specialid the special type, velty the train type, result the chosen option
 * indexes joined by "," and correct whether the answer was right.
 */
public class SpecialTopicStudyTakeEntity {
    /**
     * Boxed Long rather than long, so this key can hold null, which the no-argument constructor
     * leaves it as.
     */
    public Long _id;
    public String id;
    public long userid;
    public long specialid;
    public int subject;
    public String velty;
    public String result;
    public boolean correct;
    /**
     * Stored as a raw long; nothing here sets or checks its unit.
     */
    public long update_time;

    /**
     * Arguments follow the column order of SpecialTopicStudyTakeEntityDao.
     */
    public SpecialTopicStudyTakeEntity(Long _id, String id, long userid, long specialid, int subject, String velty, String result, boolean correct, long update_time) {
        this._id = _id;
        this.id = id;
        this.userid = userid;
        this.specialid = specialid;
        this.subject = subject;
        this.velty = velty;
        this.result = result;
        this.correct = correct;
        this.update_time = update_time;
    }

    /**
     * Leaves every field at its Java default: _id, id, velty and result null, the numbers 0, and
     * correct false.
     */
    public SpecialTopicStudyTakeEntity() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUserid() {
        return this.userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getSpecialid() {
        return this.specialid;
    }

    public void setSpecialid(long specialid) {
        this.specialid = specialid;
    }

    public int getSubject() {
        return this.subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getVelty() {
        return this.velty;
    }

    public void setVelty(String velty) {
        this.velty = velty;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * A boolean getter named getCorrect rather than isCorrect, matching the field name.
     */
    public boolean getCorrect() {
        return this.correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public long getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
