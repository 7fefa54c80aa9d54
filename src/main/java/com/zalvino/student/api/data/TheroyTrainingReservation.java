/*
 * Data holder for a theory classroom or one of its course slots, with only getters and setters. It
 * is Serializable, so it can be passed whole in a Bundle or Intent. The same class serves both
 * lists, so fields unused by one list stay at null or 0. The type codes sit on the type field;
 * nothing here validates them or compares the booked count with the quota.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

/**
 * 理论课堂（JP3）：a theory classroom offering places (class list) or one course slot of it
 * (course list): room, address, subject type, the day and times, and booked count vs quota.
 */
public class TheroyTrainingReservation implements Serializable {

    private String id;
    private String name;
    /**
     * The room has both an id and a display name.
     */
    private String room_id;
    private String room_name;
    private String address;
    /** 0 全部, 1 科目一/科目四（集中课堂）, 2 科目二/科目三（模拟培训） */
    private int type;
    /**
     * An int, while TheroyReserve stores subjectpart and type as longs.
     */
    private int subjectpart;
    /**
     * The day is a long; the begin and end times are strings.
     */
    private long trainday;
    private String begintime;
    private String endtime;
    /**
     * Booked places: with quota 30 and count 28, quota minus count gives 2 places still open,
     * though this class computes nothing.
     */
    private int count;
    /**
     * A quota of 0 is also what an unset value reads as.
     */
    private int quota;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubjectpart() {
        return subjectpart;
    }

    public void setSubjectpart(int subjectpart) {
        this.subjectpart = subjectpart;
    }

    public long getTrainday() {
        return trainday;
    }

    public void setTrainday(long trainday) {
        this.trainday = trainday;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }
}
