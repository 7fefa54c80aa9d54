/*
 * Describes one skill for display: a title, description, logo, score text, an integer id and a
 * selection flag, each behind a getter and setter.
 */
package com.zalvino.student.api.data.carfeel;

public class CarFeelSkillInfo {
    private String skillTitle;
    private String skilldescript;

    private String logo;

    private String scoroInfo;
    /**
     * Starts false; no other code in the class reads or changes it.
     */
    private boolean selected;

    private int skillId;

    /**
     * Each getter returns the stored value, so a string that was never set comes back null.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSkillTitle() {
        return skillTitle;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }

    public String getSkilldescript() {
        return skilldescript;
    }

    public void setSkilldescript(String skilldescript) {
        this.skilldescript = skilldescript;
    }

    public String getScoroInfo() {
        return scoroInfo;
    }

    public void setScoroInfo(String scoroInfo) {
        this.scoroInfo = scoroInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }
}
