/*
 * Describes one recommended skill with its progress and exam modules; both it and ExamModule sort
 * in ascending order of progress.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class RecommendSkill implements Comparable<RecommendSkill> {

	public long id;
	/*Skill 当前进度*/
	public int progress;
	/*Skill 当前进度 delta*/
	public int progressDelta;
	public List<ExamModule> modules;

	public int difficulty_index;
	public int index;

	/**
	 * An inner, non-static class, so each instance is tied to an enclosing RecommendSkill.
	 */
	public class ExamModule implements Comparable<ExamModule> {
		public long id;
		public int progress;
		/*占比*/
		public int ratio;
		public int difficulty_index;
		public int index;

		@Override
		public int compareTo(ExamModule another) {
			if (this.progress > another.progress) {
				return this.progress - another.progress;
			} else if (this.progress < another.progress) {
				return this.progress - another.progress;
			} else {
				return another.progress - this.progress;
			}
		}
	}


	@Override
	public int compareTo(RecommendSkill another) {
		if (this.progress > another.progress) {
			return this.progress - another.progress;
		} else if (this.progress < another.progress) {
			return this.progress - another.progress;
		} else {
			return another.progress - this.progress;
		}
	}
}
