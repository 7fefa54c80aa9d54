/*
 * Groups a user's recommended skills with part, activity and counts of passed skills at three
 * levels.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class SkillStats {

	public String id;
	public String remark;
	public List<RecommendSkill> skills;
	/*科目*/
	public int part;
	/* 活跃度*/
	public int activity;
	public long user_id;
	public int level1PassedSkillCount;
	public int level2PassedSkillCount;
	public int level3PassedSkillCount;
}
