/*
 * Full detail of one skill: identity, display text, part, ordering indexes, status and timestamps,
 * plus its clues and exam modules.
 */
package com.zalvino.student.api.data.training;

import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ExamModule;

import java.util.List;

public class SkillDetail {
	public long id;
	public String logo;
	public String name;
	public String code;
	/*科目*/
	public int part;
	public int difficulty_index;
	public int index;
	public String info;
	public String remark;
	public int status;
	public long create_time;
	public long update_time;
	
	public List<Clue> clues;
	public List<ExamModule> modules;
}
