/*
 * Holds the user's profile as parsed by Gson. The annotated fields read capitalised JSON keys such
 * as UserId and Photo, while idcard, haveTiming and the three private fields are matched by their
 * own names.
 */
package com.zalvino.student.api.data;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("UserId")
    public long user_id;

    @SerializedName("Photo")
    public String icon;

    @SerializedName("Name")
    public String name;

    @SerializedName("Phone")
    public String mobile;

    public String idcard;

    @SerializedName("Gender")
    public int gender;

    private int BirthDay;

    private int Area;

    private long CreateTime;

    /**
     * Starts false, and no renamed key is tied to it.
     */
    public boolean haveTiming = false;




    public int getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(int birthDay) {
        BirthDay = birthDay;
    }

    public int getArea() {
        return Area;
    }

    public void setArea(int area) {
        Area = area;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }
}
