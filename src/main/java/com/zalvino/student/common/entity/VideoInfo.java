/*
 * Serializable holder for one video entry: ids, play address, mode, summary, ordering index,
 * status, linked topic id, logo and creation time, plus a click flag and three free-text fields.
 * The full constructor sets only the first eleven fields. isClick, remark, clueName and skillName
 * keep their defaults until assigned. The last three have no accessors, so they are read and
 * written only as public fields.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

/**
 * 视频信息Bean类
 */
public class VideoInfo implements Serializable {
    /**
     * Fixed version id; keep it when adding fields so previously serialized instances still
     * deserialize.
     */
    private static final long serialVersionUID = -943209799256374382L;
    /**
     * Boxed and nullable, kept apart from the primitive id, which defaults to 0.
     */
    public Long _id;
    public long id;
    public String video_id;
    public String video_url;
    public int video_mode;
    public String video_summary;
    public int video_index;
    public int status;
    public long topic_id;
    public String video_logo;
    public long create_time;
    /**
     * Defaults to false and is set by neither constructor; it changes only through setIsClick or
     * direct assignment.
     */
    public boolean isClick;
    public String remark;
    public String clueName;
    public String skillName;
    /**
     * Takes values in field order from _id through create_time; the other four fields are left
     * false or null.
     */
    public VideoInfo(Long _id, long id, String video_id, String video_url, int video_mode, String video_summary, int video_index, int status, long topic_id, String video_logo, long create_time) {
        this._id = _id;
        this.id = id;
        this.video_id = video_id;
        this.video_url = video_url;
        this.video_mode = video_mode;
        this.video_summary = video_summary;
        this.video_index = video_index;
        this.status = status;
        this.topic_id = topic_id;
        this.video_logo = video_logo;
        this.create_time = create_time;
    }

    public VideoInfo() {

    }
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_mode() {
        return video_mode;
    }

    public void setVideo_mode(int video_mode) {
        this.video_mode = video_mode;
    }

    public String getVideo_summary() {
        return video_summary;
    }

    public void setVideo_summary(String video_summary) {
        this.video_summary = video_summary;
    }

    public int getVideo_index() {
        return video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getVideo_logo() {
        return video_logo;
    }

    public void setVideo_logo(String video_logo) {
        this.video_logo = video_logo;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
            this.isClick = isClick;
    }
}
