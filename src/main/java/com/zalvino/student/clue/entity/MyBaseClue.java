/*
 * Serializable holder for a list of clue entries, each with a long id and gtime, plus a string id
 * and an int subject.
 */
package com.zalvino.student.clue.entity;

import java.io.Serializable;
import java.util.List;

public class MyBaseClue implements Serializable{

    private static final long serialVersionUID = -4465954326859302608L;

    public List<Clues> clues;

    public String id;

    public int subject;

    public static class Clues implements Serializable {
        //线索id
        public long id;
        public long gtime;
    }
}
