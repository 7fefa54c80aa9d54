/*
 * Records whether one user has watched one video, keyed by a numeric user id and a string video
 * id, with a nullable boxed _id; the fields are public and also reachable through plain getters
 * and setters.
 */
package com.zalvino.student.common.entity;

public class VideoResourceStat {
    /**
     * Sets all four fields; the no-arg constructor leaves watched false and the rest null or 0.
     */
    public VideoResourceStat(Long _id, long userId, String videoId, boolean watched) {
        this._id = _id;
        this.userId = userId;
        this.videoId = videoId;
        this.watched = watched;
    }
    public VideoResourceStat() {

    }
    public Long _id;
    public long userId;
    public String videoId;
    public boolean watched;
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean getWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
