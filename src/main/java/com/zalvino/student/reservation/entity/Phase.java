/*
 * Names the four training phases, decoded from the JSON strings "1" to "4". Each phase carries two
 * display labels and a sort number equal to its code. getSubjects ties each phase to its two
 * SubjectName entries.
 */
package com.zalvino.student.reservation.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 阶段
 */
public enum Phase {
    @SerializedName("1") COURSE1("阶段一", "科目一", 1),
    @SerializedName("2") COURSE2("阶段二", "科目二", 2),
    @SerializedName("3") COURSE3("阶段三", "科目三", 3),
    @SerializedName("4") COURSE4("阶段四", "科目四", 4);
    private String text;
    private String text2;
    private int sort;

    Phase(String text, String text2, int sort) {
        this.text = text;
        this.text2 = text2;
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Builds a new list on every call, so callers may change it without affecting other callers.
     * Each phase yields two entries in a fixed order, e.g. COURSE2 gives [OPERATOR2, SIMULATE2].
     * The switch covers every constant, so the list is never empty.
     */
    public List<SubjectName> getSubjects() {
        List<SubjectName> subjectNames = new ArrayList<>();
        switch (this) {
            case COURSE1:
                subjectNames.add(SubjectName.CLASSES1);
                subjectNames.add(SubjectName.REMOTE1);
                break;
            case COURSE2:
                subjectNames.add(SubjectName.OPERATOR2);
                subjectNames.add(SubjectName.SIMULATE2);
                break;
            case COURSE3:
                subjectNames.add(SubjectName.OPERATOR3);
                subjectNames.add(SubjectName.SIMULATE3);
                break;
            case COURSE4:
                subjectNames.add(SubjectName.CLASSES4);
                subjectNames.add(SubjectName.REMOTE4);
                break;
        }

        return subjectNames;
    }
}
