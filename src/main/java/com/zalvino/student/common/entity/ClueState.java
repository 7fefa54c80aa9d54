/*
 * Serializable record linking a boxed row id to a clue id, with getters and setters.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueState  implements Serializable {
    private static final long serialVersionUID = -623667419080375219L;
    /**
     * Boxed so it can be null; clueId is a primitive and defaults to 0.
     */
    public Long _id;
    public long clueId;

    public ClueState(Long _id, long clueId) {
        this._id = _id;
        this.clueId = clueId;
    }

    public ClueState() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getClueId() {
        return this.clueId;
    }

    public void setClueId(long clueId) {
        this.clueId = clueId;
    }


}
