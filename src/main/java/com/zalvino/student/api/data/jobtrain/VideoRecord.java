/*
 * Pairs a long vidio_id with a long time; both public fields stay writable.
 */
package com.zalvino.student.api.data.jobtrain;

public class VideoRecord {

    public VideoRecord(long vidio_id, long time) {
        this.vidio_id = vidio_id;
        this.time = time;
    }

    public long vidio_id;
    public long time;
}
