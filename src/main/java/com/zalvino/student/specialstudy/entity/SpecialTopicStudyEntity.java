/*
 * Holds one special-study topic record: a nullable _id, three numeric ids, a list of strings and a
 * name. Getters and setters expose each field, and the fields are also public.
 */
package com.zalvino.student.specialstudy.entity;

import java.util.ArrayList;

public class SpecialTopicStudyEntity {
    /**
     * _id is boxed and may be null, while id is a primitive that defaults to 0.
     */
    public Long _id;

    public long id;
    public long knge;
    public long sub;
    /**
     * The constructor and the setter store the caller's list itself rather than a copy.
     */
    public ArrayList<String> velty;
    public String name;


    public SpecialTopicStudyEntity(Long _id, long id, long knge, long sub,
            ArrayList<String> velty, String name) {
        this._id = _id;
        this.id = id;
        this.knge = knge;
        this.sub = sub;
        this.velty = velty;
        this.name = name;
    }

    /**
     * Leaves _id, velty and name null and the numeric fields at 0 until they are set.
     */
    public SpecialTopicStudyEntity() {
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

    public long getKnge() {
        return this.knge;
    }

    public void setKnge(long knge) {
        this.knge = knge;
    }

    public long getSub() {
        return this.sub;
    }

    public void setSub(long sub) {
        this.sub = sub;
    }

    public ArrayList<String> getVelty() {
        return this.velty;
    }

    public void setVelty(ArrayList<String> velty) {
        this.velty = velty;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
