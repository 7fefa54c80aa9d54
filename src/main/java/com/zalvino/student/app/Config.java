/*
 * Static paths under the external storage root, heartbeat timing in seconds, a daily SMS code
 * limit, topics per training, and match limits.
 */
package com.zalvino.student.app;

import android.os.Environment;

import java.io.File;

public class Config {

    public final static String[] BAN_PERMISSIONS = new String[] {};
    // 主目录
    public static final String MAIN_EXTERNAL_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "yixc";
    public static final String EXTERNAL_PICTURES_DIR = MAIN_EXTERNAL_DIR + File.separator + "pictures" + File.separator;

    // 心跳计时间隔
    public static int TIMING_HEARTBEAT_PERIOD_TIME = 60; // 60s
    // 心跳最大误差
    public static int TIMING_HEARTBEAT_MAX_ERROR = 10 * TIMING_HEARTBEAT_PERIOD_TIME; // 10min
    // 暂停计时的提示超时时间（1天）
    public static int TIMING_HINT_END_TIMEOUT = 24 * 60 * 60 ;
    //手机验证短信一天请求3次
    public static int MAX_AUTH_CODE_REQUEST_ONE_DAY = 3;

    public static int TOPIC_COUNT_PER_TRAINING = 10;

    /**
     * 15 × 60 × 1000 = 900000 ms, that is 15 minutes.
     */
    public static int SINGLE_MATCH_TIME_LIMIT_MS = 15*60*1000;

    public static int TOTAL_PROGRESS_PER_EXAM = 500;     // 比赛进度的总大小值
}
