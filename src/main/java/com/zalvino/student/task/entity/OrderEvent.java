/*
 * Carries one public long id, assigned through its only constructor.
 */
package com.zalvino.student.task.entity;

public class OrderEvent {

    public long id;

    public OrderEvent(long id){
        this.id = id;
    }

}
