package com.zalvino.student.api.data.carfeel;

/**
 * 技能任务完成记录（车感）：one taken task of the selected skill: the task (exam module) id, how
 * many questions were answered, how many correctly, and the score.
 */
public class SkillTaskTakeEntity {

    private long id;
    private long skill_id;
    private int task_id;
    private int count;
    private int correct;
    private int score;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSkill_id() {
        return skill_id;
    }

    public void setSkill_id(long skill_id) {
        this.skill_id = skill_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
