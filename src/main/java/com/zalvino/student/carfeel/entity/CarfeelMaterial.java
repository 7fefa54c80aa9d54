/*
 * Describes one material: its timing limits, direction and interaction settings, a fragment count,
 * and two nested lists of fragments and sou_set entries. Both lists have the element types that
 * FragmentBeanConverter and SouSetBeanConverter turn into byte arrays and back. Apart from the
 * public _id, every field is private and reached through getters and setters. toString prints
 * every field, and prints the lists through their elements' own toString.
 */
package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CarfeelMaterial implements Serializable {
    /**
     * Keeping this value fixed lets Java-serialized copies load after compatible field changes,
     * and any change makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -484450910708508282L;

    /**
     * A boxed Long, so an unset key can be null. It is public, unlike the other fields, yet it can
     * also be reached through get_id and set_id.
     */
    public Long _id;
    private int id;
    private int app_id;
    private String name;
    private String description;
    private int total_time;
    private int direction;
    private int interaction;
    private int min_answer_time;
    private int max_answer_time;
    private int frag_count;
    private long create_time;
    /**
     * Stored as an int, unlike create_time, so it is limited to the 32-bit range and
     * setUpdate_time takes an int.
     */
    private int update_time;
    private ArrayList<FragmentBean> fragment;
    private ArrayList<SouSetBean> sou_set;

    @Override
    public String toString() {
        // Each nested list prints in the list's own format around each element's toString, so
        // fragments appear as FragmentBean{...}, and a null list prints as null.
        return "CarfeelMaterial{" +
                "_id=" + _id +
                ", id=" + id +
                ", app_id=" + app_id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", total_time=" + total_time +
                ", direction=" + direction +
                ", interaction=" + interaction +
                ", min_answer_time=" + min_answer_time +
                ", max_answer_time=" + max_answer_time +
                ", frag_count=" + frag_count +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", fragment=" + fragment +
                ", sou_set=" + sou_set +
                '}';
    }

    /**
     * Assigns all fifteen fields in declaration order, and the two lists are kept by reference,
     * not copied.
     */
    public CarfeelMaterial(Long _id, int id, int app_id, String name, String description,
            int total_time, int direction, int interaction, int min_answer_time,
            int max_answer_time, int frag_count, long create_time, int update_time,
            ArrayList<FragmentBean> fragment, ArrayList<SouSetBean> sou_set) {
        this._id = _id;
        this.id = id;
        this.app_id = app_id;
        this.name = name;
        this.description = description;
        this.total_time = total_time;
        this.direction = direction;
        this.interaction = interaction;
        this.min_answer_time = min_answer_time;
        this.max_answer_time = max_answer_time;
        this.frag_count = frag_count;
        this.create_time = create_time;
        this.update_time = update_time;
        this.fragment = fragment;
        this.sou_set = sou_set;
    }

    /**
     * Leaves every field at its default: null for _id, the strings and the lists, and 0 for the
     * numbers.
     */
    public CarfeelMaterial() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getInteraction() {
        return interaction;
    }

    public void setInteraction(int interaction) {
        this.interaction = interaction;
    }

    public int getMin_answer_time() {
        return min_answer_time;
    }

    public void setMin_answer_time(int min_answer_time) {
        this.min_answer_time = min_answer_time;
    }

    public int getMax_answer_time() {
        return max_answer_time;
    }

    public void setMax_answer_time(int max_answer_time) {
        this.max_answer_time = max_answer_time;
    }

    /**
     * frag_count is a separate field, and nothing here keeps it equal to the size of the fragment
     * list.
     */
    public int getFrag_count() {
        return frag_count;
    }

    public void setFrag_count(int frag_count) {
        this.frag_count = frag_count;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this material.
     */
    public ArrayList<FragmentBean> getFragment() {
        return fragment;
    }

    public void setFragment(ArrayList<FragmentBean> fragment) {
        this.fragment = fragment;
    }

    public ArrayList<SouSetBean> getSou_set() {
        return sou_set;
    }

    public void setSou_set(ArrayList<SouSetBean> sou_set) {
        this.sou_set = sou_set;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

}
