package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Skill (技能/考点) of a subject, stored in SKILL. Same reply shape as carfeel.entity.CarfeelSkill
 * (querySkillList). The selection and clickable flags are screen state only and are not stored.
 */
public class Skill implements Serializable {
    private static final long serialVersionUID = -5381460402811431725L;

    public Long _id;
    public long id;
    public String name;
    public int part;
    public String code;
    @SerializedName("index")
    public int index_;
    public int difficulty_index;
    public String logo;
    public String info;
    public String train_type;
    /**
     * Selected in a skill picker; not stored.
     */
    private boolean isSelect;
    /**
     * Whether the skill can be picked; not stored.
     */
    private boolean isClickable;

    /**
     * Arguments follow the column order of SkillDao. The two flags start false.
     */
    public Skill(Long _id, long id, String name, int part, String code, int index_, int difficulty_index, String logo, String info, String train_type) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.part = part;
        this.code = code;
        this.index_ = index_;
        this.difficulty_index = difficulty_index;
        this.logo = logo;
        this.info = info;
        this.train_type = train_type;
    }

    public Skill() {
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

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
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

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTrain_type() {
        return this.train_type;
    }

    public void setTrain_type(String train_type) {
        this.train_type = train_type;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isClickable() {
        return this.isClickable;
    }

    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }
}
