package com.zalvino.student.common.entity;

import java.util.List;

/**
 * Video course of a subject, stored in COURSE. The reply (queryCourseData) carries the lessons with
 * their sections; ServerApi stores each in its own table and sets part to the subject.
 */
public class Course {
    public Long _id;
    public long id;
    public String name;
    public int part;
    /**
     * Filled by Gson from the reply; the lessons are stored in their own table, not with the course.
     */
    public List<Lesson> lessons;

    /**
     * Arguments follow the column order of CourseDao; lessons is left null.
     */
    public Course(Long _id, long id, String name, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.part = part;
    }

    public Course() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPart() {
        return this.part;
    }

    public void setPart(int part) {
        this.part = part;
    }
}
