/*
 * Computes a student's skill level, progress and related display values from a TrainingSetting
 * read from AppPrefs. calculateSkillProgressLevel derives a level from 0 to 3 from per-skill
 * progress and overall activity. It writes per-level pass counts back into the SkillStats and
 * saves the level in UserInfoPrefs. calculateSkillProgress then reads those counts to fill a bar
 * toward the next level, and getCurrentInteractionIncreaseMultiplier reads the saved level. Other
 * helpers map a correct ratio to a progress delta through configured ranges, pick a random exam
 * tip, and tell whether a topic may be reversed.
 */
package com.zalvino.student.utils;

import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class TrainingHelper {

    /**
     * 不能反序的题目id列表
     */
    private static long[] unUpsetIds = {373, 385, 408, 575, 577, 619, 975, 1201, 1281, 1286, 1424, 1580, 1581, 1623, 1676, 2491, 2493, 3125, 3204, 4293, 4295};

    /**
     * 判断当前题目是否能反序
     *
     * @param topic
     * @return true 能 false 否
     */
    public static boolean isCanUpset(Topic topic) {
        boolean isCan = true;
        if (topic != null) {
            for (long id : unUpsetIds) {
                // topic.id is matched against the decimal text of each listed id. A null topic, or
                // one not in the list, counts as reversible.
                if (String.valueOf(id).equals(topic.id)) {
                    isCan = false;
                    break;
                }
            }
        }
        return isCan;
    }

    /**
     * 计算是否是高手
     * @param stats
     * @return
     */
    public static int calculateSkillProgressLevel(SkillStats stats) {
        int level = doCalculateSkillProgressLevel(stats);
        // The saved level is later read by getCurrentInteractionIncreaseMultiplier.
        UserInfoPrefs.getInstance().saveLastCalLevelResult(level);
        return level;
    }

    /**
     * 计算技能熟悉度等级
     *
     * @param stats 技能统计信息
     * @return 技能熟悉度等级 0、1、2 或 3
     */
    private static int doCalculateSkillProgressLevel(SkillStats stats) {
        if (stats == null || stats.skills == null || stats.skills.isEmpty()) {
            return 0;
        }
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            return 0;
        }

        // Thresholds default to Integer.MAX_VALUE, so a level missing from level_setting needs
        // progress and activity of at least that value to be reached. If a level appears more than
        // once, the last entry wins.
        int level3Passed = Integer.MAX_VALUE;
        int level3Activity = Integer.MAX_VALUE;
        int level2Passed = Integer.MAX_VALUE;
        int level2Activity = Integer.MAX_VALUE;
        int level1Passed = Integer.MAX_VALUE;
        int level1Activity = Integer.MAX_VALUE;
        if (trainingSetting != null && trainingSetting.level_setting != null) {
            for (TrainingSetting.LevelSetting setting : trainingSetting.level_setting) {
                switch (setting.level) {
                    case 1:
                        level1Passed = setting.progress_lower;
                        level1Activity = setting.activity_lower;
                        break;
                    case 2:
                        level2Passed = setting.progress_lower;
                        level2Activity = setting.activity_lower;
                        break;
                    case 3:
                        level3Passed = setting.progress_lower;
                        level3Activity = setting.activity_lower;
                        break;
                    default:
                        break;
                }
            }
        }

        int level3PassedSkillCount = 0;
        int level2PassedSkillCount = 0;
        int level1PassedSkillCount = 0;

        // A skill can count toward several levels at once. With thresholds 30, 60 and 85, a
        // progress of 70 counts for levels 1 and 2.
        for (RecommendSkill skill : stats.skills) {
            if (skill.progress >= level3Passed) {
                level3PassedSkillCount++;
            }
            if (skill.progress >= level2Passed) {
                level2PassedSkillCount++;
            }
            if (skill.progress >= level1Passed) {
                level1PassedSkillCount++;
            }
        }
        // These counts are written into the caller's SkillStats, and calculateSkillProgress reads
        // them later, so this method must run on the same stats first.
        stats.level3PassedSkillCount = level3PassedSkillCount;
        stats.level2PassedSkillCount = level2PassedSkillCount;
        stats.level1PassedSkillCount = level1PassedSkillCount;

        int level = 0;
        // Every skill must meet the level's progress threshold, and activity must also meet its
        // minimum. Levels are checked from 3 down, so the highest one satisfied wins. For example,
        // 4 skills at 70, 65, 80 and 90 with level 2 threshold 60 and level 3 threshold 85 give
        // level 2, if activity meets level 2's minimum.
        if (stats.skills.size() == level3PassedSkillCount && stats.activity >= level3Activity) {
            level = 3;
        } else if (stats.skills.size() == level2PassedSkillCount && stats.activity >= level2Activity) {
            level = 2;
        } else if (stats.skills.size() == level1PassedSkillCount && stats.activity >= level1Activity) {
            level = 1;
        }

        return level;
    }

    /**
     * 计算技能熟悉度的进度
     *
     * @param stats         技能信息
     * @param currentLevel  当前的水平
     * @return
     */
    public static float calculateSkillProgress(SkillStats stats, int currentLevel) {
        if (stats == null) {
            return 0f;
        }
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            return 0f;
        }
        // 取当前级别的配置（达标分数、活跃度分数等）
        TrainingSetting.LevelSetting levelSetting = null;
        if (trainingSetting != null && trainingSetting.level_setting != null) {
            for (TrainingSetting.LevelSetting setting : trainingSetting.level_setting) {
                // The configuration is taken for the current level, while the pass counts below
                // are those for the next level up.
                if (setting.level == currentLevel) {
                    levelSetting = setting;
                    break;
                }
            }
        }
        if (levelSetting == null) {
            return 0f;
        }

        // 计算技能进度值
        int passedSkillCount = 0;
        // Level 0 counts skills passing level 1, and so on. For level 3 or any other value, the
        // count stays 0.
        switch (currentLevel) {
            case 0:
                passedSkillCount = stats.level1PassedSkillCount;
                break;
            case 1:
                passedSkillCount = stats.level2PassedSkillCount;
                break;
            case 2:
                passedSkillCount = stats.level3PassedSkillCount;
                break;
        }

        int activity;
        // Activity is measured from the level's lower bound and capped at the span. With lower 100
        // and upper 300, activity 350 gives 200 and activity 50 gives 0.
        if (stats.activity > levelSetting.activity_upper) {
            activity = levelSetting.activity_upper - levelSetting.activity_lower;
        } else {
            activity = stats.activity - levelSetting.activity_lower;
        }
        if (activity < 0) {
            activity = 0;
        }

        try {
            // Sum of the skill part, progress_score times the share of passed skills, and the
            // activity part, activity_score times the share of the activity span.
            return levelSetting.progress_score * passedSkillCount / stats.skills.size()
                    + levelSetting.activity_score * activity / (levelSetting.activity_upper - levelSetting.activity_lower);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 测试结果变化值
     *
     * @param total   总数
     * @param correct 正确数
     * @return 训练计算的结果值
     */
    public static int getTrainingSkillProgressDeltaFromResult(int total, int correct) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            return 0;
        }
        List<TrainingSetting.SettingItem> settingItems = trainingSetting.train_score_setting;
        if (settingItems == null || settingItems.isEmpty()) {
            return 0;
        }
        // Uses the training score ranges. The match variant below uses pk_score_setting.
        return getSkillProgressDeltaFromResult(total, correct, settingItems);
    }

    /**
     * 测试结果变化值
     *
     * @param total   总数
     * @param correct 正确数
     * @return 比赛计算的结果值
     */
    public static int getMatchSkillProgressDeltaFromResult(int total, int correct) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            return 0;
        }
        List<TrainingSetting.SettingItem> settingItems = trainingSetting.pk_score_setting;
        if (settingItems == null || settingItems.isEmpty()) {
            return 0;
        }
        return getSkillProgressDeltaFromResult(total, correct, settingItems);
    }

    /**
     * 测试结果变化值
     *
     * @param total        总数
     * @param correct      正确数
     * @param settingItems 配置
     * @return 结果值
     */
    private static int getSkillProgressDeltaFromResult(int total, int correct, List<TrainingSetting.SettingItem> settingItems) {
        // total must be non-zero, or integer division throws ArithmeticException. For example, 7
        // correct of 10 gives 7000.
        int progress = correct * 10000 / total; // 正确率放大10000倍
        // Items are checked in list order and the first match wins. An item with level 0 applies
        // only when progress is exactly 0, and an item with lower 6000 and upper 8000 matches
        // 7000. If nothing matches, the result is 0.
        for (TrainingSetting.SettingItem settingItem : settingItems) {
            if (settingItem.level == 0 && progress == 0) { // 正确率为0时专用
                return settingItem.score;
            } else if (settingItem.lower < progress && progress <= settingItem.upper) { // 含上限，不含下限
                return settingItem.score;
            }
        }
        return 0;
    }

    /**
     * 生成随机的模拟考试提示语
     */
    public static String getRandomExamTip() {
        Random random = new Random();
        // One of eight templates is picked with equal chance, each with a random number in a fixed
        // range.
        int i = random.nextInt(8);
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        switch (i) {
            case 0:
                // nextInt(28) returns 0 to 27, so the count is 3 to 30. The next cases give 3 to
                // 40, 8 to 35, 10 to 40 and 15 to 45.
                return "最近一周本地区考试易错真题" + (3 + random.nextInt(28)) + "题";
            case 1:
                return "你容易做错的" + (3 + random.nextInt(38)) + "道题";
            case 2:
                return "你可能不熟悉的" + (8 + random.nextInt(28)) + "道题";
            case 3:
                return "大家经常犯错的" + (10 + random.nextInt(31)) + "道题";
            case 4:
                return App.getInstance().getResources().getString(R.string.app_name) + "本周预测真题" + (15 + random.nextInt(31)) + "道题";
            case 5:
                // random.nextInt(91) / 10f adds 0.0 to 9.0, giving 89.5 to 98.5. The "0.#" format
                // keeps at most one decimal, so 92.0 prints as "92".
                return "本套试卷通过率" + decimalFormat.format(89.5f + random.nextInt(91) / 10f) + "%";
            case 6:
                // Gives 35 to 70 percent in 0.1 steps.
                return "本套试卷通过率不足" + decimalFormat.format(35 + random.nextInt(351) / 10f) + "%";
            case 7:
                // Gives 3 to 55 percent in 0.1 steps.
                return decimalFormat.format(3 + random.nextInt(521) / 10f) + "%的学员都参加过本套试卷模考";
            default:
                return "";
        }
    }

    /**
     * 根据上次计算的等级得到当前互动增长倍数
     *
     * @return 增长倍数
     */
    public static int getCurrentInteractionIncreaseMultiplier() {
        // Reads the level saved by calculateSkillProgressLevel. Level 0 maps to 10, level 1 to 5,
        // and any other value to 3.
        int value = UserInfoPrefs.getInstance().getLastCalLevelResult();
        switch (value) {
            case 0:
                value = 10;
                break;
            case 1:
                value = 5;
                break;
            default:
                value = 3;
                break;
        }

        return value;
    }

    /**
     * 模考提示语最多展示的个数
     *
     * @return
     */
    public static int getMaxShowExamTipCount() {
        // Returns Integer.MAX_VALUE, so no count limit applies.
        return Integer.MAX_VALUE;
    }
}
