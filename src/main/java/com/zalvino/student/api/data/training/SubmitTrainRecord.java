/*
 * Nested types only: skill and exam module progress built on ProgressModel, and per-topic answer
 * results.
 */
package com.zalvino.student.api.data.training;

import java.util.List;

public class SubmitTrainRecord
{
	public static class ExamModule extends ProgressModel
	{
	}

	public static class Skill extends ProgressModel
	{
		public List<ExamModule> modules;
	}

	public static class TopicInfo
	{
		public String topic_id;
		public int right;

		/**
		 * Stores 1 for a right answer and 2 for a wrong one.
		 */
		public void setIsRight(boolean isRight)
		{
			this.right = isRight ? 1 : 2;
		}

		/**
		 * Only 1 counts as right, so both 2 and an unset 0 return false.
		 */
		public boolean isRight()
		{
			return this.right == 1;
		}
	}
}
