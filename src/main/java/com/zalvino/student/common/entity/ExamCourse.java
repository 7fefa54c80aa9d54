package com.zalvino.student.common.entity;

import java.util.List;

/**
 * Exam course of a subject, stored in EXAM_COURSE. The reply (queryExamCourseData) carries the
 * exam lessons (chapters), which ServerApi stores in EXAM_LESSON with courseId = id.
 */
public class ExamCourse {
    public Long _id;
    public long id;
    public String name;
    public int part;
    /**
     * Filled by Gson from the reply; the lessons are stored in their own table, not with the course.
     */
    public List<ExamLesson> lessons;

    /**
     * Arguments follow the column order of ExamCourseDao; lessons is left null.
     */
    public ExamCourse(Long _id, long id, String name, int part) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.part = part;
    }

    public ExamCourse() {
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
