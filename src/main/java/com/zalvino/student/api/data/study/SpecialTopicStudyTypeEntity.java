package com.zalvino.student.api.data.study;

import java.util.List;

/**
 * 重点科目学习类型（字典 key_id 2）：the special-study point types. Each detail has a numeric value
 * (the knowledge point), a name, an optional JSON remark {"index":n,"need":0|1} and whether it
 * is selected.
 */
public class SpecialTopicStudyTypeEntity {

    public List<Deatil> details;

    /**
     * One study type.
     */
    public static class Deatil {
        private int value;
        private String name;
        private String remark;
        private boolean selected;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
