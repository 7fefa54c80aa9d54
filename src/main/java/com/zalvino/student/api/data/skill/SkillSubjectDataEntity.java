package com.zalvino.student.api.data.skill;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 找技巧：one subject part (科目) with its skills (考点) and each skill's modules (技巧点), with the
 * user's progress against each module's ratio. Cached as JSON in SkillDataCache.
 */
public class SkillSubjectDataEntity implements Serializable {

    private int part;
    private String remark;
    private ArrayList<SkillsBean> skills;

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<SkillsBean> getSkills() {
        return skills;
    }

    public void setSkills(ArrayList<SkillsBean> skills) {
        this.skills = skills;
    }

    /**
     * One skill (考点) with its summed progress and its modules.
     */
    public static class SkillsBean implements Serializable {
        private int id;
        private int progress;
        private ArrayList<ModulesBean> modules;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public ArrayList<ModulesBean> getModules() {
            return modules;
        }

        public void setModules(ArrayList<ModulesBean> modules) {
            this.modules = modules;
        }

        /**
         * One module (技巧点): progress out of ratio, and the level reached (0 = not done).
         */
        public static class ModulesBean implements Serializable {
            private int id;
            private int progress;
            private int ratio;
            private int level;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public int getRatio() {
                return ratio;
            }

            public void setRatio(int ratio) {
                this.ratio = ratio;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }
}
