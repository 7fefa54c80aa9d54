/*
 * Plain holder for a coach id, three long overall scores and a phase.
 */
package com.zalvino.student.api.data;

/**
 * 教练
 */
public class EvaluateCoachEntity {
	public String coachid;
	public long teachoverall;//5得分
	public long serviceoverall;
	public long hardwareoverall;
	public long phase;//阶段
}
