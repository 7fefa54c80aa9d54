/*
 * Holds one upload record for a training video as plain mutable data: ids for the row, the user
 * and the video, durations, a type, local paths and URLs for the start and end of a recording, a
 * subject, start and end times, event ids and an upload flag. Every scalar field is public and
 * also has a getter and setter pair, and both forms read and write the same field. The two lists
 * have no accessors, so callers add to them through the fields. Nothing here validates, converts
 * or links the values; each holds only what a caller assigns.
 */
package com.zalvino.student.api.data.jobtrain;

import java.util.ArrayList;
import java.util.List;

public class JobTrainDB {
    public long _id;//开始上传的这条数据的id
    public long user_id;//用户student_id
    public long v_id;//上传视频的id
    public long duration;//上一条视频发送那条视频的时间
    public long record_duration;//表示这一条视频上传的时间
    public long record_type;//表示视频类型
    public String start_localPath;//开始上传的本地路径
    public String start_url;//开始视频上传的后台返回url
    public String end_localPath;
    public String end_url;
    public long subject;//科目
    public long start_time;
    public long end_time;
    /**
     * Created when the object is, so each record starts with its own empty list; neither
     * constructor replaces it.
     */
    public List<String> training_url = new ArrayList<>();//所有的后台返回视频上传后的url
    /**
     * Starts empty per instance like training_url; nothing here ties the two lists' lengths or
     * orders together.
     */
    public List<Long> training_eventid = new ArrayList<>();//需要上传的eventid

    public long is_upload_duration; // 用于标志是否上传成功，0-未上传或者上传失败，1-上传成功
    public long start_eventid;//开始eventid
    public long end_eventid;//结束eventid


    /**
     * Leaves every long at 0 and every String null, so only the two lists are non-null; an unset
     * is_upload_duration is therefore 0, the not-uploaded state.
     */
    public JobTrainDB() {
    }
    /**
     * Copies all sixteen scalar fields in the parameter order shown. Ids, durations and times
     * share the long type, so the compiler cannot catch two swapped arguments; callers must match
     * positions against this list. The lists are not parameters and keep their empty initial
     * values.
     */
    public JobTrainDB(long _id,long user_id, long v_id,long duration, long record_duration,long record_type,  String start_localPath,
                      String start_url, String end_localPath,String end_url,long subject,long start_time,
                      long end_time ,long is_upload_duration,long start_eventid,long end_eventid) {
        this._id = _id;
        this.user_id = user_id;
        this.v_id = v_id;
        this.duration = duration;
        this.record_duration = record_duration;
        this.record_type = record_type;
        this.start_localPath = start_localPath;
        this.start_url = start_url;
        this.end_localPath = end_localPath;
        this.end_url = end_url;
        this.subject = subject;
        this.start_time = start_time;
        this.end_time = end_time;
        this.is_upload_duration = is_upload_duration;
        this.start_eventid = start_eventid;
        this.end_eventid = end_eventid;

    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getV_id() {
        return v_id;
    }

    public void setV_id(long v_id) {
        this.v_id = v_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStart_localPath() {
        return start_localPath;
    }

    public void setStart_localPath(String start_localPath) {
        this.start_localPath = start_localPath;
    }

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public String getEnd_localPath() {
        return end_localPath;
    }

    public void setEnd_localPath(String end_localPath) {
        this.end_localPath = end_localPath;
    }

    public String getEnd_url() {
        return end_url;
    }

    public void setEnd_url(String end_url) {
        this.end_url = end_url;
    }

    public long getSubject() {
        return subject;
    }

    public void setSubject(long subject) {
        this.subject = subject;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getIs_upload_duration() {
        return is_upload_duration;
    }

    public void setIs_upload_duration(long is_upload_duration) {
        this.is_upload_duration = is_upload_duration;
    }

    public long getStart_eventid() {
        return start_eventid;
    }

    public void setStart_eventid(long start_eventid) {
        this.start_eventid = start_eventid;
    }

    public long getEnd_eventid() {
        return end_eventid;
    }

    public void setEnd_eventid(long end_eventid) {
        this.end_eventid = end_eventid;
    }

    public long getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(long record_duration) {
        this.record_duration = record_duration;
    }

    public long getRecord_type() {
        return record_type;
    }

    public void setRecord_type(long record_type) {
        this.record_type = record_type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
