/*
 * Describes a privilege offering as a serializable record of public fields: price data, validity
 * settings, status, the product ids it covers and a list of StudyPrivilegeServiceDetails. The
 * class sets and checks none of these itself, and toString renders the id array by content through
 * Arrays.toString.
 */
package com.zalvino.student.task.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class StudyPrivilegeEntity implements Serializable {

    /**
     * Changing this constant makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6374217792176543021L;

    public long id;
    public long[] product_id;
    public String name;
    public String description;
    public int price;
    public int preferential_price;
    public int validify_model;
    public int validify;
    public int status;

    public List<StudyPrivilegeServiceDetails> privilegeDetailsList;


    @Override
    public String toString() {
        return "StudyPrivilegeEntity{" +
                "id=" + id +
                ", product_id=" + Arrays.toString(product_id) +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", preferential_price=" + preferential_price +
                ", validify_model=" + validify_model +
                ", validify=" + validify +
                ", status=" + status +
                ", privilegeDetailsList=" + privilegeDetailsList +
                '}';
    }
}
