/*
 * Serializable record pairing a boxed row id, which may be null, with a video id, exposed through
 * public fields and getters and setters.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueVideoState  implements Serializable {

    private static final long serialVersionUID = -742845872907914138L;
    public Long _id;
    public long videoId;

    public ClueVideoState(Long _id, long videoId) {
        this._id = _id;
        this.videoId = videoId;
    }

    /**
     * Leaves _id null and videoId 0.
     */
    public ClueVideoState() {
    }

    public long getVideoId() {
        return this.videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }


}
