/*
 * Serializable exam plan: subject, mark, vehicle text and start and end times as longs.
 */
package com.zalvino.student.init.entity;

import java.io.Serializable;

public class PrepareExamEntity implements Serializable {

    private static final long serialVersionUID = -4597206602828597916L;
    public int subject;
    public int mark;
    public String vehicle;
    public long start_time;
    public long end_time;

}
