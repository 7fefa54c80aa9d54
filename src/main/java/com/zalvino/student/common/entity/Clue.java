/*
 * Plain data record for a clue, with public fields and matching getters and setters. topic_ids
 * holds String values, while image_ids and video_ids hold Long values. The full constructor takes
 * every field but isClick.
 */
package com.zalvino.student.common.entity;

import java.util.ArrayList;

public class Clue {
    /**
     * Boxed, so it can be null, unlike the primitive id below. The two are separate fields, and
     * neither constructor links them.
     */
    public Long _id;
    public long id;
    public String name;
    public String code;
    public int saturation;
    public int difficulty_index;

    public ArrayList<String> topic_ids;

    public ArrayList<Long> image_ids;

    public ArrayList<Long> video_ids;

    public String info;
    public long create_time;
    public long update_time;
    public String remark;
    public long skill_id;
    public int part;
    /**
     * Not a constructor argument, so it starts false on every instance and changes only through
     * setIsClick or direct assignment.
     */
    public boolean isClick;

    /**
     * Copies each argument into its field. The three lists are stored by reference, not copied,
     * and may be null, so later changes to a passed list show through the getters.
     */
    public Clue(Long _id, long id, String name, String code, int saturation, int difficulty_index, ArrayList<String> topic_ids, ArrayList<Long> image_ids, ArrayList<Long> video_ids, String info, long create_time, long update_time, String remark, long skill_id, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.saturation = saturation;
        this.difficulty_index = difficulty_index;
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
     * Leaves ids, counts and times at 0, references at null and isClick false.
     */
    public Clue() {
    }

    /**
     * Returns the boxed row id, which is null on an object built with the no-argument constructor
     * until set_id is called.
     */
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
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }


    public boolean getIsClick() {
        return this.isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

}
