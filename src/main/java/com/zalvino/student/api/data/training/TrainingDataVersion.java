/*
 * Holds two int version numbers for training data.
 */
package com.zalvino.student.api.data.training;

public class TrainingDataVersion {


	/*技巧集训数据版本*/
	public int skill_version;
	/*情景式课程版本*/
	public int course_version;

}
