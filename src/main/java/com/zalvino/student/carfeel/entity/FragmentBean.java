/*
 * Holds one fragment as five ints, fId, stime, etime, simulId and anstime, which are read and
 * written through getters and setters; toString prints all five.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;

public class FragmentBean implements Serializable {
    /**
     * A fixed serialVersionUID lets Java-serialized copies load after compatible field changes,
     * and changing it makes earlier copies unreadable.
     */
    private static final long serialVersionUID = 8132496644701063067L;
    private int fId;
    private int stime;
    private int etime;
    private int simulId;
    private int anstime;

    @Override
    public String toString() {
        return "FragmentBean{" +
                "fId=" + fId +
                ", stime=" + stime +
                ", etime=" + etime +
                ", simulId=" + simulId +
                ", anstime=" + anstime +
                '}';
    }

    public int getFId() {
        return fId;
    }

    public void setFId(int fId) {
        this.fId = fId;
    }

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public int getSimulId() {
        return simulId;
    }

    public void setSimulId(int simulId) {
        this.simulId = simulId;
    }

    public int getAnstime() {
        return anstime;
    }

    public void setAnstime(int anstime) {
        this.anstime = anstime;
    }
}
