package com.zalvino.student.api.data.cheats;

/**
 * One entry of the driving "cheats" booklet, stored in the CHEATS_ENTITY table. The booklet is a
 * tree: chapters (parent_id 0, chapter_id 0), their content entries (parent_id = chapter's
 * cheats_id) and the cards of a content entry (chapter_id = entry's cheats_id, url = card image).
 * cheats_id is built by ServerApi from the booklet indexes and is the row key, so the booklet can be
 * rewritten with updateInTx/insertOrReplace while keeping each card's read_state.
 */
public class CheatsEntity {
    /**
     * Row key (column "_id").
     */
    public Long cheats_id;
    public long parent_id;
    public long chapter_id;
    public long subject;
    public String title;
    public String url;
    public boolean read_state;
    /**
     * Position in the full card list, set by the menu adapter for display; not stored.
     */
    public int index;

    /**
     * Arguments follow the column order of CheatsEntityDao.
     */
    public CheatsEntity(Long cheats_id, long parent_id, long chapter_id, long subject, String title, String url, boolean read_state) {
        this.cheats_id = cheats_id;
        this.parent_id = parent_id;
        this.chapter_id = chapter_id;
        this.subject = subject;
        this.title = title;
        this.url = url;
        this.read_state = read_state;
    }

    public CheatsEntity() {
    }

    public Long getCheats_id() {
        return this.cheats_id;
    }

    public void setCheats_id(Long cheats_id) {
        this.cheats_id = cheats_id;
    }

    public long getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getSubject() {
        return this.subject;
    }

    public void setSubject(long subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getRead_state() {
        return this.read_state;
    }

    public void setRead_state(boolean read_state) {
        this.read_state = read_state;
    }
}
