/*
 * Holds a record's string id with integer currency and medal values, through getters and setters.
 * The fields are declared after their accessors, which changes nothing in Java.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

public class SkillTaskRecordEntity implements Serializable {
    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getMedal() {
        return medal;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    private int currency;

    private int medal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;
}
