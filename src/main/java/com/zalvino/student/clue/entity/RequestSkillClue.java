/*
 * Plain public-field object that holds a single long id and has no behaviour.
 */
package com.zalvino.student.clue.entity;

public class RequestSkillClue {

    public long id;

}
