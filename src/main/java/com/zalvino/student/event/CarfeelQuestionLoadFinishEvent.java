/*
 * Reports through isFinish whether the micro-lesson load has finished.
 */
package com.zalvino.student.event;

/**
 * 微课 加载事件
 */
public class CarfeelQuestionLoadFinishEvent {
    public boolean isFinish;
    public CarfeelQuestionLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
