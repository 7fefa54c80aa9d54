/*
 * Serializable record of one answered topic: the topic's index, the option indexes chosen and
 * whether the answer was correct.
 */
package com.zalvino.student.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerRecord implements Serializable {

    private static final long serialVersionUID = -7965383916927160629L;
    public String topicIndex;
    public ArrayList<Integer> selectedIndex;
    public boolean correct;

    public AnswerRecord(String topicIndex, ArrayList<Integer> selectedIndex, boolean correct) {
        this.topicIndex = topicIndex;
        this.selectedIndex = selectedIndex;
        this.correct = correct;
    }
}
