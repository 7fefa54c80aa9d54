/*
 * Data holder for one theory-course booking, with only getters and setters. It is Serializable, so
 * a whole record can be put into a Bundle or Intent extra. With no serialVersionUID declared, the
 * runtime derives one from the class shape, so adding or changing fields makes old serialized
 * copies unreadable. Status and type are plain longs; nothing here checks them against the listed
 * codes.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

/**
 * 理论课程预约记录（JP3）：one booked theory course of the student, with its order number, status
 * (1 待培训, 2 培训中, 3 已取消, 4 已完成, 5 已过期, 15 待确认, 16 预约失败), day, times and place.
 */
public class TheroyReserve implements Serializable {

    private String id;
    private String order_num;
    /**
     * Holds one of the codes in the class comment; an unset record reads as 0, which is none of
     * them.
     */
    private long status;
    private String traintype;
    /**
     * The day is numeric while the start and end times below are strings, so the day and the times
     * need separate handling.
     */
    private long trainday;
    private String begintime;
    private String endtime;
    /**
     * A long here, but the int field of the same name in TheroyTrainingReservation needs a cast
     * when copying between them.
     */
    private long subjectpart;
    /** 1 集中课堂, 其他 模拟培训, 0 未知 */
    private long type;
    private String class_name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getTraintype() {
        return traintype;
    }

    public void setTraintype(String traintype) {
        this.traintype = traintype;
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

    public long getSubjectpart() {
        return subjectpart;
    }

    public void setSubjectpart(long subjectpart) {
        this.subjectpart = subjectpart;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
