/*
 * Serializable history entry holding a boxed id, an id_tag string and a long time, with getters
 * and setters over the public fields.
 */
package com.zalvino.student.api.data.skill;

import java.io.Serializable;

public class TrainSkillHistoryEntity implements Serializable{


    private static final long serialVersionUID = 3470874474470479806L;
    public Long _id;
    public String id_tag;
    public long time;

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId_tag() {
        return id_tag;
    }

    public void setId_tag(String id_tag) {
        this.id_tag = id_tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Static, so it returns the class-wide serialization constant rather than any per-instance
     * value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
