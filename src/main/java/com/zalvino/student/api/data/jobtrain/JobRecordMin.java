/*
 * Mutable holder of two String ids and an int time, reached only through getters and setters; the
 * strings start null and time starts at 0.
 */
package com.zalvino.student.api.data.jobtrain;

public class JobRecordMin {

    private  String id;
    private  String vidio_id;
    private  int time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVidio_id() {
        return vidio_id;
    }

    public void setVidio_id(String vidio_id) {
        this.vidio_id = vidio_id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
