/*
 * Groups one skill's fields with its status and remark, plus the lists of its clues and exam
 * modules; all fields are public and set directly.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.List;

public class CarfeelSkillDetail implements Serializable {
    public long id;
    public String name;
    public int part;
    public String code;
    public int index;
    public int difficulty_index;
    public String logo;
    public String info;
    public int status;
    public String remark;
    public long create_time;
    public long update_time;
    public List<CarfeelClue> clues;
    public List<CarfeelExamModule> modules;
}
