/*
 * Picks recommended skills from the per-licence SkillStats saved in UserInfoPrefs and trims each
 * chosen skill to at most its first two modules after sorting. A separate method maps a
 * second-level question category name to its third-level chapter names. getLocalSkill edits the
 * module lists of the skill objects it reads in place and returns those same objects.
 */
package com.zalvino.student.utils;

import android.text.TextUtils;

import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillUtils {

    /**
     * 获取 本地正确技能以及模块
     */
    public static List<RecommendSkill> getLocalSkill(long[] skill, int licence) {
        // The result is empty when no saved stats exist for the licence or when the stats hold no
        // skills.
        List<RecommendSkill> recommendSkills = new ArrayList<>();
        if (skill != null && skill.length > 0) {
            //根据推荐技能测试包里的技能ID/以及保存的推荐技能目录
            SkillStats skillStats = UserInfoPrefs.getInstance().getSkillStats(licence);

            if (skillStats != null && skillStats.skills != null && skillStats.skills.size() > 0) {
                // Stored skills are walked in their saved order, so the result follows that order
                // rather than the order of the ids in skill.
                for (int i = 0; i < skillStats.skills.size(); i++) {
                    RecommendSkill recommendSkill = skillStats.skills.get(i);
                    List<RecommendSkill.ExamModule> recommendModules = new ArrayList<>();
                    //排序取前两个基础模块ID
                    if (recommendSkill.modules != null && recommendSkill.modules.size() > 0) {
                        Collections.sort(recommendSkill.modules);
                        for (int j = 0; j < recommendSkill.modules.size(); j++) {
                            recommendModules.add(recommendSkill.modules.get(j));
                        }
                        // The list is cleared before the id check, so a stored skill whose id is
                        // not in skill ends with an empty module list. Matched skills get back the
                        // first one or two sorted modules from the copy.
                        recommendSkill.modules.clear();
                    }
                    for (int j = 0; j < skill.length; j++) {
                        //指定正确技能ID
                        if (skill[j] == recommendSkill.id && recommendModules.size() > 0) {
                            //判断本地模块数据的长度
                            if (recommendModules.size() > 1) {
                                recommendSkill.modules.add(recommendModules.get(0));
                                recommendSkill.modules.add(recommendModules.get(1));
                            } else {
                                recommendSkill.modules.add(recommendModules.get(0));
                            }
                            recommendSkills.add(recommendSkill);
                            break;
                        }
                    }
                }
            }
        } else {
            //根据推荐技能
            SkillStats skillStats = UserInfoPrefs.getInstance().getSkillStats(licence);
            if (skillStats != null && skillStats.skills != null && skillStats.skills.size() > 0) {
                // With no ids given, skills are sorted by their natural ordering and only the
                // first two are considered. For three skills where the second has no modules, the
                // result holds just one.
                Collections.sort(skillStats.skills);
                for (int i = 0; i < Math.min(2, skillStats.skills.size()); i++) {
                    RecommendSkill recommendSkill = skillStats.skills.get(i);
                    List<RecommendSkill.ExamModule> recommendModules = new ArrayList<>();
                    //排序取前两个基础模块ID
                    if (recommendSkill.modules != null && recommendSkill.modules.size() > 0) {
                        Collections.sort(recommendSkill.modules);
                        for (int j = 0; j < recommendSkill.modules.size(); j++) {
                            recommendModules.add(recommendSkill.modules.get(j));
                        }
                        //清空模块列表
                        recommendSkill.modules.clear();
                        //判断本地模块数据的长度
                        if (recommendModules.size() > 1) {
                            recommendSkill.modules.add(recommendModules.get(0));
                            recommendSkill.modules.add(recommendModules.get(1));
                        } else {
                            recommendSkill.modules.add(recommendModules.get(0));
                        }
                        recommendSkills.add(recommendSkill);
                    }
                }
            }
        }
        return recommendSkills;
    }

    /**
     * 根据二级目录名称获取对应的三级目录章节名称
     */
    public static List<String> getChapterList(String chapterName) {
        List<String> chapters = new ArrayList<>();
        // An all-digit name maps to no chapters. Names not listed below also return an empty list,
        // and matching is exact.
        if (TextUtils.isDigitsOnly(chapterName))
            return chapters;
        if (chapterName.equals("驾照与车辆")) {
            chapters.add("驾驶证和机动车管理规定");
        } else if (chapterName.equals("交通信号")) {
            chapters.add("道路通行条件及通行规定");
        } else if (chapterName.equals("道路通行规定")) {
            chapters.add("道路通行条件及通行规定");
        } else if (chapterName.equals("违法与事故")) {
            chapters.add("道路交通安全违法行为及处罚");
            chapters.add("道路交通事故处理相关规定");
        } else if (chapterName.equals("车辆基础")) {
            chapters.add("机动车基础知识");
        } else if (chapterName.equals("安全驾驶操作")) {
            chapters.add("安全行车常识");
            chapters.add("文明行车常识");
        } else if (chapterName.equals("交通信号辨识")) {
            chapters.add("道路交通信号在交通场景中的综合应用");
        } else if (chapterName.equals("特殊路段驾驶")) {
            chapters.add("恶劣气象和复杂道路条件下安全驾驶常识");
        } else if (chapterName.equals("避险与急救")) {
            chapters.add("紧急情况下避险常识");
            chapters.add("交通事故救护及常见危险化学品处置常识");
        } else if (chapterName.equals("事故案例分析")) {
            chapters.add("典型事故案例分析");
        }
        return chapters;
    }
}
