/*
 * Pairs one training-record photo with its id, URL and capture time, using plain getters and
 * setters.
 */
package com.zalvino.student.api.data;

/**
 * @describe 过程记录
 */
public class ProcessPhotoAndTime {

    //训练记录照片ID
    private long trainingPhotoImageId;
    //照片
    private String photo;
    /**
     * Unlike photo, this is returned as stored, so it may be null.
     */
    private String photo_url;
    //照片生成的时间
    private long photoTime;

    /**
     * Maps a null photo to an empty string, so callers can use it without a null check.
     */
    public String getPhoto() {
        return (photo == null) ? "" : photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public long getTrainingPhotoImageId() {
        return trainingPhotoImageId;
    }

    public void setTrainingPhotoImageId(long trainingPhotoImageId) {
        this.trainingPhotoImageId = trainingPhotoImageId;
    }
}
