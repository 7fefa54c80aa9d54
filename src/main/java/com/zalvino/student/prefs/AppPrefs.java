/*
 * Keeps app-wide settings that don't belong to the user account in one private SharedPreferences
 * file, through a singleton created on first use. Plain values use typed put/get calls with
 * apply(), so a write is visible in memory at once and reaches disk asynchronously. Objects are
 * stored as JSON strings through Gson under fixed keys; a key that was never written is read as
 * "", which Gson's fromJson turns into null. Several keys are built at call time from the current
 * date, the current user's id or train type, a caller-supplied string, or a video URL. getInstance
 * needs App.getInstance() to be ready, because the constructor reads the preferences file from it.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.student.api.data.ProcessPhotoAndTime;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.TrainingDataVersion;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.push.entity.Message;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放APP中非用户信息的偏好设置。
 */
public class AppPrefs {
	/**
	 * Name of the preferences file; renaming it leaves the values already stored under the old
	 * name unread.
	 */
	private static final String PREFERENCE_NAME = "prefs_name_app";

	private static final String PREFS_EXAM_SIMULATION_SETTING = "PREFS_EXAM_SIMULATION_SETTING";

	private static final String PREFS_LOCAL_TOPIC_LIB_VERSION = "PREFS_LOCAL_TOPIC_LIB_VERSION";
	private static final String PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION = "PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION";
	private static final String PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION = "PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION";

	/**
	 * Only a prefix: each read and write appends today's date, so every day counts from 0 under
	 * its own key.
	 */
	private static final String PREFS_REQUEST_AUTH_CODE_TIMES_TODAY = "prefs_request_auth_code_times_today";

	private static final String PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY = "prefs_max_auth_code_request_one_day";

	private static final String PREFS_TIMING_HEARTBEAT_PERIOD_TIME = "prefs_timing_heartbeat_period_time";

	private static final String PREFS_TIMING_HEARTBEAT_MAX_ERROR = "prefs_timing_heartbeat_max_error";

	private static final String PREFS_TIMING_HINT_END_TIMEOUT = "prefs_timing_hint_end_timeout";

	public static final long DEFAULT_PRIVILEGE_ID = Integer.valueOf("1a", 0x10);

	private static final String PREFS_TRAINING_DATA_VERSION = "PREFS_TRAINING_DATA_VERSION";

	private static final String PREFS_CARFEEL_TRAINING_DATA_VERSION = "PREFS_CARFEEL_TRAINING_DATA_VERSION";

	private static final String PREFS_TRAINING_SETTING = "PREFS_TRAINING_SETTING";

	private static final String PREFS_UPDATE_MESSAGE_DATA = "PREFS_UPDATE_MESSAGE_DATA";

	private static final String STUDY_PRIVILEGE_MSG = "STUDY_PRIVILEGE_MSG";


	private static AppPrefs instance;

	private final SharedPreferences prefs;

	/**
	 * The whole method is synchronized, so only one thread at a time reaches the null checks, and
	 * the first caller builds the instance.
	 */
	public static synchronized AppPrefs getInstance() {
		if (null == instance) {
			synchronized (AppPrefs.class) {
				if (null == instance) {
					instance = new AppPrefs();
				}
			}
		}
		return instance;
	}

