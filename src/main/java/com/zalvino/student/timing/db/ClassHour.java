/*
 * Holds one timed study session as a Serializable object: subject, class code, begin and end times
 * each with a photo URL, raw photo bytes and photo id, a heartbeat time, the owning user id, a
 * cumulative timing value, a time-limit flag and a last-modified value. Every field is public and
 * also has a getter and setter, so callers may use either form. The full constructor assigns all
 * sixteen fields. The no-arg constructor leaves every field at its Java default.
 */
package com.zalvino.student.timing.db;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 开始计时的数据库bean
 */

public class ClassHour implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable while it stays the same;
     * changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2185765874370517330L;

    /**
     * Boxed Long rather than long, so the id can be null, which is its value after the no-arg
     * constructor.
     */
    public Long _id;
    public int subject; // 考科
    public String classCode; // 班级编号
    public long studyBeginTime; // 开始计时时间
    public String studyBeginPhotoUrl; // 学习开始拍照
    /**
     * Photo byte arrays are held by reference: the constructor and setters keep the caller's array
     * and the getters return that same array, so a change made through any of them shows in this
     * object.
     */
    public byte[] studyBeginPhotoData; // 开始拍照的照片数据
    public long studyBeginPhotoId; // 开始拍照的照片id
    public long studyEndTime; // 结束计时时间
    public String studyEndPhotoUrl; // 结束拍照时上传照片
    public byte[] studyEndPhotoData; // 结束拍照的照片数据
    public long studyEndPhotoId; // 结束拍照的照片id
    public long heartBeatTime; // 心跳时间
    public long userId; // 所属用户ID
    public long cumulativeTiming; // 累计计时
    public boolean forTimeLimit; //是否需要计入刷题限制时间功能
    public long lastModify;

    /**
     * Assigns each argument to the field of the same name, in declaration order; the two byte
     * arrays are stored as given, not copied.
     */
    public ClassHour(Long _id, int subject, String classCode, long studyBeginTime, String studyBeginPhotoUrl,
                     byte[] studyBeginPhotoData, long studyBeginPhotoId, long studyEndTime, String studyEndPhotoUrl,
                     byte[] studyEndPhotoData, long studyEndPhotoId, long heartBeatTime, long userId, long cumulativeTiming, boolean forTimeLimit, long lastModify) {
        this._id = _id;
        this.subject = subject;
        this.classCode = classCode;
        this.studyBeginTime = studyBeginTime;
        this.studyBeginPhotoUrl = studyBeginPhotoUrl;
        this.studyBeginPhotoData = studyBeginPhotoData;
        this.studyBeginPhotoId = studyBeginPhotoId;
        this.studyEndTime = studyEndTime;
        this.studyEndPhotoUrl = studyEndPhotoUrl;
        this.studyEndPhotoData = studyEndPhotoData;
        this.studyEndPhotoId = studyEndPhotoId;
        this.heartBeatTime = heartBeatTime;
        this.userId = userId;
        this.cumulativeTiming = cumulativeTiming;
        this.forTimeLimit = forTimeLimit;
        this.lastModify = lastModify;
    }

    /**
     * Leaves _id, the strings and the byte arrays null, every numeric field 0 and forTimeLimit
     * false; callers fill the record through the setters or public fields.
     */
    public ClassHour() {
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte of both photo arrays, so a record holding photo data
        // yields a very long string; a null array prints as "null". forTimeLimit and lastModify
        // are not part of the output.
        return "ClassHour{" +
                "_id=" + _id +
                ", subject=" + subject +
                ", classCode='" + classCode + '\'' +
                ", studyBeginTime=" + studyBeginTime +
                ", studyBeginPhotoUrl='" + studyBeginPhotoUrl + '\'' +
                ", studyBeginPhotoData=" + Arrays.toString(studyBeginPhotoData) +
                ", studyBeginPhotoId=" + studyBeginPhotoId +
                ", studyEndTime=" + studyEndTime +
                ", studyEndPhotoUrl='" + studyEndPhotoUrl + '\'' +
                ", studyEndPhotoData=" + Arrays.toString(studyEndPhotoData) +
                ", studyEndPhotoId=" + studyEndPhotoId +
                ", heartBeatTime=" + heartBeatTime +
                ", userId=" + userId +
                ", cumulativeTiming=" + cumulativeTiming +
                '}';
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public long getStudyBeginTime() {
        return studyBeginTime;
    }

    public void setStudyBeginTime(long studyBeginTime) {
        this.studyBeginTime = studyBeginTime;
    }

    public String getStudyBeginPhotoUrl() {
        return studyBeginPhotoUrl;
    }

    public void setStudyBeginPhotoUrl(String studyBeginPhotoUrl) {
        this.studyBeginPhotoUrl = studyBeginPhotoUrl;
    }

    public byte[] getStudyBeginPhotoData() {
        return studyBeginPhotoData;
    }

    public void setStudyBeginPhotoData(byte[] studyBeginPhotoData) {
        this.studyBeginPhotoData = studyBeginPhotoData;
    }

    public long getStudyBeginPhotoId() {
        return studyBeginPhotoId;
    }

    public void setStudyBeginPhotoId(long studyBeginPhotoId) {
        this.studyBeginPhotoId = studyBeginPhotoId;
    }

    public long getStudyEndTime() {
        return studyEndTime;
    }

    public void setStudyEndTime(long studyEndTime) {
        this.studyEndTime = studyEndTime;
    }

    public String getStudyEndPhotoUrl() {
        return studyEndPhotoUrl;
    }

    public void setStudyEndPhotoUrl(String studyEndPhotoUrl) {
        this.studyEndPhotoUrl = studyEndPhotoUrl;
    }

    public byte[] getStudyEndPhotoData() {
        return studyEndPhotoData;
    }

    public void setStudyEndPhotoData(byte[] studyEndPhotoData) {
        this.studyEndPhotoData = studyEndPhotoData;
    }

    public long getStudyEndPhotoId() {
        return studyEndPhotoId;
    }

    public void setStudyEndPhotoId(long studyEndPhotoId) {
        this.studyEndPhotoId = studyEndPhotoId;
    }

    public long getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(long heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCumulativeTiming() {
        return cumulativeTiming;
    }

    public void setCumulativeTiming(long cumulativeTiming) {
        this.cumulativeTiming = cumulativeTiming;
    }

    /**
     * isForTimeLimit and getForTimeLimit both return the same forTimeLimit field, so either
     * accessor name reads it.
     */
    public boolean isForTimeLimit() {
        return forTimeLimit;
    }

    public void setForTimeLimit(boolean forTimeLimit) {
        this.forTimeLimit = forTimeLimit;
    }

    /**
     * Same value as isForTimeLimit; setForTimeLimit is the only setter for it.
     */
    public boolean getForTimeLimit() {
        return forTimeLimit;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }
}
