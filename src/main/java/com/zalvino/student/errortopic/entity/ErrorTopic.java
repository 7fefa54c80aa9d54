/*
 * Holds one wrongly answered topic row as plain data: public fields, a full constructor that
 * copies each argument into the field of the same name, an empty constructor that leaves every
 * field at its Java default, and a getter and setter for each stored field. Nothing here checks,
 * converts or copies a value. Because the fields are public, callers can skip the accessors and
 * read or write them directly.
 */
package com.zalvino.student.errortopic.entity;

import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.topic.entity.TopicType;

import java.util.ArrayList;

/**
 * A topic the user answered wrongly, kept per user in the ERROR_TOPIC table. It carries a copy of
 * the topic's own fields (see topic.entity.Topic) plus the owner (userid) and how often the topic
 * was answered wrongly (error_count). Column order is the one ErrorTopicDao binds and reads.
 */
public class ErrorTopic {
    /**
     * Boxed, so it can hold null, unlike the primitive userid and error_count, which start at 0.
     */
    public Long _id;
    public long userid;
    /**
     * Only holds the count; nothing in this class changes it, so callers set the new value
     * themselves.
     */
    public long error_count;
    public String id;
    public String name;
    public int type;
    public int subject;
    /**
     * Object-typed like level, so it may be null; the empty constructor leaves both null.
     */
    public TopicType topic_type;
    public int category;
    public String pointType;
    /**
     * The list fields keep the very list they are given, not a copy, so later changes to that list
     * show through this object too.
     */
    public ArrayList<Long> specialType;
    public ArrayList<String> vehicle_type;
    public String content;
    public String summary;
    public int index_;
    public ArrayList<String> answerOptions;
    public ArrayList<String> answerResults;
    public int sourceType;
    public String sourceAddress;
    public TopicLevel level;
    public int difficulty;
    public String key;
    /**
     * Plain longs that start at 0; this class never fills them in.
     */
    public long create_time;
    public long update_time;
    public String point;
    public int status;
    public String remark;
    /**
     * UI state only (collected mark); not stored, not set by the constructors.
     */
    public boolean isCollectio;
    /**
     * UI state only (answered in the current pass); not stored.
     */
    public boolean isSelect;

    /**
     * Arguments follow the column order of ErrorTopicDao.
     */
    public ErrorTopic(Long _id, long userid, long error_count, String id, String name, int type, int subject, TopicType topic_type, int category, String pointType, ArrayList<Long> specialType, ArrayList<String> vehicle_type, String content, String summary, int index_, ArrayList<String> answerOptions, ArrayList<String> answerResults, int sourceType, String sourceAddress, TopicLevel level, int difficulty, String key, long create_time, long update_time, String point, int status, String remark) {
        // Each assignment matches its parameter by name. A new stored field needs a field, a
        // parameter at the position of its column in ErrorTopicDao, and an accessor pair.
        this._id = _id;
        this.userid = userid;
        this.error_count = error_count;
        this.id = id;
        this.name = name;
        this.type = type;
        this.subject = subject;
        this.topic_type = topic_type;
        this.category = category;
        this.pointType = pointType;
        this.specialType = specialType;
        this.vehicle_type = vehicle_type;
        this.content = content;
        this.summary = summary;
        this.index_ = index_;
        this.answerOptions = answerOptions;
        this.answerResults = answerResults;
        this.sourceType = sourceType;
        this.sourceAddress = sourceAddress;
        this.level = level;
        this.difficulty = difficulty;
        this.key = key;
        this.create_time = create_time;
        this.update_time = update_time;
        this.point = point;
        this.status = status;
        this.remark = remark;
    }

    /**
     * Leaves every reference null, every number 0 and both UI flags false, so callers must fill in
     * what they read.
     */
    public ErrorTopic() {
    }

    /**
     * May return null; unboxing the result into a long then throws NullPointerException.
     */
    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserid() {
        return this.userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getError_count() {
        return this.error_count;
    }

    public void setError_count(long error_count) {
        this.error_count = error_count;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubject() {
        return this.subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public TopicType getTopic_type() {
        return this.topic_type;
    }

    public void setTopic_type(TopicType topic_type) {
        this.topic_type = topic_type;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getPointType() {
        return this.pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this object.
     */
    public ArrayList<Long> getSpecialType() {
        return this.specialType;
    }

    /**
     * Stores the given reference as is; null is accepted and later returned by the getter.
     */
    public void setSpecialType(ArrayList<Long> specialType) {
        this.specialType = specialType;
    }

    public ArrayList<String> getVehicle_type() {
        return this.vehicle_type;
    }

    public void setVehicle_type(ArrayList<String> vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIndex_() {
        return this.index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    /**
     * Like the other list getters, returns the held list itself, which may be null.
     */
    public ArrayList<String> getAnswerOptions() {
        return this.answerOptions;
    }

    public void setAnswerOptions(ArrayList<String> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public ArrayList<String> getAnswerResults() {
        return this.answerResults;
    }

    /**
     * Replaces only the reference; the old list is left as it was for anyone still holding it.
     */
    public void setAnswerResults(ArrayList<String> answerResults) {
        this.answerResults = answerResults;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceAddress() {
        return this.sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public TopicLevel getLevel() {
        return this.level;
    }

    public void setLevel(TopicLevel level) {
        this.level = level;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns whatever long was set, 0 when never set; no unit is applied here.
     */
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

    public String getPoint() {
        return this.point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Accepts any int; no range or meaning is checked in this class.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * Any string, including null, is stored unchanged.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
