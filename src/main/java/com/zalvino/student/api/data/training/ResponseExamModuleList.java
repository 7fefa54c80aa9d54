/*
 * Pairs a skill id with that skill's list of exam modules.
 */
package com.zalvino.student.api.data.training;

import com.zalvino.student.common.entity.ExamModule;

import java.util.List;

public class ResponseExamModuleList {

	public long skill_id;
	public List<ExamModule> modules;
}
