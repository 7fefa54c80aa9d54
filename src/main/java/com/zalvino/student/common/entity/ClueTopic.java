/*
 * Serializable record holding a boxed row id, a topic id as a string and a clicked flag, with
 * getters and setters.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueTopic implements Serializable {
    private static final long serialVersionUID = -6231508686380394963L;
    public Long _id;
    public String topicId;
    public boolean isClick;

    /**
     * Unlike Clue's constructor, this one sets isClick from its argument.
     */
    public ClueTopic(Long _id, String topicId, boolean isClick) {
        this._id = _id;
        this.topicId = topicId;
        this.isClick = isClick;
    }

    /**
     * Leaves _id and topicId null and isClick false.
     */
    public ClueTopic() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }


    public boolean getIsClick() {
        return this.isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }


}
