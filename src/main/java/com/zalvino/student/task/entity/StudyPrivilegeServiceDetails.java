/*
 * Describes one service inside a privilege as a serializable record of public fields: a product
 * flag, display texts, reference price and validity, an enable flag and timestamps.
 * StudyPrivilegeEntity holds a list of these, and its toString prints each one through this
 * class's toString.
 */
package com.zalvino.student.task.entity;

import java.io.Serializable;

public class StudyPrivilegeServiceDetails implements Serializable {

    /**
     * Must stay unchanged for previously serialized instances to deserialize.
     */
    private static final long serialVersionUID = 1386774028501713972L;

    public long id;
    public String product_flag;
    public String name;
    public String description;
    public String image;
    public String unit;
    public String spec;
    public String article;
    public int ref_price;
    public int ref_validify;
    public int enable;
    public String remark;
    public long create_time;
    public long update_time;

    @Override
    public String toString() {
        // Null string fields print as 'null' inside the quotes.
        return "StudyPrivilegeServiceDetails{" +
                "id=" + id +
                ", product_flag='" + product_flag + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", unit='" + unit + '\'' +
                ", spec='" + spec + '\'' +
                ", article='" + article + '\'' +
                ", ref_price=" + ref_price +
                ", ref_validify=" + ref_validify +
                ", enable=" + enable +
                ", remark='" + remark + '\'' +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                '}';
    }
}
