/*
 * Stores a boxed id and a long money amount, reachable through public fields or matching getters
 * and setters.
 */
package com.zalvino.student.api.data.skill;

public class SkillNativeEntity {

    /**
     * Boxed Long so the id can be absent; the no-arg constructor leaves it null.
     */
    public Long _id;
    public long native_elephant_money;

    public SkillNativeEntity(Long _id, long native_elephant_money) {
        this._id = _id;
        this.native_elephant_money = native_elephant_money;
    }

    public SkillNativeEntity() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getNative_elephant_money() {
        return native_elephant_money;
    }

    public void setNative_elephant_money(long native_elephant_money) {
        this.native_elephant_money = native_elephant_money;
    }
}
