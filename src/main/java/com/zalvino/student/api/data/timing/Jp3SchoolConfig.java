/*
 * Holds one school's training switches, sent as int flags where 0 means off and 1 means on, plus a
 * valid training time in minutes. Each value is read and written only through its own getter and
 * setter, and toString builds a one-line text form for logging. A freshly built instance has every
 * field at 0, so each switch reads as off and the valid time as zero until it is set.
 */
package com.zalvino.student.api.data.timing;

public class Jp3SchoolConfig {
	/**
	 * Because the type is a plain int, any value other than 0 or 1 is stored as it stands; callers
	 * should compare against 1 instead of treating nonzero as on.
	 */
	private int isappfaceverify; //是否开启人脸验证  0：否  1：是
	private int validtraintime; //有效训练时间单位为min
	private int isprocessphoto; //是否开启过程抓拍  0：否  1：是
	private int isjobtrain;// 是否开启后台提交数据刷新记录管理列表    0：否  1：是
	private int isstaticlivingverify;// 是否开启静默活体检测  0：否  1：是
	private int isstudentrecordtrain;// 是否开启训练中录制视频功能  0：否  1：是
	public int getIsstudentrecordtrain() {
		return isstudentrecordtrain;
	}

	public int getIsrandomphoto() {
		return israndomphoto;
	}

	public void setIsrandomphoto(int israndomphoto) {
		this.israndomphoto = israndomphoto;
	}

	public void setIsstudentrecordtrain(int isstudentrecordtrain) {
		this.isstudentrecordtrain = isstudentrecordtrain;
	}

	/**
	 * Declared below its accessors, which Java allows for fields; it follows the same 0/1
	 * convention as the other switches.
	 */
	private int israndomphoto;// 是否开启训练过程中随机抓拍照片并上传功能  0：否  1：是

	public int getIsstaticlivingverify() {
		return isstaticlivingverify;
	}

	public void setIsstaticlivingverify(int isstaticlivingverify) {
		this.isstaticlivingverify = isstaticlivingverify;
	}

	public int getIsjobtrain() {
		return isjobtrain;
	}

	public void setIsjobtrain(int isjobtrain) {
		this.isjobtrain = isjobtrain;
	}

	public int getIsprocessphoto() {
		return isprocessphoto;
	}

	public void setIsprocessphoto(int isprocessphoto) {
		this.isprocessphoto = isprocessphoto;
	}

	public int getIsappfaceverify() {
		return isappfaceverify;
	}

	public void setIsappfaceverify(int isappfaceverify) {
		this.isappfaceverify = isappfaceverify;
	}

	public int getValidtraintime() {
		return validtraintime;
	}

	public void setValidtraintime(int validtraintime) {
		this.validtraintime = validtraintime;
	}

	@Override
	public String toString() {
		return "Jp3SchoolConfig{" +
				"isappfaceverify=" + isappfaceverify +
				", validtraintime=" + validtraintime +
				", isprocessphoto=" + isprocessphoto +
				", isjobtrain=" + isjobtrain +
				", isstaticlivingverify=" + isstaticlivingverify +
				", isstudentrecordtrain=" + isstudentrecordtrain +
				'}';
	}
}
