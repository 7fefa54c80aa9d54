package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Training module of a skill (考点模块), stored in EXAM_MODULE. Loaded by Gson from the skill
 * detail reply; topic_ids are the module's topics, video_ids its videos, skill_id the owning
 * skill and part the subject.
 */
public class ExamModule implements Serializable {
    private static final long serialVersionUID = 3651274188263413337L;

    public Long _id;
    public long id;
    public String name;
    public String code;
    @SerializedName("index")
    public int index_;
    public int difficulty_index;
    public ArrayList<Long> topic_ids;
    public ArrayList<Long> video_ids;
    public String info;
    /**
     * Set from the skill the module was loaded for (ServerApi), not read from the module JSON.
     */
    public long skill_id;
    public int part;

    /**
     * Arguments follow the column order of ExamModuleDao.
     */
    public ExamModule(Long _id, long id, String name, String code, int index_, int difficulty_index, ArrayList<Long> topic_ids, ArrayList<Long> video_ids, String info, long skill_id, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.index_ = index_;
        this.difficulty_index = difficulty_index;
        this.topic_ids = topic_ids;
        this.video_ids = video_ids;
        this.info = info;
        this.skill_id = skill_id;
        this.part = part;
    }

    public ExamModule() {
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

    public long getSkill_id() {
        return this.skill_id;
    }

    public void setSkill_id(long skill_id) {
        this.skill_id = skill_id;
    }

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
