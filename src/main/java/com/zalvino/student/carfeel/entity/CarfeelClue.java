/*
 * Holds one knowledge point: its name and code, saturation and difficulty, the ids of its topics,
 * images and videos, its description, timestamps and the id of its parent skill. The all-field
 * constructor and the setters fill the same public fields, and the getters read them back. A
 * separate isClick flag sits outside the constructor and starts false. Because the class is
 * Serializable, instances can be turned into bytes with Java serialization.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CarfeelClue implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java-serialized copies readable after compatible field
     * changes, and changing it makes older serialized instances fail to load.
     */
    private static final long serialVersionUID = -4707690800976076183L;
    /**
     * _id is a boxed Long so it can be null, unlike id, which is a primitive and defaults to 0.
     */
    public Long _id;
    public long id;                 // 知识点ID
    public String name;             // 知识点名称
    public String code;
    public int saturation;
    public int difficulty_index;
    public ArrayList<Long> topic_ids;    // 知识点对应的题目id列表

    public ArrayList<Long> image_ids;    // 知识点对应的图片id列表

    public ArrayList<Long> video_ids;    // 知识点对应的视频

    public String info;             // 知识点的描述

    public long create_time;
    public long update_time;
    public String remark;
    public long skill_id;           // 上级（技能）ID
    public int part;

    /**
     * Takes every field except isClick, in declaration order, and isClick keeps its default of
     * false.
     */
    public CarfeelClue(Long _id, long id, String name, String code, int saturation,
            int difficulty_index, ArrayList<Long> topic_ids,
            ArrayList<Long> image_ids, ArrayList<Long> video_ids, String info,
            long create_time, long update_time, String remark, long skill_id,
            int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.saturation = saturation;
        this.difficulty_index = difficulty_index;
        // The three id lists are stored as given, not copied, so later changes to the caller's
        // lists show through this object.
        this.topic_ids = topic_ids;
        this.image_ids = image_ids;
        this.video_ids = video_ids;
        this.info = info;
        this.create_time = create_time;
        this.update_time = update_time;
        this.remark = remark;
        this.skill_id = skill_id;
        this.part = part;
    }

    /**
     * Leaves every field at its Java default: null for _id, the strings and the lists, 0 for the
     * numbers, and false for isClick.
     */
    public CarfeelClue() {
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

    public int getSaturation() {
        return this.saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getDifficulty_index() {
        return this.difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
    }

    /**
     * Returns the stored list itself, so edits made through it change this clue.
     */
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

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSkill_id() {
        return this.skill_id;
    }

    public void setSkill_id(long skill_id) {
        this.skill_id = skill_id;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    /**
     * Declared public, so it can be read or written directly as well as through getIsClick and
     * setIsClick.
     */
    public boolean isClick;

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean click) {
        isClick = click;
    }
}
