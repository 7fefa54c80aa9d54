/*
 * Holds the server's task state for one part as a three-level tree. The top level is the record
 * with its user, part and timestamps, below it is a list of first-level skills, and under each
 * skill sit its second-level modules with progress, star and count values.
 */
package com.zalvino.student.api.data.carfeel;

import java.util.List;

// 服务器返回的某个分部的所有技能任务的描述
public class CarFeelSkillStateInfo {
    // Realm记录id
    public String id;
    // 用户id
    public int user_id;
    // 分部
    public int part;
    // 报名
    public int activity;
    // 创建时间
    public long create_time;
    /**
     * A long time value kept beside create_time and update_time, and printed by toString.
     */
    public long interaction_time;
    // 最后更新时间
    public long update_time;

    public List<SkillsBean> skills;// 一级任务对应的详细数据结构

    public static class SkillsBean {
        // 一级任务id
        public int id;
        public int index;
        // 难度系数
        public int difficulty_index;
        // 任务的百分比
        public int progress;
        // 最后更新时间
        public long update_time;

        public List<ModulesBean> modules;// 二级任务对应的详细数据

        public static class ModulesBean {
            public int id;
            public int index;
            // 难度系数
            public int difficulty_index;
            // 完成度
            public int progress;
            // 颗粒
            public int num;
            // 星星数
            public int level;
            // 百分比
            public int ratio;
            // 完成颗数
            public int snum;
            // 更新时间
            public long update_time;
        }
    }

    /**
     * skills prints through List.toString. SkillsBean has no toString of its own, so each entry
     * shows as its class name and hash.
     */
    @Override
    public String toString() {
        return "CarFeelSkillStateInfo{" +
                "id='" + id + '\'' +
                ", user_id=" + user_id +
                ", part=" + part +
                ", activity=" + activity +
                ", create_time=" + create_time +
                ", interaction_time=" + interaction_time +
                ", update_time=" + update_time +
                ", skills=" + skills +
                '}';
    }
}
