/*
 * Plain data holder for the exam-tips tree, with no logic of its own. Each level is a mutable bean
 * whose fields stay 0 or null until a setter fills them, so callers walking data, content or cards
 * must allow for null lists. Getters hand back the stored list itself, so edits made through them
 * change this object.
 */
package com.zalvino.student.api.data.cheats;

import java.util.List;

/**
 * 考试秘籍 JSON（rarebook.json）：a version and the chapters; each chapter has a logo and content
 * sections, each section a list of card image URLs. ServerApi.saveCheats flattens it into
 * CheatsEntity rows.
 */
public class CheatsJson {

    private int ver;
    /**
     * Null rather than empty until set; the chapters keep the order they were given in.
     */
    private List<Data> data;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One chapter of a subject.
     */
    public static class Data {
        private String logo;
        private int index;
        private int subject;
        private String title;
        /**
         * Sections of this chapter, in list order; null when none were set.
         */
        private List<ContentBean> content;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One section of a chapter with its cards (image URLs).
         */
        public static class ContentBean {
            private int index;
            private String title;
            /**
             * Card strings in the order given; nothing here checks them or removes duplicates.
             */
            private List<String> cards;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<String> getCards() {
                return cards;
            }

            public void setCards(List<String> cards) {
                this.cards = cards;
            }
        }
    }
}
