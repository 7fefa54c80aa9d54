/*
 * Flat record of amounts, a time, a pay type, a part number and three ids; every field is public
 * and defaults to 0.
 */
package com.zalvino.student.api.data.skill;

public class SkillFlowEntity {


    /**
     * gold : 50
     * time : 1505529391000
     * pay_type : 0
     * part : 1
     * price : 5
     */

    public long gold;
    public long time;
    public long pay_type;
    public int part;
    public long price;
    public long skill_id;
    public long module_id;
    public long video_id;

}
