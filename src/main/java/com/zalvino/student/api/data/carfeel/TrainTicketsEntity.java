/*
 * Holds a string id and an integer amount in a Serializable object.
 */
package com.zalvino.student.api.data.carfeel;

import java.io.Serializable;

/**
 * 训练票数
 */
public class TrainTicketsEntity implements Serializable {
    public String id;
    public int amount;
}
