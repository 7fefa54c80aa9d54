/*
 * Holds one log entry: id, title, body, an int type and a submit time.
 */
package com.zalvino.student.api.data.training;

public class MyTrainingLogInfo {
	public long id;
	public String title; //title
	public String body; //内容
	public int type;
	public long time; //提交时间
}
