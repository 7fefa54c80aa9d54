/*
 * Serializable pair linking a skill_id to a clue_id; toString prints both, for example
 * TrainingClue{skill_id=3, clue_id=7}.
 */
package com.zalvino.student.clue.entity;

import java.io.Serializable;

/**
 * @类说明: 跟clue关联的实体
 */
public class TrainingClue implements Serializable {


    private static final long serialVersionUID = 487935634577269728L;
    public long skill_id;

    public long clue_id;


    @Override
    public String toString() {
        return "TrainingClue{" +
                "skill_id=" + skill_id +
                ", clue_id=" + clue_id +
                '}';
    }
}