	private AppPrefs() {
		prefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void saveTimingHeartbeatPeriodTime(int timingHeartbeatPeriodTime) {
		prefs.edit().putInt(PREFS_TIMING_HEARTBEAT_PERIOD_TIME, timingHeartbeatPeriodTime).apply();
	}

	public int getTimingHeartbeatPeriodTime(int defTimingHeartbeatPeriodTime) {
		return prefs.getInt(PREFS_TIMING_HEARTBEAT_PERIOD_TIME, defTimingHeartbeatPeriodTime);
	}

	public void saveTimingHeartbeatMaxError(int timingHeartbeatMaxError) {
		prefs.edit().putInt(PREFS_TIMING_HEARTBEAT_MAX_ERROR, timingHeartbeatMaxError).apply();
	}

	public int getTimingHeartbeatMaxError(int defTimingHeartbeatMaxError) {
		return prefs.getInt(PREFS_TIMING_HEARTBEAT_MAX_ERROR, defTimingHeartbeatMaxError);
	}

	public void saveTimingHintEndTimeout(int timingHintEndTimeout) {
		prefs.edit().putInt(PREFS_TIMING_HINT_END_TIMEOUT, timingHintEndTimeout).apply();
	}

	public int getTimingHintEndTimeout(int defTimingHintEndTimeout) {
		return prefs.getInt(PREFS_TIMING_HINT_END_TIMEOUT, defTimingHintEndTimeout);
	}

	public void saveMaxAuthCodeRequestOneDay(int maxAuthCodeRequestOneDay) {
		prefs.edit().putInt(PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY, maxAuthCodeRequestOneDay).apply();
	}

	public int getMaxAuthCodeRequestOneDay(int defMaxAuthCodeRequestOneDay) {
		return prefs.getInt(PREFS_MAX_AUTH_CODE_REQUEST_ONE_DAY, defMaxAuthCodeRequestOneDay);
	}

	/**
	 * Reads today's count and writes count + 1 under the key for today's date. Two calls on the
	 * same day store 1 and then 2; the first call on the next day stores 1 under a new key, and
	 * keys for earlier days stay in the file.
	 */
	public void increaseRequestAuthCodeTimesToday() {
		int times = getRequestAuthCodeTimesToday() + 1;
		prefs.edit().putInt(PREFS_REQUEST_AUTH_CODE_TIMES_TODAY + DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis()), times).apply();
	}

