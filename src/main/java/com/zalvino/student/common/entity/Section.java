/*
 * Plain data holder for one course section: identifiers, title, code, ordering index, difficulty,
 * related topic and image id lists, description, part and owning lesson id, plus video display
 * fields and listening progress. Gson fills it from JSON by field name, except index_, which is
 * read from the "index" key. Every field is public and also has a getter and setter that read or
 * write it directly, with no checks or copies, so both access paths see the same state.
 */
package com.zalvino.student.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section {

    public Long _id;
    public String id;//课程段id
    public String name;//课程段标题名称
    public String code;//课程段编号
    /**
     * Gson maps the JSON key "index" onto this field; removing the annotation makes Gson look for
     * a key named index_ instead.
     */
    @SerializedName("index")
    public int index_;//课程段序号
    public int difficulty_index;//题目难度
    public ArrayList<Long> topic_ids;//课程段对应的题目id，数组
    public ArrayList<Long> image_ids;//课程段对应的图片id，数组
    public String info;//课程段的详细描述
    public int part;//课程部分
    public String lessonId;//课程id

    /**
     * The video fields start at 0 and empty strings, so an instance made by the no-arg
     * constructor, or by Gson when the JSON lacks these keys, does not hold null for them.
     */
    public int Model = 0;//显示类型
    public String VideoId = "";//视频ID
    public String VideoUrl = "";//视频播放地址
    public String CoverImage = "";//封面图
    /**
     * Boxed Boolean, so unlike the primitive fields it can be null; callers unboxing getIsEnd()
     * must allow for that.
     */
    public Boolean isEnd;//是否听完整课
    public int progress;
    public long Duration;//时长

    public Section() {
    }

    /**
     * Sets all eighteen fields in declaration order, video fields after lessonId; passing null for
     * videoId, videoUrl or coverImage replaces their empty-string defaults.
     */
    public Section(Long _id, String id, String name, String code, int index_, int difficulty_index, ArrayList<Long> topic_ids, ArrayList<Long> image_ids, String info, int part, String lessonId,
                   int model, String videoId, String videoUrl, String coverImage, Boolean isEnd, int progress,long Duration) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.code = code;
        this.index_ = index_;
        this.difficulty_index = difficulty_index;
        // Both lists are stored by reference, so later changes made by the caller show through
        // this object.
        this.topic_ids = topic_ids;
        this.image_ids = image_ids;
        this.info = info;
        this.part = part;
        this.lessonId = lessonId;
        this.Model = model;
        this.VideoId = videoId;
        this.VideoUrl = videoUrl;
        this.CoverImage = coverImage;
        this.isEnd = isEnd;
        this.progress = progress;
        this.Duration = Duration;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndex_() {
        return this.index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    public int getDifficulty_index() {
        return this.difficulty_index;
    }

    public void setDifficulty_index(int difficulty_index) {
        this.difficulty_index = difficulty_index;
    }

    public ArrayList<Long> getTopic_ids() {
        return this.topic_ids;
    }

    public void setTopic_ids(ArrayList<Long> topic_ids) {
        this.topic_ids = topic_ids;
    }

    public ArrayList<Long> getImage_ids() {
        return this.image_ids;
    }

    public void setImage_ids(ArrayList<Long> image_ids) {
        this.image_ids = image_ids;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getLessonId() {
        return this.lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }


    public int getModel() {
        return Model;
    }

    public void setModel(int model) {
        Model = model;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
    public String getCoverImage() {
        return CoverImage;
    }
    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public Boolean getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(Boolean isEnd) {
        this.isEnd = isEnd;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDuration() {
        return Duration;
    }

    public void setDuration(long duration) {
        Duration = duration;
    }
}
