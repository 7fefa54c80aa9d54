/*
 * Serializable record of a planned exam tied to a user and an organization, with getters, setters
 * and a readable toString. The full constructor sets every field in declaration order, including
 * exam_status; the no-arg constructor leaves status at 0 and the other fields at zero or null.
 */
package com.zalvino.student.init.entity;

import java.io.Serializable;

public class PrepareExamMessage implements Serializable {
    /**
     * A fixed value keeps earlier serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7475316649428399123L;

    /**
     * Boxed so it can be null, and separate from the string id.
     */
    private Long _id;
    private String id;
    private long app_id;
    private long user_id;
    private int user_mark;
    private long org_id;
    private String org_name;
    private int org_area;
    private int exam_subject;
    private String exam_vehicle;
    private long start_time;
    private long end_time;
    private int exam_status = 0;
    private long create_time;

    public PrepareExamMessage() {

    }

    /**
     * Parameters follow field order; swapping two longs such as start_time and end_time still
     * compiles, so callers must keep the order.
     */
    public PrepareExamMessage(Long _id, String id, long app_id, long user_id, int user_mark, long org_id, String org_name, int org_area, int exam_subject, String exam_vehicle, long start_time, long end_time, int exam_status, long create_time) {
        this._id = _id;
        this.id = id;
        this.app_id = app_id;
        this.user_id = user_id;
        this.user_mark = user_mark;
        this.org_id = org_id;
        this.org_name = org_name;
        this.org_area = org_area;
        this.exam_subject = exam_subject;
        this.exam_vehicle = exam_vehicle;
        this.start_time = start_time;
        this.end_time = end_time;
        this.exam_status = exam_status;
        this.create_time = create_time;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getApp_id() {
        return app_id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getUser_mark() {
        return user_mark;
    }

    public void setUser_mark(int user_mark) {
        this.user_mark = user_mark;
    }

    public long getOrg_id() {
        return org_id;
    }

    public void setOrg_id(long org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public int getOrg_area() {
        return org_area;
    }

    public void setOrg_area(int org_area) {
        this.org_area = org_area;
    }

    public int getExam_subject() {
        return exam_subject;
    }

    public void setExam_subject(int exam_subject) {
        this.exam_subject = exam_subject;
    }

    public String getExam_vehicle() {
        return exam_vehicle;
    }

    public void setExam_vehicle(String exam_vehicle) {
        this.exam_vehicle = exam_vehicle;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getExam_status() {
        return exam_status;
    }

    public void setExam_status(int exam_status) {
        this.exam_status = exam_status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null name prints as 'null' in quotes, while a null _id
        // prints bare.
        return "PrepareExamMessage{" +
                "_id=" + _id +
                ", id='" + id + '\'' +
                ", app_id=" + app_id +
                ", user_id=" + user_id +
                ", user_mark=" + user_mark +
                ", org_id=" + org_id +
                ", org_name='" + org_name + '\'' +
                ", org_area=" + org_area +
                ", exam_subject=" + exam_subject +
                ", exam_vehicle='" + exam_vehicle + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", exam_status=" + exam_status +
                ", create_time=" + create_time +
                '}';
    }
}
