package com.zalvino.student.api.data.training;

import com.zalvino.student.api.data.match.OpponentModel4Log;

import java.io.Serializable;
import java.util.List;

public class MyTrainingLog implements Serializable
{
	/**
	 * Changing this id stops stored logs from being read back.
	 */
	private static final long serialVersionUID = -381194337984487567L;
	public long time;
	public int type; /*1:  集训, 2: 排行摸底, 3: 对战, 4: 技巧集训 5. 专项练习*/
	public int subtype;
	public long createTime; /*xxx创建时间*/
	public int count;
	public int right_count;
	public String train_type;
	public int exp;
	public int score;
	public List<ProgressModel> skills; /*skill_id, progress*/
	/**
	 * Java serialization of a log needs every element of skills and pk_users to be Serializable.
	 */
	public List<OpponentModel4Log> pk_users;
	public int fa_add; /*use add tickets*/
	public int fa_use; /*add tickets times*/
	public int part; /*科目*/
	public int activity; /*活跃度*/
}
