/*
 * Wraps a list of TopicBean entries, each holding four string values; the outer list starts empty,
 * so a fresh instance can be iterated without a null check.
 */
package com.zalvino.student.api.data.study;

import java.util.ArrayList;
import java.util.List;

public class SpecialProjectStudyEntity {


    private List<TopicBean> topic = new ArrayList<>();

    public List<TopicBean> getTopic() {
        return topic;
    }

    /**
     * Stores the given reference as is, so passing null replaces the empty default and later
     * getTopic callers must handle null.
     */
    public void setTopic(List<TopicBean> topic) {
        this.topic = topic;
    }

    /**
     * Static nested, so it is built without an outer instance; every value is a String, even
     * numeric-looking ones.
     */
    public static class TopicBean {
        /**
         * _id : 1
         * knge : 法规知识
         * sub : 1
         * velty : 5
         */


        private String _id;
        private String knge;
        private String sub;
        private String velty;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getKnge() {
            return knge;
        }

        public void setKnge(String knge) {
            this.knge = knge;
        }

        public String getSub() {
            return sub;
        }

        public void setSub(String sub) {
            this.sub = sub;
        }

        public String getVelty() {
            return velty;
        }

        public void setVelty(String velty) {
            this.velty = velty;
        }
    }
}
