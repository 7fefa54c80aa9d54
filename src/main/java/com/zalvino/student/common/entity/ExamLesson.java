package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Chapter (章节) of the exam topic bank, stored in EXAM_LESSON. Same shape as Lesson, but its
 * topic_ids are topic id strings (Topic.id). Built from the chapter list (New_ServerApi) or the exam
 * course reply (ServerApi); progress is only computed for display and not stored.
 */
public class ExamLesson {
    public Long _id;
    public String id;
    public String name;
    public String code;
    @SerializedName("index")
    public int index_;
    public int difficulty_index;
    public ArrayList<String> topic_ids;
    public ArrayList<Long> image_ids;
    public ArrayList<Long> video_ids;
    public String info;
    public long courseId;
    public int part;
    /**
     * Share of the chapter already answered, in percent, set by the chapter list; not stored.
     */
    public int progress;

    /**
     * Arguments follow field order, minus progress (the column order of ExamLessonDao).
     */
    public ExamLesson(Long _id, String id, String name, String code, int index_, int difficulty_index, ArrayList<String> topic_ids, ArrayList<Long> image_ids, ArrayList<Long> video_ids, String info, long courseId, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.index_ = index_;
        this.difficulty_index = difficulty_index;
        this.topic_ids = topic_ids;
        this.image_ids = image_ids;
        this.video_ids = video_ids;
        this.info = info;
        this.courseId = courseId;
        this.part = part;
    }

    public ExamLesson() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndex_() {
        return this.index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    public int getDifficulty_index() {
        return this.difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
    }

    public ArrayList<String> getTopic_ids() {
        return this.topic_ids;
    }

    public void setTopic_ids(ArrayList<String> topic_ids) {
        this.topic_ids = topic_ids;
    }

    public ArrayList<Long> getImage_ids() {
        return this.image_ids;
    }

    public void setImage_ids(ArrayList<Long> image_ids) {
        this.image_ids = image_ids;
    }

    public ArrayList<Long> getVideo_ids() {
        return this.video_ids;
    }

    public void setVideo_ids(ArrayList<Long> video_ids) {
        this.video_ids = video_ids;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
