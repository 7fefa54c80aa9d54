/*
 * Wraps the single ori_channel string behind a setter and getter and prints it in toString; it
 * stays null until set.
 */
package com.zalvino.student.task.entity.order;

public class OrderMetaData {

    /**
     * 来源渠道
     */
    private String ori_channel;

    public void setOri_channel(String ori_channel) {
        this.ori_channel = ori_channel;
    }

    public String getOri_channel() {
        return ori_channel;
    }

    @Override
    public String toString() {
        return "OrderMetaData{" +
                "ori_channel='" + ori_channel + '\'' +
                '}';
    }
}
