/*
 * Carries whether courseware material loading has finished, in isFinish.
 */
package com.zalvino.student.event;

/**
 * 课件 加载事件
 */
public class CarfeelMaterialLoadFinishEvent {
    public boolean isFinish;
    public CarfeelMaterialLoadFinishEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
