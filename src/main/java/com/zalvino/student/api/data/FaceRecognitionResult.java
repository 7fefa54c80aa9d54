package com.zalvino.student.api.data;

/**
 * 人脸识别结果
 * code:
 * 0:	成功
 * -1:	未检测到人脸
 * -2:	检测到超过1张人脸
 * -8:	上传图片尺寸过大
 */

public class FaceRecognitionResult {

	public long code;

	public long end_time;
	public String id;
	public double score;

	public long start_time;
	public int status;
}
