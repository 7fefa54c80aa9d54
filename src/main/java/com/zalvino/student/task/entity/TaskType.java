/*
 * Enumerates eight study task categories, each carrying a display name, a numeric id and the name
 * of one of two parent groups. getTaskType maps an id back to its constant by checking each in
 * declaration order.
 */
package com.zalvino.student.task.entity;

public enum  TaskType {
    TRAIN_GROUND("训练场训练", 1L, "全面突击"),
    SIMPLE_PK("普通PK闯关", 2L, "全面突击"),
    DIFFICULT_PK("魔鬼PK闯关", 3L, "全面突击"),
    POINT_TOPICS("重点题专项考场", 4L, "实战考场"),
    TRUE_EXAM("全真考场", 5L, "实战考场"),
    SPRINT_EXAM("冲刺考场", 6L, "实战考场"),
    BRUSH_TOPICS("考前刷题", 7L, "实战考场"),
    CLUE("查看考试线索", 8L, "全面突击");

    public String name;
    /**
     * Ids run from 1 to 8 with no repeats, so each id selects at most one constant.
     */
    public long id;
    public String parentName;

    TaskType(String name, long id, String parentName){
        this.name = name;
        this.id = id;
        this.parentName = parentName;
    }

    /**
     * 按 id 查找任务分类，未匹配时返回 TRAIN_GROUND
     */
    public static TaskType getTaskType(long taskId){
        if(TaskType.TRAIN_GROUND.id == taskId){
            return TRAIN_GROUND;
        }else if(TaskType.SIMPLE_PK.id == taskId){
            return SIMPLE_PK;
        }else if(TaskType.DIFFICULT_PK.id == taskId){
            return DIFFICULT_PK;
        }else if(TaskType.POINT_TOPICS.id == taskId){
            return POINT_TOPICS;
        }else if(TaskType.TRUE_EXAM.id == taskId){
            return TRUE_EXAM;
        }else if(TaskType.SPRINT_EXAM.id == taskId){
            return SPRINT_EXAM;
        }else if(TaskType.BRUSH_TOPICS.id == taskId){
            return BRUSH_TOPICS;
        }else if(TaskType.CLUE.id == taskId){
            return CLUE;
        }
        else{
            // Ids outside 1 to 8, such as 0 or 9, land here and become indistinguishable from id
            // 1.
            return TRAIN_GROUND;
        }
    }
}
