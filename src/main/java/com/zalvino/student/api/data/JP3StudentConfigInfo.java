/*
 * Serializable record of a student's profile, organisation, school and training status. The fields
 * are private, each with one plain getter and setter. Nothing validates or derives values: each
 * setter overwrites its field and each getter returns it as stored. toString lists every field
 * except type.
 */
package com.zalvino.student.api.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class JP3StudentConfigInfo implements Serializable {

    /**
     * Ids and status codes are ints, while born, applydate and the path fields are longs; nothing
     * here sets a unit for those longs.
     */
    private int studentid;
    private String orgshortname;
    private String name;
    private int sex;
    private long born;
    private String idcard;
    private String phone;
    private String photourl;
    private String traintype;
    private long applydate;
    private int trainprogress;
    private int graduationstatus;
    private int activatemode;
    private int coachid;
    private String coachname;
    private int orgid;

    private long path;

    /**
     * age is kept apart from born, and nothing here derives one from the other, so the two can
     * disagree.
     */
    private int age;
    private int schoolid;
    private String schoolname;
    private int mainshoolid;
    private String mainschoolname;
    private long schoolpath;
    private long mainschoolpath;
    private int activastatus;
    /**
     * Typed Object, so it holds whatever shape it was given; toString prints it through its own
     * toString, or as null.
     */
    private Object topicregion;
    private String region;
    private int theorystatus;
    private String licnum;


    /**
     * Unlike the other fields this one is package-private, so code in the same package can set it
     * without setType. It is also the only field left out of toString.
     */
    int type; // 用1,2,3 区别. 1为jp5, 2为FiveSelectorResult, 3为FiveSelectorResultFour;


    /**
     * Returns 0 when setType was never called, which is outside the 1 to 3 listed in the field
     * comment.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not. For example, name "A" with sex
        // 1 prints name='A', sex=1, and a null string prints as name='null'.
        return "JP3StudentConfigInfo{" +
                "studentid=" + studentid +
                ", orgshortname='" + orgshortname + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", born=" + born +
                ", idcard='" + idcard + '\'' +
                ", phone='" + phone + '\'' +
                ", photourl='" + photourl + '\'' +
                ", traintype='" + traintype + '\'' +
                ", applydate=" + applydate +
                ", trainprogress=" + trainprogress +
                ", graduationstatus=" + graduationstatus +
                ", activatemode=" + activatemode +
                ", coachid=" + coachid +
                ", coachname='" + coachname + '\'' +
                ", orgid=" + orgid +
                ", path=" + path +
                ", age=" + age +
                ", schoolid=" + schoolid +
                ", schoolname='" + schoolname + '\'' +
                ", mainshoolid=" + mainshoolid +
                ", mainschoolname='" + mainschoolname + '\'' +
                ", schoolpath=" + schoolpath +
                ", mainschoolpath=" + mainschoolpath +
                ", activastatus=" + activastatus +
                ", topicregion=" + topicregion +
                ", region='" + region + '\'' +
                ", theorystatus=" + theorystatus +
                ", licnum='" + licnum + '\'' +
                '}';
    }

    /**
     * Like every getter below, returns the stored value with no default; an int or long that was
     * never set reads 0.
     */
    public int getStudentid() {
        return studentid;
    }

    /**
     * Like every setter below, accepts any value, including negatives and null strings, without
     * checking it.
     */
    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public String getOrgshortname() {
        return orgshortname;
    }

    public void setOrgshortname(String orgshortname) {
        this.orgshortname = orgshortname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBorn() {
        return born;
    }

    public void setBorn(long born) {
        this.born = born;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getTraintype() {
        return traintype;
    }

    public void setTraintype(String traintype) {
        this.traintype = traintype;
    }

    public long getApplydate() {
        return applydate;
    }

    public void setApplydate(long applydate) {
        this.applydate = applydate;
    }

    public int getTrainprogress() {
        return trainprogress;
    }

    public void setTrainprogress(int trainprogress) {
        this.trainprogress = trainprogress;
    }

    public int getGraduationstatus() {
        return graduationstatus;
    }

    public void setGraduationstatus(int graduationstatus) {
        this.graduationstatus = graduationstatus;
    }

    public int getActivatemode() {
        return activatemode;
    }

    public void setActivatemode(int activatemode) {
        this.activatemode = activatemode;
    }

    public int getCoachid() {
        return coachid;
    }

    public void setCoachid(int coachid) {
        this.coachid = coachid;
    }

    public String getCoachname() {
        return coachname;
    }

    public void setCoachname(String coachname) {
        this.coachname = coachname;
    }

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public long getPath() {
        return path;
    }

    public void setPath(long path) {
        this.path = path;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(int schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getMainshoolid() {
        return mainshoolid;
    }

    public void setMainshoolid(int mainshoolid) {
        this.mainshoolid = mainshoolid;
    }

    public String getMainschoolname() {
        return mainschoolname;
    }

    public void setMainschoolname(String mainschoolname) {
        this.mainschoolname = mainschoolname;
    }

    public long getSchoolpath() {
        return schoolpath;
    }

    public void setSchoolpath(long schoolpath) {
        this.schoolpath = schoolpath;
    }

    public long getMainschoolpath() {
        return mainschoolpath;
    }

    public void setMainschoolpath(long mainschoolpath) {
        this.mainschoolpath = mainschoolpath;
    }

    public int getActivastatus() {
        return activastatus;
    }

    public void setActivastatus(int activastatus) {
        this.activastatus = activastatus;
    }

    /**
     * Returns the very reference that was set, so a caller that mutates it mutates this record's
     * value too.
     */
    public Object getTopicregion() {
        return topicregion;
    }

    public void setTopicregion(Object topicregion) {
        this.topicregion = topicregion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getTheorystatus() {
        return theorystatus;
    }

    public void setTheorystatus(int theorystatus) {
        this.theorystatus = theorystatus;
    }

    public String getLicnum() {
        return licnum;
    }

    public void setLicnum(String licnum) {
        this.licnum = licnum;
    }
}
