package com.zalvino.student.reservation.entity;

/**
 * 阶段学时信息
 */
public class PeriodBalance {
    /**
     * 阶段一学时
     */
    public int p1balance;
    /**
     * 阶段二学时
     */
    public int p2balance;
    /**
     * 阶段三学时
     */
    public int p3balance;
    /**
     * 阶段四学时
     */
    public int p4balance;
}
