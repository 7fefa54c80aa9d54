package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Section of a job-training lesson, stored in JOB_TRAIN_SECTION. Same shape as Section's
 * course fields, with a long id and the owning JobTrainLesson's id in lessonId; video_ids are the
 * videos the section plays.
 */
public class JobTrainSection {
    public Long _id;
    public long id;
    public String name;
    public String code;
    @SerializedName("index")
    public int index_;
    public int difficulty_index;
    public ArrayList<Long> topic_ids;
    public ArrayList<Long> image_ids;
    public ArrayList<Long> video_ids;
    public String info;
    public int part;
    public long lessonId;

    /**
     * Arguments follow the column order of JobTrainSectionDao.
     */
    public JobTrainSection(Long _id, long id, String name, String code, int index_, int difficulty_index, ArrayList<Long> topic_ids, ArrayList<Long> image_ids, ArrayList<Long> video_ids, String info, int part, long lessonId) {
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
        this.part = part;
        this.lessonId = lessonId;
    }

    public JobTrainSection() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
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

    public ArrayList<Long> getTopic_ids() {
        return this.topic_ids;
    }

    public void setTopic_ids(ArrayList<Long> topic_ids) {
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

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public long getLessonId() {
        return this.lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }
}
