package com.zalvino.student.api.data;

import java.io.Serializable;

public class EvaluateDetailEntity implements Serializable{
	public long id; //主键Id
	public long target_id; //目标id
	public String target_name;//目标名称 学校名称或教练名称
	public long type; //类型 1：教练；2：校长
	public long evaluator_id; //评价人id
	public String evaluator_name; //评价人名称
	public long global_level;//综合评价
	public long train_level;//教学水平 /校务管理
	public long service_level;//服务
	public String content;//评价文本
	public Long evaluate_time; //评价时间
	public String order_id;//订单id 传此id代表是已评价
}
