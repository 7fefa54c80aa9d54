package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

/**
 * One option or range of a car-feel topic (CarfeelTopic.problem_set). Choice topics show the
 * summary (text, or an image URL) and mark the correct option with right == 1; brake, clutch and
 * wheel topics accept an answer between min and max inclusive. Lists of these are stored as
 * serialized bytes through ProblemSetBeanConverter, so the class stays Serializable.
 */
public class ProblemSetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String summary;
    private int right;
    private int min;
    private int max;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public String toString() {
        return "ProblemSetBean{" +
                "summary='" + summary + '\'' +
                ", right=" + right +
                ", min=" + min +
                ", max=" + max +
                '}';
    }
}
