/*
 * Holds the school's feature switches and study-time limits as plain int flags, with getters,
 * setters and a toString that prints all seven fields. No value is checked or converted, so
 * callers compare against the 0 and 1 codes described on the fields.
 */
package com.zalvino.student.api.data;

/**
 * 学校信息
 */
public class SchoolConfigEntity {

    /**
     * istheorycapture : 0
     * uploadstuscore : 0
     * timingswitch : 0
     * isnetclass : 0
     * isstricttime : 0
     * dailymaxstudytime : 0
     * overdailystudytimeaction : 0
     */
    //是否开通理论随堂抓拍
    private int istheorycapture;
    //是否开通考试
    private int uploadstuscore;
    //是否需要计时学习，1：需要计时学习；0：不需要计时学习
    private int timingswitch;
    //是否开通网络教学 1：开通；0：不开通
    private int isnetclass;
    //是否开通未到指定时间不能训练 1：开通；0：不开通
    //（若为1,则根据systemattendclasstime时间判断）
    private int isstricttime;
    //每日最大训练时长（单位：小时），0：无限制
    private int dailymaxstudytime;
    //超出每日最大训练时长后的操作 0：仅提醒 1：限制训练
    private int overdailystudytimeaction;


    /**
     * Returns the stored code unchanged. Java starts each int field at 0, so a flag that was never
     * set reads as the "not enabled" case.
     */
    public int getIsnetclass() {
        return isnetclass;
    }

    public void setIsnetclass(int isnetclass) {
        this.isnetclass = isnetclass;
    }

    /**
     * When this returns 1, the field comment ties training times to systemattendclasstime, which
     * this class does not hold.
     */
    public int getIsstricttime() {
        return isstricttime;
    }

    public void setIsstricttime(int isstricttime) {
        this.isstricttime = isstricttime;
    }

    public int getIstheorycapture() {
        return istheorycapture;
    }

    public void setIstheorycapture(int istheorycapture) {
        this.istheorycapture = istheorycapture;
    }

    public int getUploadstuscore() {
        return uploadstuscore;
    }

    public void setUploadstuscore(int uploadstuscore) {
        this.uploadstuscore = uploadstuscore;
    }

    public int getTimingswitch() {
        return timingswitch;
    }

    public void setTimingswitch(int timingswitch) {
        this.timingswitch = timingswitch;
    }

    /**
     * The value is in hours per day, and 0 means no limit. A caller computing a cap must treat 0
     * separately rather than as zero hours.
     */
    public int getDailymaxstudytime() {
        return dailymaxstudytime;
    }

    public void setDailymaxstudytime(int dailymaxstudytime) {
        this.dailymaxstudytime = dailymaxstudytime;
    }

    /**
     * This matters only when getDailymaxstudytime is non-zero: 0 only warns and 1 blocks further
     * training.
     */
    public int getOverdailystudytimeaction() {
        return overdailystudytimeaction;
    }

    public void setOverdailystudytimeaction(int overdailystudytimeaction) {
        this.overdailystudytimeaction = overdailystudytimeaction;
    }

    /**
     * Prints the fields in the order they are declared, which suits logging.
     */
    @Override
    public String
    toString() {
        return "SchoolConfigEntity{" +
                "istheorycapture=" + istheorycapture +
                ", uploadstuscore=" + uploadstuscore +
                ", timingswitch=" + timingswitch +
                ", isnetclass=" + isnetclass +
                ", isstricttime=" + isstricttime +
                ", dailymaxstudytime=" + dailymaxstudytime +
                ", overdailystudytimeaction=" + overdailystudytimeaction +
                '}';
    }
}
