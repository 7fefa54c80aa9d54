/*
 * Holds one skill as parsed from JSON by Gson, with a nullable _id key. It also holds two flags,
 * isSelect and isClickable, that neither constructor sets. Getters and setters wrap the public
 * data fields, and toString prints them all, flags included.
 */
package com.zalvino.student.carfeel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarfeelSkill implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java-serialized copies loadable after compatible field
     * changes, and changing it makes earlier copies unreadable.
     */
    private static final long serialVersionUID = -476389708573191987L;
    public Long _id;                  // 本地数据库主键
    public long id;                 // 技能id
    public String name;               // 技能名称
    public int part;
    public String code;
    /**
     * Gson maps the JSON key index to and from index_. Removing this annotation would leave index_
     * at 0 when parsing JSON that uses that key.
     */
    @SerializedName("index")
    public int index_;
    public int difficulty_index;
    public String logo;
    public String info;
    public String train_type;


    /**
     * Takes the ten data fields in order, while isSelect and isClickable stay false.
     */
    public CarfeelSkill(Long _id, long id, String name, int part, String code,
            int index_, int difficulty_index, String logo, String info,
            String train_type) {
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

    /**
     * Leaves all fields at their defaults: null for _id and the strings, 0 for the numbers, and
     * false for both flags.
     */
    public CarfeelSkill() {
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

    /**
     * Neither constructor sets it, so it starts false until setSelect is called.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Like isSelect, it starts false and is changed in this class only through setClickable.
     */
    private boolean isClickable;

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Prints the two flags as well, so the same skill prints differently after setSelect or
     * setClickable is called.
     */
    @Override
    public String toString() {
        return "CarfeelSkill{" +
                "_id=" + _id +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", part=" + part +
                ", code='" + code + '\'' +
                ", index_=" + index_ +
                ", difficulty_index=" + difficulty_index +
                ", logo='" + logo + '\'' +
                ", info='" + info + '\'' +
                ", train_type='" + train_type + '\'' +
                ", isSelect=" + isSelect +
                ", isClickable=" + isClickable +
                '}';
    }
}
