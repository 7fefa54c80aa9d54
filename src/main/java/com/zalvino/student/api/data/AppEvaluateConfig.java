/*
 * Holds one int switch for the evaluation prompt, reached only through a plain getter and setter.
 */
package com.zalvino.student.api.data;

public class AppEvaluateConfig {
	//0显示评价；1关闭评价
	private int disableevaluate; //“0”=0是累计时长达标的情况下弹出，1一直弹出

	public int getDisableevaluate() {
		return disableevaluate;
	}

	public void setDisableevaluate(int disableevaluate) {
		this.disableevaluate = disableevaluate;
	}
}
