package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Question of the car-feel (simulator) topic library, stored in CARFEEL_TOPIC. A material
 * fragment points at it through simulId. type picks the answer panel (1 choose an option, 2-7 hold
 * a value between problem_set[0].min and max); prompt is the question text and problem_set the
 * options (right == 1 marks the correct one). Filled by Gson from the library JSON.
 */
public class CarfeelTopic implements Serializable {
    private static final long serialVersionUID = -2467163085413622790L;

    public Long _id;
    public long id;
    public String name;
    public int type;
    public String prompt;
    /**
     * Stored as a serialized blob through ProblemSetBeanConverter.
     */
    public ArrayList<ProblemSetBean> problem_set;

    /**
     * Arguments follow the column order of CarfeelTopicDao.
     */
    public CarfeelTopic(Long _id, long id, String name, int type, String prompt, ArrayList<ProblemSetBean> problem_set) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.type = type;
        this.prompt = prompt;
        this.problem_set = problem_set;
    }

    public CarfeelTopic() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public ArrayList<ProblemSetBean> getProblem_set() {
        return this.problem_set;
    }

    public void setProblem_set(ArrayList<ProblemSetBean> problem_set) {
        this.problem_set = problem_set;
    }
}
