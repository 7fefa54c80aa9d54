/*
 * Holds training rules: recommendation and score ranges, topic counts, experience costs and
 * limits, and per-level thresholds. findLevelSetting looks up one LevelSetting by its level.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class TrainingSetting {

    public List<SettingItem> train_recommend_setting;

    /*技巧集训总共题目数（每次获取技巧集训题目的总量，不同科目有不同值）*/
    public int re_topic_max;
    /*技巧推荐随机题目数（主要针对P2-技巧集训）*/
    public int re_module;
    /*技巧集训 - 技巧推荐的技巧数量（如果小于等于1的，就剔除等级为1的技巧，然后再进行推荐）*/
    public int re_skill;
    public int re_topic_min;
    /*等级1的技巧用来兜底（主要针对P2-技巧集训），技巧集训的兜底题目的科目只需要保证题型和技巧推荐的一致即可）*/
    public int forget_count;
    public int forget_unit;
    /*体力消耗（除了P3-技巧集训，其他的集训体力消耗都一样）*/
    public int cost_exp;
    public int exp_limit;
    public int fa_use_limit;
    public int fa_add_limit;
    /* 连续答对多少题得一张免答卡 */
    public int fa_true_count;
    public float difficulty;

    public int train_true_count;
    public int train_exp_inc;
    public List<SettingItem> train_score_setting;

    public int pk_true_count;
    public int pk_exp_inc;
    public List<SettingItem> pk_score_setting;

    public List<LevelSetting> level_setting;

    public int share_count;
    public int mutual_count;
    public long valid_time;

    /**
     * Inner classes; upper and lower bound a range that maps to a level and score.
     */
    public class SettingItem {
        public int upper;
        public int lower;
        public int level;
        public int score;
    }

    public class LevelSetting {
        public String name;
        public int progress_score;
        public int progress_lower;
        public int progress_upper;
        public int activity_score;
        public int activity_lower;
        public int activity_upper;
        public int level;
    }

    public LevelSetting findLevelSetting(int part) {
        // A null or empty list returns null, the same result as no match.
        if (level_setting == null || level_setting.isEmpty()) {
            return null;
        }

        // A linear scan returns the first item whose level equals part, so on duplicates the
        // earlier entry wins. For example, with levels 1, 2, 2, part 2 returns the second item.
        for (LevelSetting item : level_setting) {
            if (item.level == part) {
                return item;
            }
        }
        return null;
    }
}
