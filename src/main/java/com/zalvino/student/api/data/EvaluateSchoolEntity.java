/*
 * Plain holder for an org id, four long score fields and a phase, with no behaviour.
 */
package com.zalvino.student.api.data;

/**
 * 校长
 */
public class EvaluateSchoolEntity {
	public String orgid;
	public long serviceoverall;
	public long hardwareoverall;
	public long teachquality;
	public long teachoverall;
	public long phase;//阶段
}