	public int getRequestAuthCodeTimesToday() {
		return prefs.getInt(PREFS_REQUEST_AUTH_CODE_TIMES_TODAY + DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis()), 0);
	}

	/**
	 * Compares today's count with the stored maximum, or with Config.MAX_AUTH_CODE_REQUEST_ONE_DAY
	 * if no maximum has been saved; with a maximum of 5, the limit is reached once 5 requests have
	 * been counted.
	 */
	public boolean isReachAuthCodeRequestLimit() {
		return getRequestAuthCodeTimesToday() >= getMaxAuthCodeRequestOneDay(Config.MAX_AUTH_CODE_REQUEST_ONE_DAY);
	}

	/**
	 * -1 means no version has been saved yet; the two Carfeel library versions below use the same
	 * default.
	 */
	public long getLocalTopicLibVersion() {
		return prefs.getLong(PREFS_LOCAL_TOPIC_LIB_VERSION, -1);
	}

	public void saveLocalTopicLibVersion(long version) {
		prefs.edit().putLong(PREFS_LOCAL_TOPIC_LIB_VERSION, version).apply();
	}

	public long getLocalCarfeelTopicLibVersion() {
		return prefs.getLong(PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION, -1);
	}

	public void saveLocalCarfeelTopicLibVersion(long version) {
		prefs.edit().putLong(PREFS_LOCAL_CARFEEL_TOPIC_LIB_VERSION, version).apply();
	}

	public long getLocalCarfeelMaterialLibVersion() {
		return prefs.getLong(PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION, -1);
	}

	public void saveLocalCarfeelMaterialLibVersion(long version) {
		prefs.edit().putLong(PREFS_LOCAL_CARFEEL_MATERIAL_LIB_VERSION, version).apply();
	}

	/**
	 * Returns null when no setting has been saved, because fromJson("") yields null.
	 */
	public TrainingSetting getTrainingSetting() {
		String data = prefs.getString(PREFS_TRAINING_SETTING, "");
		return App.gson().fromJson(data, TrainingSetting.class);
	}

	public void saveTrainingSetting(TrainingSetting setting) {
		prefs.edit().putString(PREFS_TRAINING_SETTING, App.gson().toJson(setting)).apply();
	}

	public TrainingDataVersion getTrainingDataVersion() {
		String data = prefs.getString(PREFS_TRAINING_DATA_VERSION, "");
		return App.gson().fromJson(data, TrainingDataVersion.class);
	}

	public TrainingDataVersion getCarfeelTrainingDataVersion() {
		String data = prefs.getString(PREFS_CARFEEL_TRAINING_DATA_VERSION, "");
		return App.gson().fromJson(data, TrainingDataVersion.class);
	}


	/**
	 * Merges the new version with the stored one so that neither skill_version nor course_version
	 * ever goes down. For a stored 5/3 and a new 4/6, the saved values are 5/6. The argument
	 * object itself is changed before it is saved.
	 */
	public void updateTrainingDataVersion(TrainingDataVersion version) {
		TrainingDataVersion oldVersion = getTrainingDataVersion();
		if (oldVersion != null) {
			if (version.skill_version < oldVersion.skill_version) {
				version.skill_version = oldVersion.skill_version;
			}
			if (version.course_version < oldVersion.course_version) {
				version.course_version = oldVersion.course_version;
			}
		}
		saveTrainingDataVersion(version);
	}

	/**
	 * Applies the same never-decrease merge as updateTrainingDataVersion, but to the separately
	 * stored Carfeel version.
	 */
	public void updateCarfeelTrainingDataVersion(TrainingDataVersion version) {
		TrainingDataVersion oldversion = getCarfeelTrainingDataVersion();
		if(oldversion != null) {
			if(version.skill_version < oldversion.skill_version) {
				version.skill_version = oldversion.skill_version;
			}
			if(version.course_version < oldversion.course_version) {
				version.course_version = oldversion.course_version;
			}
		}
		saveCarfeelTrainingDataVersion(version);
	}
	public void saveTrainingDataVersion(TrainingDataVersion dataVersion) {
		prefs.edit().putString(PREFS_TRAINING_DATA_VERSION, App.gson().toJson(dataVersion)).apply();
	}

	public void saveCarfeelTrainingDataVersion(TrainingDataVersion dataVersion) {
		prefs.edit().putString(PREFS_CARFEEL_TRAINING_DATA_VERSION, App.gson().toJson(dataVersion)).apply();
	}
	/**
	 * The key joins the type and the current user's train type, e.g.
	 * "PREFS_EXAM_SIMULATION_SETTING_1_" followed by that train type's text. A setting saved under
	 * one train type is therefore not found after the user's train type changes.
	 */
	private String getExamSimulationSettingPrefKey(int type) {
		return PREFS_EXAM_SIMULATION_SETTING + "_" + type + "_" + UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
	}

	public ExamSimulationSetting getExamSimulationSetting(int type) {
		String data = prefs.getString(getExamSimulationSettingPrefKey(type), "");
		return App.gson().fromJson(data, ExamSimulationSetting.class);
	}

	public void saveExamSimulationSetting(int type, ExamSimulationSetting setting) {
		prefs.edit().putString(getExamSimulationSettingPrefKey(type), App.gson().toJson(setting)).apply();
	}

	public void saveUpdateMessageData(Message updateMessage){
		prefs.edit().putString(PREFS_UPDATE_MESSAGE_DATA, App.gson().toJson(updateMessage)).apply();
	}

	/**
	 * An empty stored string is turned into null here before Gson is called; the TypeToken
	 * resolves to Message, the same as passing Message.class.
	 */
	public Message getUpdateMessageData(){
		String updateMessage = prefs.getString(PREFS_UPDATE_MESSAGE_DATA, "");
		if(TextUtils.isEmpty(updateMessage)){
			return null;
		}
		return App.gson().fromJson(updateMessage, new TypeToken<Message>(){}.getType());
	}


	/**
	 * A separate Gson instance with default settings, used only by the privilege and class-hour
	 * methods; it is set up when the instance is constructed, before any of those methods can run.
	 */
	private Gson gson=new Gson();

	public StudyPrivilegeEntity getPrivilegeMsg(){
		String str=prefs.getString(STUDY_PRIVILEGE_MSG,"");
		return gson.fromJson(str,StudyPrivilegeEntity.class);
	}

	public void savePrivilegeMsg(StudyPrivilegeEntity entity){
		prefs.edit().putString(STUDY_PRIVILEGE_MSG,gson.toJson(entity)).apply();
	}

	/**
	 * Reads true until setIsFirstSplash(false) has been stored.
	 */
	public boolean getIsFirstSplash() {
		return prefs.getBoolean("isFirstSplash", true);
	}

	public void setIsFirstSplash(boolean isFirstSplash) {
		prefs.edit().putBoolean("isFirstSplash", isFirstSplash).apply();
	}

	public int getTopicVersion() {
		return prefs.getInt("native_topicVersion", 0);
	}

	public void setTopicVersion(int newVer) {
		prefs.edit().putInt("native_topicVersion", newVer).apply();
	}

	public int getVideoVersion() {
		return prefs.getInt("native_video_Version", 0);
	}

	public void setVideoVersion(int vv) {
		prefs.edit().putInt("native_video_Version", vv).apply();
	}

	/**
	 * Removes every key in this file, including library versions, auth-code counters, play
	 * positions and class-hour data, not only cached objects.
	 */
	public void clearAllCacheData() {
		if(prefs!=null){
			prefs.edit().clear().apply();
		}
	}

	public void saveInterval(long interval){
		prefs.edit().putLong("jp5interval",interval).apply();
	}

	public long getInterval(){
		return prefs.getLong("jp5interval",60);
	}

	public int getConfigVersion() {
		return prefs.getInt("config_version", -1);
	}

	public void setConfigVersion(int i) {
		prefs.edit().putInt("config_version", i).apply();
	}

	public boolean isSettingCarType() {
		return prefs.getBoolean("issettingcartype", false);
	}

	public void changeSettingCarType(boolean isSetting) {
		prefs.edit().putBoolean("issettingcartype", isSetting).apply();
	}

	/**
	 * The caller's key shares this file with all other keys and reads false until setNotFirstOpen
	 * stores true.
	 */
	public boolean isNotFirstOpen(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setNotFirstOpen(String key) {
		prefs.edit().putBoolean(key, true).apply();
	}

	public void resetFirstOpen(String key) {
		prefs.edit().putBoolean(key, false).apply();
	}

	/**
	 * The video URL itself is the key, and a URL with no saved position reads 0.
	 */
	public void saveLastPlayPosition(String videoUrl, long position){
		prefs.edit().putLong(videoUrl,position).apply();
	}

	public long getLastPlayPosition(String videoUrl){
		return prefs.getLong(videoUrl,0);
	}

	/**
	 * 获取班级对应课时的数据
	 *
	 * */
	public List<ProcessPhotoAndTime> getClassHourStudy(long classHour) {
		try {
			UserInfo ui = UserInfoPrefs.getInstance().getUserInfo();
			if (ui == null) {
				return new ArrayList<>();
			}
			// An anonymous TypeToken subclass keeps the List<ProcessPhotoAndTime> element type, so
			// Gson can fill in that element type.
			Type type = new TypeToken<List<ProcessPhotoAndTime>>() {
			}.getType();
			// The key joins the user id and the class hour with no separator: user 12 and class
			// hour 3 give "123".
			List<ProcessPhotoAndTime> pList = gson.fromJson(prefs.getString("" + ui.user_id + classHour, ""), type);

			// fromJson returns null for the empty default, so this check turns it into an empty
			// list; a missing user or a parse exception also gives an empty list, so callers never
			// get null.
			if (pList == null) {
				return new ArrayList<>();
			}
			return pList;
		}catch (Exception e){
			e.printStackTrace();
			Log.e("mInfo", "获取错误=" + e.getMessage());
			return new ArrayList<>();
		}
	}

	/**
	 * 设置班级对应课时的数据
	 *
	 * */
	public void setClassHourStudy(long classHour, List<ProcessPhotoAndTime> pList) {
		UserInfo ui = UserInfoPrefs.getInstance().getUserInfo();
		if (ui == null) {
			return;
		}
		// Nothing is stored when no user is loaded. A null list is saved as "", which
		// getClassHourStudy reads back as an empty list.
		prefs.edit().putString("" + ui.user_id + classHour, pList == null?"":gson.toJson(pList)).apply();
	}
}
