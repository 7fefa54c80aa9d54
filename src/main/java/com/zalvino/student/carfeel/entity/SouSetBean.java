package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

/**
 * One source of a car-feel material (CarfeelMaterial.sou_set): its type (1 timer only, 2/3 video,
 * 4 image, 5 audio), the content URL and the source id. Lists of these are stored as serialized
 * bytes through SouSetBeanConverter, so the class stays Serializable.
 */
public class SouSetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sid;
    private int type;
    private String content;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SouSetBean{" +
                "sid=" + sid +
                ", type=" + type +
                ", content='" + content + '\'' +
                '}';
    }
}
