package com.zalvino.student.push.entity;

/**
 * An app-update push message (also kept in AppPrefs as JSON): where to download the new version,
 * its description, version code, release time (ms) and update type.
 */
public class Message {

    private String msg_url;
    private String msg_content;
    private int version;
    private long time;
    private int update_type;

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }
}
