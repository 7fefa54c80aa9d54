/*
 * Immutable pair of right and error counts, fixed once in the constructor and read through the
 * getters or the public fields.
 */
package com.zalvino.student.insure.entity;

public class InsureTopicIndexEntity {

    //正确的
    public final int rightNumber;

    //回答错误的
    public final int errorNumber;

    public InsureTopicIndexEntity(int rightNumber, int errorNumber) {
        this.rightNumber = rightNumber;
        this.errorNumber = errorNumber;
    }

    public int getRightNumber() {
        return rightNumber;
    }

    public int getErrorNumber() {
        return errorNumber;
    }
}
