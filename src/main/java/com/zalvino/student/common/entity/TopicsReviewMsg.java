/*
 * Serializable record of one practice session for a user: practice type, subject, creation time,
 * last answered position, lesson id, and three string fields holding the answered ids, all
 * presented ids and the answer record. Nothing here parses those strings, so whatever writes them
 * defines their format and must match whatever reads them back. All access goes through plain
 * getters and setters.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class TopicsReviewMsg implements Serializable {
    /**
     * Fixed version id, so instances serialized before a compatible field change can still be read
     * back; changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 8142837284224002786L;
    /**
     * Boxed, so it can stay null until assigned, unlike the primitive fields, which default to 0.
     */
    private Long _id;
    private long userId;
    private int type;//练习类型
    private long createTime;//创建时间
    private int lastPosition;//最后一次答题Position
    private int subject;//科目类型
    private String answeredTopicListStr; //答过的题目id list串
    private String allTopicIdListStr; //出题的全部题目id list串
    private String answerRecordMapStr; //用户答案记录map串
    private String lessonId;

    /**
     * Parameter order differs from field order: the three strings and lessonId come before
     * lastPosition and subject, so positional calls must follow this signature.
     */
    public TopicsReviewMsg(Long _id, long userId, int type, long createTime, String answeredTopicListStr, String allTopicIdListStr, String answerRecordMapStr, String lessonId, int lastPosition, int subject) {
        this._id = _id;
        this.userId = userId;
        this.type = type;
        this.createTime = createTime;
        this.answeredTopicListStr = answeredTopicListStr;
        this.allTopicIdListStr = allTopicIdListStr;
        this.answerRecordMapStr = answerRecordMapStr;
        this.lessonId = lessonId;
        this.lastPosition = lastPosition;
        this.subject = subject;
    }

    public TopicsReviewMsg() {

    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnsweredTopicListStr() {
        return answeredTopicListStr;
    }

    public void setAnsweredTopicListStr(String answeredTopicListStr) {
        this.answeredTopicListStr = answeredTopicListStr;
    }

    public String getAnswerRecordMapStr() {
        return answerRecordMapStr;
    }

    public void setAnswerRecordMapStr(String answerRecordMapStr) {
        this.answerRecordMapStr = answerRecordMapStr;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAllTopicIdListStr() {
        return allTopicIdListStr;
    }

    public void setAllTopicIdListStr(String allTopicIdListStr) {
        this.allTopicIdListStr = allTopicIdListStr;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

}
