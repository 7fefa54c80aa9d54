/*
 * Carries a single timingBase value, set through its setter; it is 0 until set.
 */
package com.zalvino.student.event;

public class UpdateHomeUIEvent {
    private long timingBase;

    public long getTimingBase() {
        return timingBase;
    }

    public void setTimingBase(long timingBase) {
        this.timingBase = timingBase;
    }
}
