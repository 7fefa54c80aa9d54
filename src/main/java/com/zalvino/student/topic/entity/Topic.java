/*
 * Data model for one question as Gson reads it, with @SerializedName mapping JSON keys such as
 * "Title", "Analysis" and "Hint" onto content, summary and point. Options and correct answers
 * arrive as two parallel string lists; getCorrectOption pairs them into TopicAnswerItem objects
 * tagged by 1-based position. getLevel_ converts a numeric level into a TopicLevel, with LEVEL_5
 * as the fallback. Fields without annotations are read by Gson under their own names.
 */
package com.zalvino.student.topic.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topic implements Serializable {

    /**
     * Fixed UID for Java serialization; changing it makes previously serialized topics unreadable.
     */
    private static final long serialVersionUID = -8006871325521895788L;

    /**
     * _id has no serialized name, so Gson reads it under its own field name; being a boxed Long,
     * it may be null.
     */
    public Long _id;
    @SerializedName("Id")
    public String id;
    public String name;
    /**
     * The plain int type has no annotation and so is read from a key named "type", while
     * topic_type takes the capitalised "Type"; Gson matches names case-sensitively, so the two
     * stay separate.
     */
    public int type;
    @SerializedName("Subject")
    public int subject;
    @SerializedName("Type")
    public TopicType topic_type;
    @SerializedName("Category")
    public int category;
    /**
     * Starts as an empty string, so it keeps that value when the key is absent from the JSON; the
     * full constructor overwrites it with whatever is passed.
     */
    @SerializedName("PointType")
    public String pointType = "";
    @SerializedName("SpecialType")
    public ArrayList<Long> specialType;
    /**
     * specialType and vehicle_type have no initializer, so they stay null when their keys are
     * absent.
     */
    @SerializedName("TrainType")
    public ArrayList<String> vehicle_type;
    @SerializedName("Title")
    public String content;
    @SerializedName("Analysis")
    public String summary;
    /**
     * Not set by the full constructor, so a Topic built that way starts with false here, and with
     * defaults in skillName, clueName, selectTag, isSelect and isClick.
     */
    public boolean isCollectio;//判断是否收藏
    @SerializedName("index")
    public int index_;
    /**
     * answerOptions holds option texts in position order and answerResults the texts of the
     * correct ones; getCorrectOption matches the two by string equality and uses each option's
     * index as its position.
     */
    @SerializedName("AnswerOptions")
    public ArrayList<String> answerOptions;
    @SerializedName("AnswerResults")
    public ArrayList<String> answerResults;
    @SerializedName("SourceType")
    public int sourceType;
    @SerializedName("SourceAddr")
    public String sourceAddress;
    /**
     * level is a long, while getLevel_ takes an int argument and does not read this field.
     */
    @SerializedName("Level")
    public long level;
    @SerializedName("HardLevel")
    public int difficulty;

    public String skillName;//获取技巧名称
    public String clueName;//获取考点名称
    public String key;
    @SerializedName("Hint")
    public String point;
    public int status;
    public String remark;
    @SerializedName("CreateTime")
    public long create_time;
    @SerializedName("UpdateTime")
    public long update_time;
    public String selectTag;//默认选中答案
    public boolean isSelect;
    public boolean isClick;

    public Topic() {
    }

    public Topic(Long _id, String id, String name, int type, int subject, TopicType topic_type, int category, String pointType, ArrayList<Long> specialType, ArrayList<String> vehicle_type, String content, String summary, int index_, ArrayList<String> answerOptions, ArrayList<String> answerResults, int sourceType, String sourceAddress, long level, int difficulty, String key, String point, int status, String remark, long create_time, long update_time) {
        this._id = _id;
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
        this.point = point;
        this.status = status;
        this.remark = remark;
        this.create_time = create_time;
        this.update_time = update_time;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public TopicType getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(TopicType topic_type) {
        this.topic_type = topic_type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public ArrayList<Long> getSpecialType() {
        return specialType;
    }

    public void setSpecialType(ArrayList<Long> specialType) {
        this.specialType = specialType;
    }

    public ArrayList<String> getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(ArrayList<String> vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    public ArrayList<String> getAnswerOptions() {
        return answerOptions;
    }

    public void setAnswerOptions(ArrayList<String> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public ArrayList<String> getAnswerResults() {
        return answerResults;
    }

    public void setAnswerResults(ArrayList<String> answerResults) {
        this.answerResults = answerResults;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }


    /**
     * Walks answerOptions by index and, for every result equal to the option text, adds an item
     * built from Option.valueOf(i + 1), the text and right = true. For options ["x","y","z"] and
     * results ["y"], the single item comes from Option.valueOf(2) with summary "y". Items follow
     * option order, a text repeated in the results produces one item per repeat, and a null
     * answerOptions gives an empty list.
     */
    public List<TopicAnswerItem> getCorrectOption() {
        List<TopicAnswerItem> options = new ArrayList<TopicAnswerItem>();
        if (answerOptions != null) {
            for (int i = 0; i < answerOptions.size(); i++) {
                String option = answerOptions.get(i);
                for (String result : answerResults) {
                    if (result.equals(option)) {
                        options.add(new TopicAnswerItem(Option.valueOf(i + 1), option, true));
                    }
                }
            }
        }
        return options;
    }

    /**
     * Maps 1 to 5 onto LEVEL_1 to LEVEL_5; any other value, such as 0 or 9, keeps the LEVEL_5
     * default set before the switch.
     */
    public TopicLevel getLevel_(int level) {
        TopicLevel topicLevel = TopicLevel.LEVEL_5;
        switch (level) {
            case 1:
                topicLevel = TopicLevel.LEVEL_1;
                break;
            case 2:
                topicLevel = TopicLevel.LEVEL_2;
                break;
            case 3:
                topicLevel = TopicLevel.LEVEL_3;
                break;
            case 4:
                topicLevel = TopicLevel.LEVEL_4;
                break;
            case 5:
                topicLevel = TopicLevel.LEVEL_5;
                break;
            default:
        }
        return topicLevel;
    }
}
