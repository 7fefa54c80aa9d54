/*
 * Data holder for the trial-lesson video list, with no logic of its own; every field is read and
 * written only through its getter and setter. Each entry is a VideoBean whose numeric fields
 * default to 0 and whose text fields default to null when a value was never set.
 */
package com.zalvino.student.api.data;

import java.util.List;

/**
 * 网络课堂（试听课）数据：the trial-lesson videos listed in netCourse.json. The videos are cached
 * in UserInfoPrefs ("netcoursejson") as a list of {@link VideoBean}.
 */
public class NetCourseEntity {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<VideoBean> video;

    public List<VideoBean> getVideo() {
        return video;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    /**
     * One trial-lesson video; the fields match VideoInfo's.
     */
    public static class VideoBean {
        /**
         * The numeric fields here are primitives, so an unset value reads as 0 and cannot be told
         * apart from a real 0.
         */
        private long id;
        /**
         * Kept as a string, separate from the numeric id above.
         */
        private String video_id;
        private String video_url;
        private int index;
        private int mode;
        private int status;
        /**
         * Null when no logo was set; nothing here supplies a fallback.
         */
        private String video_logo;
        private String summary;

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

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getVideo_logo() {
            return video_logo;
        }

        public void setVideo_logo(String video_logo) {
            this.video_logo = video_logo;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
