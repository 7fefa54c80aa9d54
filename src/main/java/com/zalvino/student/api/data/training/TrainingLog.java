package com.zalvino.student.api.data.training;

public class TrainingLog
{
	/**
	 * create_time (integer, optional): 集训创建时间
	 * subject (integer, optional): 科目ID
	 * topic_correct (integer, optional): 题目答对数
	 * topic_count (integer, optional): 题目总数
	 * topic_error (integer, optional): 题目答错数
	 * type (integer, optional): 集训类型
	 * user_head (string): 学员头像
	 * user_id (integer, optional): user_id
	 * user_name (string): 学员名字
	 */

	public int type;		//集训类型
	public long user_id;
	public String user_name; //学员名字
	public String user_head; //学员头像
	public long id;			//日志id
	public long create_time; //集训创建时间
	/**
	 * Kept separate from create_time.
	 */
	public long train_time; //集训开始时间
	public int subject; //科目id
	public int topic_correct; // 题目答对数
	public int topic_error; // 题目答错数
	/**
	 * This count is a long, while topic_correct and topic_error are ints.
	 */
	public long topic_count; // 题目总数
}
