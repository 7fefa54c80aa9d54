/*
 * Reports through isFinish whether loading the questions has finished.
 */
package com.zalvino.student.event;

/**
 * 答题 加载结束
 */
public class QuestionLoadFinishEvent {
    public boolean isFinish;
    public QuestionLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
