package com.zalvino.student.api.data.skill;

import java.io.Serializable;
import java.util.List;

/**
 * 技巧视频题目（findSkill/release/json/{id}.json）：the questions shown during a skill video. Each
 * topic (qName) starts at startT seconds, allows duration seconds to answer, and has image options with
 * their order index (ondex).
 */
public class SkillJsonDataEntity implements Serializable {

    private List<TopicsBean> topics;

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    /**
     * One question of the video.
     */
    public static class TopicsBean implements Serializable {
        private String qName;
        private int startT;
        private int duration;
        private List<OptionsBean> options;

        public String getQName() {
            return qName;
        }

        public void setQName(String qName) {
            this.qName = qName;
        }

        public int getStartT() {
            return startT;
        }

        public void setStartT(int startT) {
            this.startT = startT;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        /**
         * One option: its image and its index in the right order.
         */
        public static class OptionsBean implements Serializable {
            private int ondex;
            private String oimage;

            public int getOndex() {
                return ondex;
            }

            public void setOndex(int ondex) {
                this.ondex = ondex;
            }

            public String getOimage() {
                return oimage;
            }

            public void setOimage(String oimage) {
                this.oimage = oimage;
            }
        }
    }
}
