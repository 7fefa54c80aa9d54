/*
 * Stores the student app's settings, flags and cached server data in one private SharedPreferences
 * file, with a getter and a setter for each value. Many per-user values sit under a key made of a
 * constant, an underscore and the id from the saved UserInfo, so saveUserInfo must run before
 * those keys refer to the right user. Other values use fixed keys that whoever is logged in
 * shares. Objects go in as JSON text through Gson, the password and WeChat auth code go through
 * AESCipherUtil first, and four counters do their read-add-write under static locks. Every write
 * uses apply(), which updates the in-memory map at once and writes to disk in the background.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.utils.AESCipherUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.student.api.data.JP3StudentConfigInfo;
import com.zalvino.student.api.data.NetCourseEntity;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.api.data.SchoolConfigEntity;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.login.JP3StudentInfo;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.jp3.JP3HttpHeaderData;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.new_ui.bean.BaseConfigALlInfo;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.SchoolInfo;
import com.zalvino.student.new_ui.bean.SpecialType;
import com.zalvino.student.new_ui.bean.StudentDocument;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Each accessor rebuilds its key on every call. A value saved while one user id is stored is
 * therefore not found after another user's info is saved. Keys are plain strings, so renaming a
 * constant or changing how the parts are joined makes values already on the device unreachable.
 */
public class UserInfoPrefs {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UserInfoPrefs instance;

    /**
     * The single file behind every accessor here; clearAllCacheData empties all of it at once.
     */
    private static final String PREFERENCE_NAME = "prefs_name_user_info";
    private static final String PREFS_USER_INFO = "prefs_user_info";
    private static final String PREFS_LOGIN_SECRET = "prefs_login_secret";
    private static final String PREFS_IS_FIRST_LOGIN = "prefs_is_first_login";
    private static final String PREFS_CURRENT_USER_TRAIN_TYPE = "PREFS_CURRENT_USER_TRAIN_TYPE";
    private static final String PREFS_SKILL_STATS = "PREFS_SKILL_STATS";
    private static final String PREFS_SKILL_PROGRESS_DELTA_STATS = "PREFS_SKILL_PROGRESS_DELTA_STATS";
    private static final String PREFS_SKILL_PROGRESS_DELTA_STATS_DATE = "PREFS_SKILL_PROGRESS_DELTA_STATS_DATE";
    private static final String PREFS_UNSUBMITTED_EXP = "PREFS_UNSUBMITTED_EXP";
    private static final String PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT = "PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT";
    private static final String PREFS_BROWSED_TOPIC_COUNT = "PREFS_BROWSED_TOPIC_COUNT";
    private static final String PREFS_UNSUBMITTED_INTERACTION = "PREFS_UNSUBMITTED_INTERACTION";
    private static final String PREFS_RESOURCE_STATS_VERSION = "PREFS_RESOURCE_STATS_VERSION";
    private static final String PREFS_LAST_ACTIVE_TIME = "PREFS_LAST_ACTIVE_TIME";
    private static final String PREFS_LAST_SELECTED_SUBJECT = "PREFS_LAST_SELECTED_SUBJECT";
    private static final String PREFS_SHOW_NEW_LABEL_CURRENT_SKILL = "PREFS_SHOW_NEW_LABEL_CURRENT_SKILL";
    private static final String PREFS_SHOW_NEW_LABEL_CLUE = "PREFS_SHOW_NEW_LABEL_CLUE";
    private static final String PREFS_PASSWORD = "PREFS_PASSWORD";
    private static final String PREFS_TRAIN_STATISTIC = "PREFS_TRAIN_STATISTIC";
    private static final String PREFS_THEORY_ACTIVATION = "PREFS_THEORY_ACTIVATION";
    private static final String PREFS_IS_TRAINING_INITIALIZED = "prefs_is_training_initialized";
    private static final String PREFS_SHOW_EXAM_TIP_COUNT = "PREFS_SHOW_EXAM_TIP_COUNT";
    private static final String PREFS_ENABLE_NOTIFICATION = "PREFS_ENABLE_NOTIFICATION";
    private static final String PREFS_LAST_CAL_LEVEL_RESULT = "PREFS_LAST_CAL_LEVEL_RESULT";
    private static final String LAST_REQUEST_VEH_TYPE = "LAST_REQUEST_VEH_TYPE";
    private static final String LAST_ALI_PUSH_ID = "LAST_ALI_PUSH_ID";

    private static final String MY_HAVE_SUBJECT_ONT_CLUES = "MY_HAVE_SUBJECT_ONT_CLUES";
    private static final String MY_HAVE_SUBJECT_FOUR_CLUES = "MY_HAVE_SUBJECT_FOUR_CLUES";

    private static final String MY_CLUES_PERMISSION = "MY_CLUES_PERMISSION";
    private static final String TRAIN_RECOMMEND_CLUE = "TRAIN_RECOMMEND_CLUE";

    private static final String FIRST_INSURE_TOPICS = "FIRST_INSURE_TOPICS";
    private static final String INSURE_TOPICS_TIP = "INSURE_TOPICS_TIP";
    private static final String REMEMBER_OPEN_KEY_TOPIC = "REMEMBER_OPEN_KEY_TOPIC";//打开重点题目功能开关状态

    /**
     * Holds the user info that removeUserInfo keeps after logout. It is read back only by
     * getOfflineUserInfo and by the allowOffline path of getUserPrefSuffix.
     */
    private static final String PREFS_OFFLINE_USER_INFO = "prefs_offline_user_info";//保存临时用户信息
    private static final String PREFS_USER_PHONE_NUM = "prefs_user_phone_num";
    private static final String PREFS_USER_IS_WX_AUTO_LOGIN = "prefs_user_is_wx_auto_login";

    private static final String FIRST_START_UP = "FIRST_START_UP";

    private static final String IS_FACE_VERIFY = "IS_FACE_VERIFY";

    /**
     * Each lock guards one counter's read-add-write, so two threads incrementing the same counter
     * cannot both read the old value and drop an increment. Some getters take the same lock again,
     * which works because Java monitors are reentrant.
     */
    private static final Object sExpDataLock = new Object();
    private static final Object sSkipAnswerCardCountLock = new Object();
    private static final Object sBrowsedTopicCountLock = new Object();
    private static final Object sUnsubmittedInteractionLock = new Object();
    /**
     * IsTrainingCheck and TrainingCheckMIN are used as keys exactly as written, with no user
     * suffix.
     */
    private static String IsTrainingCheck = "IsTrainingCheck";//训练时长校验标志
    private static String TrainingCheckMIN = "TrainingCheckMIN";//训练校验时间
    private static final String VALID_TRAIN_MIN = "VALID_TRAIN_MIN";//前台控制首页显示有效登录时长

    private static final String PREFS_WX_AUTH_CODE = "prefs_wx_auth_code";
    private static final String HAVE_STUDY_PRIVILEGE = "HAVE_STUDY_PRIVILEGE";

    /**
     * Opened once in the constructor and used by every method.
     */
    private final SharedPreferences prefs;

    private UserInfoPrefs() {
        // Reads the file through App.getInstance(), so the first getInstance call must happen
        // after the application object exists.
        prefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the single instance on the first call and returns that same object on every later
     * call.
     */
    public static synchronized UserInfoPrefs getInstance() {
        if (instance == null) {
            synchronized (UserInfoPrefs.class) {
                if (instance == null) {
                    instance = new UserInfoPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Serializer used by the clue accessors; other methods use App.gson() or create a new Gson for
     * each call.
     */
    private Gson gson = new Gson();

    /**
     * Suffix for per-user keys, without the fallback to the offline user copy.
     */
    private String getUserPrefSuffix() {
        return getUserPrefSuffix(false);
    }

    /**
     * 获取用户前缀标示
     *
     * @param allowOffline 是否允许使用离线用户信息
     */
    private String getUserPrefSuffix(boolean allowOffline) {
        // The id is turned into text by string concatenation, so for user id 42 every per-user key
        // ends in "_42".
        String userPrefSuffix = "";
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userPrefSuffix = "" + userInfo.user_id;
        } else if (allowOffline) {
            userInfo = getOfflineUserInfo();
            if (userInfo != null) {
                userPrefSuffix = "" + userInfo.user_id;
            }
        }

        return userPrefSuffix;
    }

    /**
     * 保存微信扫码登陆的code
     */
    private String getWXAuthCodePrefKey() {
        // For user 42 this gives "prefs_wx_auth_code_42".
        return PREFS_WX_AUTH_CODE + "_" + getUserPrefSuffix();
    }

    public void saveWXAuthCode(String code) {
        try {
            // The code is encrypted before it is stored. If encryption throws, the error is logged
            // and the value already stored stays unchanged.
            String temp = AESCipherUtil.encrypt(code);
            prefs.edit().putString(getWXAuthCodePrefKey(), temp).apply();
        } catch (Exception e) {
            LogUtil.e("UserInfoPrefs::saveWXAuthCode", e.getMessage());
        }
    }

    public String getWXAuthCode() {
        // A missing entry yields "", which is still passed to decrypt. The method returns whatever
        // decrypt produces, or "" when decrypt throws.
        String code = prefs.getString(getWXAuthCodePrefKey(), "");
        String authCode = "";
        try {
            authCode = AESCipherUtil.decrypt(code);
        } catch (Exception e) {
            LogUtil.e("UserInfoPrefs::getWXAuthCode::", e.getMessage());
        }
        return authCode;
    }

    /**
     * 保存未绑定用户手机号
     */
    public void saveUserPhoneNum(String phoneNum) {
        // Stored under a fixed key, not per user, so it stays across user switches until it is
        // overwritten or the file is cleared.
        prefs.edit().putString(PREFS_USER_PHONE_NUM, phoneNum).apply();
    }

    public String getUserPhoneNum() {
        return prefs.getString(PREFS_USER_PHONE_NUM, "");
    }

    /**
     * 保存微信自动登录
     */
    public void saveAutoWXLogin(boolean isAuto) {
        prefs.edit().putBoolean(PREFS_USER_IS_WX_AUTO_LOGIN, isAuto).apply();
    }

    public boolean isAutoWXLogin() {
        return prefs.getBoolean(PREFS_USER_IS_WX_AUTO_LOGIN, false);
    }

    /**
     * Serialized to JSON under one fixed key. Saving replaces the previous user's info and so
     * changes the suffix of every per-user key read afterwards.
     */
    public void saveUserInfo(UserInfo user) {
        prefs.edit().putString(getUserInfoPrefKey(), App.gson().toJson(user)).apply();
    }

    public UserInfo getUserInfo() {
        String userJson = prefs.getString(getUserInfoPrefKey(), "");
        // Gson returns null for an empty string. When nothing is saved the method therefore
        // returns a new empty UserInfo rather than null.
        UserInfo userInfo = App.gson().fromJson(userJson, UserInfo.class);
        if (userInfo == null) {
            return new UserInfo();
        }
        return userInfo;
    }

    /**
     * 退出登录后保留用户信息，保存到离线用户信息Key
     */
    public void removeUserInfo() {
        // Copies the current info into the offline slot. The primary entry is not deleted here, so
        // getUserInfo keeps returning it until clearUserInfo or clearAllCacheData runs.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            saveOfflineUserInfo(userInfo);
        }
    }

    public void clearUserInfo() {
        // Removes the primary and the offline entry, each through its own edit. Afterwards
        // getUserInfo returns an empty UserInfo and getOfflineUserInfo returns null.
        prefs.edit().remove(getUserInfoPrefKey()).apply();
        prefs.edit().remove(getOfflineUserInfoPrefKey()).apply();
    }

    public void saveOfflineUserInfo(UserInfo user) {
        prefs.edit().putString(getOfflineUserInfoPrefKey(), App.gson().toJson(user)).apply();
    }

    public UserInfo getOfflineUserInfo() {
        String userJson = prefs.getString(getOfflineUserInfoPrefKey(), "");
        // Unlike getUserInfo, this passes Gson's null through when no offline copy exists.
        UserInfo userInfo = App.gson().fromJson(userJson, UserInfo.class);
        return userInfo;
    }

    private String getIsTrainingInitializedKey() {
        return PREFS_IS_TRAINING_INITIALIZED + "_" + getUserPrefSuffix();
    }

    public void saveIsTrainingInitialized(boolean initialized) {
        prefs.edit().putBoolean(getIsTrainingInitializedKey(), initialized).apply();
    }

    public boolean getIsTrainingInitialized() {
        // Defaults to false, so a user id seen for the first time counts as not initialized.
        return prefs.getBoolean(getIsTrainingInitializedKey(), false);
    }

    private String getIsFirstLoginKey() {
        return PREFS_IS_FIRST_LOGIN + "_" + getUserPrefSuffix();
    }

    public void saveIsFirstLogin(boolean isFirst) {
        prefs.edit().putBoolean(getIsFirstLoginKey(), isFirst).apply();
    }

    public boolean getIsFirstLogin() {
        // Defaults to true, so a user id never seen on this device counts as a first login until
        // false is saved under its key.
        return prefs.getBoolean(getIsFirstLoginKey(), true);
    }

    private String getCurrUserTrainTypeKey() {
        return PREFS_CURRENT_USER_TRAIN_TYPE + "_" + getUserPrefSuffix();
    }

    public void saveCurrUserTrainType(LicenseType trainType) {
        // Stores the type's desc text, which getCurrUserTrainType turns back with
        // LicenseType.fromText. desc and fromText must stay in agreement, or the saved type is
        // lost and C1 comes back instead.
        prefs.edit().putString(getCurrUserTrainTypeKey(), trainType.desc).apply();
    }

    @NonNull
    public LicenseType getCurrUserTrainType() {
        // Falls back to C1 in two cases: when nothing is stored, because the text getter then
        // yields "C1", and when fromText finds no match for the stored text. This is why the
        // result is never null.
        LicenseType trainType = LicenseType.fromText(getCurrUserTrainTypeText());
        return trainType == null ? LicenseType.C1 : trainType;
    }

    //记录网络请求车辆类型
    public void setLastRequestVehType(String requestType) {
        // Fixed key shared by all users.
        prefs.edit().putString(LAST_REQUEST_VEH_TYPE, requestType).apply();
    }

    public String getLastRequestVehType() {
        return prefs.getString(LAST_REQUEST_VEH_TYPE, "");
    }

    //保存阿里推送ID
    public void setLastAliPushId(String aliPushId) {
        prefs.edit().putString(LAST_ALI_PUSH_ID, aliPushId).apply();
    }

    public String getLastAliPushId() {
        return prefs.getString(LAST_ALI_PUSH_ID, "");
    }

    public String getCurrUserTrainTypeText() {
        // The "C1" default here is what getCurrUserTrainType parses when no type has been saved
        // for this user.
        return prefs.getString(getCurrUserTrainTypeKey(), "C1");
    }

    private String getSkillStatsPrefKey(int subject) {
        // Keyed by user, subject and train type. User 42 and subject 1 give
        // "PREFS_SKILL_STATS_42_1_" followed by the train type's toString(), so switching train
        // type reads a separate stats entry.
        return PREFS_SKILL_STATS + "_" + getUserPrefSuffix() + "_" + subject + "_" + getCurrUserTrainType().toString();
    }

    public SkillStats getSkillStats(int subject) {
        String skillJson = prefs.getString(getSkillStatsPrefKey(subject), "");
        // Returns null when nothing is stored for this user, subject and train type.
        SkillStats skillStats = App.gson().fromJson(skillJson, SkillStats.class);
        return skillStats;
    }

    public void saveSkillStats(int subject, SkillStats skill) {
        prefs.edit().putString(getSkillStatsPrefKey(subject), App.gson().toJson(skill)).apply();
    }

    private String getSkillProgressDeltaStatsPrefKey(int subject, long skillId) {
        // Same scheme as the skill stats with the skill id appended last, so each skill keeps its
        // own daily delta per subject and train type.
        return PREFS_SKILL_PROGRESS_DELTA_STATS + "_" + getUserPrefSuffix() + "_" + subject + "_" + getCurrUserTrainType().toString() + "_" + skillId;
    }

    public int getSkillProgressDeltaStats(int subject, long skillId) {
        String skillJson = prefs.getString(getSkillProgressDeltaStatsPrefKey(subject, skillId), "");
        SkillProgressDeltaStats stats = App.gson().fromJson(skillJson, SkillProgressDeltaStats.class);
        if (stats == null) {
            return 0;
        }

        // A stored delta counts only on the day it was written. Any other date string reads as 0,
        // which restarts the running total each day without deleting the entry.
        String currDate = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        if (!currDate.equals(stats.date)) {
            return 0;
        } else {
            return stats.value;
        }
    }

    public void saveSkillProgressDeltaStats(int subject, long skillId, int deltaProgress) {
        SkillProgressDeltaStats stats = new SkillProgressDeltaStats();
        // Every save stamps today's date, so a value written now becomes readable as 0 from
        // tomorrow on.
        stats.date = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        stats.value = deltaProgress;

        prefs.edit().putString(getSkillProgressDeltaStatsPrefKey(subject, skillId), App.gson().toJson(stats)).apply();
    }

    public void addSkillProgressDelta(int subject, long skillId, int deltaProgress) {
        int currDeltaProgress = getSkillProgressDeltaStats(subject, skillId);
        // Adds to today's stored delta. A stored 5 from today plus 3 saves 8, while a stored 5
        // from yesterday plus 3 saves 3, because the read returns 0.
        deltaProgress += currDeltaProgress;
        saveSkillProgressDeltaStats(subject, skillId, deltaProgress);
    }

    public void addSkillProgressDelta(int subject, List<SubmitTrainRecord.Skill> list) {
        // Sends each skill's progress through the single-skill overload; the list must not be
        // null.
        for (SubmitTrainRecord.Skill skill : list) {
            addSkillProgressDelta(subject, skill.id, skill.progress);
        }
    }

    /**
     * JSON shape of one daily delta entry: the date text from formatDatetimeY2D and the
     * accumulated value.
     */
    private class SkillProgressDeltaStats {
        public String date;
        public int value;
    }

    private String getUnsubmittedExpKey(int subject) {
        // Here the subject comes before the user suffix, unlike the skill keys. The order is part
        // of the stored key and cannot change without losing saved counts.
        return PREFS_UNSUBMITTED_EXP + "_" + subject + "_" + getUserPrefSuffix();
    }

    public void increaseUnsubmittedExp(int subject, int incValue) {
        // Read-add-write under sExpDataLock, with getUnsubmittedExp taking the same lock again.
        // apply() updates the in-memory map at once, so the next read inside the lock already sees
        // the new total.
        synchronized (sExpDataLock) {
            int exp = getUnsubmittedExp(subject);
            exp += incValue;
            prefs.edit().putInt(getUnsubmittedExpKey(subject), exp).apply();
        }
    }

    public int getUnsubmittedExp(int subject) {
        synchronized (sExpDataLock) {
            return prefs.getInt(getUnsubmittedExpKey(subject), 0);
        }
    }

    public void clearUnsubmittedExp(int subject) {
        synchronized (sExpDataLock) {
            // Removing the key makes the next read return 0, the same as a counter never
            // incremented.
            prefs.edit().remove(getUnsubmittedExpKey(subject)).apply();
        }
    }

    private String getSkipAnswerCardCountKey() {
        return PREFS_UNSUBMITTED_SKIP_ANSWER_CARD_COUNT + "_" + getUserPrefSuffix();
    }

    public void increaseUnsubmittedSkipAnswerCardCount(int addCount) {
        // Same locked read-add-write for a single per-user count that is not split by subject.
        synchronized (sSkipAnswerCardCountLock) {
            int count = getUnsubmittedSkipAnswerCardCount();
            count += addCount;
            prefs.edit().putInt(getSkipAnswerCardCountKey(), count).apply();
        }
    }

    public int getUnsubmittedSkipAnswerCardCount() {
        synchronized (sSkipAnswerCardCountLock) {
            return prefs.getInt(getSkipAnswerCardCountKey(), 0);
        }
    }

    public void clearUnsubmittedSkipAnswerCardCount() {
        synchronized (sSkipAnswerCardCountLock) {
            prefs.edit().remove(getSkipAnswerCardCountKey()).apply();
        }
    }

    private String getBrowsedTopicCountKey(int subject) {
        return PREFS_BROWSED_TOPIC_COUNT + "_" + subject + "_" + getUserPrefSuffix();
    }

    @Deprecated
    public void increaseBrowsedTopicCount(int subject, int addCount) {
        // Per-subject counter with the same locked read-add-write as the experience counter.
        synchronized (sBrowsedTopicCountLock) {
            int count = getBrowsedTopicCount(subject);
            count += addCount;
            prefs.edit().putInt(getBrowsedTopicCountKey(subject), count).apply();
        }
    }

    @Deprecated
    public int getBrowsedTopicCount(int subject) {
        synchronized (sBrowsedTopicCountLock) {
            return prefs.getInt(getBrowsedTopicCountKey(subject), 0);
        }
    }

    public void clearBrowsedTopicCount(int subject) {
        synchronized (sBrowsedTopicCountLock) {
            prefs.edit().remove(getBrowsedTopicCountKey(subject)).apply();
        }
    }

    private String getUnsubmittedInteractionKey(int subject) {
        return PREFS_UNSUBMITTED_INTERACTION + "_" + subject + "_" + getUserPrefSuffix();
    }

    public void increaseUnsubmittedInteraction(int subject, int addCount) {
        // Only the increment takes the lock; the getter and the clear below read and remove the
        // entry directly.
        synchronized (sUnsubmittedInteractionLock) {
            int count = getUnsubmittedInteraction(subject);
            count += addCount;
            prefs.edit().putInt(getUnsubmittedInteractionKey(subject), count).apply();
        }
    }

    public int getUnsubmittedInteraction(int subject) {
        return prefs.getInt(getUnsubmittedInteractionKey(subject), 0);
    }

    public void clearUnsubmittedInteraction(int subject) {
        prefs.edit().remove(getUnsubmittedInteractionKey(subject)).apply();
    }

    private String getResourceStatsVersionPrefKey() {
        return PREFS_RESOURCE_STATS_VERSION + "_" + getUserPrefSuffix();
    }

    public ResourceStatsVersion getResourceStatsVersion() {
        // Returns null when no version has been saved for this user.
        String json = prefs.getString(getResourceStatsVersionPrefKey(), "");
        ResourceStatsVersion stats = App.gson().fromJson(json, ResourceStatsVersion.class);
        return stats;
    }

    public void saveResourceStatsVersion(ResourceStatsVersion stats) {
        prefs.edit().putString(getResourceStatsVersionPrefKey(), App.gson().toJson(stats)).apply();
    }

    private String getLastActiveTimePrefKey() {
        return PREFS_LAST_ACTIVE_TIME + "_" + getUserPrefSuffix();
    }

    public long getLastActiveTime() {
        // Returns 0 when no time has been saved for this user.
        return prefs.getLong(getLastActiveTimePrefKey(), 0);
    }

    public void saveLastActiveTime(long activeTime) {
        prefs.edit().putLong(getLastActiveTimePrefKey(), activeTime).apply();
    }

    private String getLastSelectedSubjectPrefKey() {
        return PREFS_LAST_SELECTED_SUBJECT + "_" + getUserPrefSuffix();
    }

    public int getLastSelectedSubject() {
        // Defaults to subject 1 for a user with no saved choice.
        return prefs.getInt(getLastSelectedSubjectPrefKey(), 1);
    }

    public void saveLastSelectedSubject(int subject) {
        prefs.edit().putInt(getLastSelectedSubjectPrefKey(), subject).apply();
    }

    private String getShowNewLabelCurrentSkillPrefKey() {
        return PREFS_SHOW_NEW_LABEL_CURRENT_SKILL + "_" + getUserPrefSuffix();
    }

    public boolean shouldShowNewLabelCurrentSkill() {
        // Both new-label flags default to true, so a label shows until that user's flag is saved
        // as false.
        return prefs.getBoolean(getShowNewLabelCurrentSkillPrefKey(), true);
    }

    public void saveShowNewLabelCurrentSkill(boolean showHint) {
        prefs.edit().putBoolean(getShowNewLabelCurrentSkillPrefKey(), showHint).apply();
    }

    private String getShowNewLabelCluePrefKey() {
        return PREFS_SHOW_NEW_LABEL_CLUE + "_" + getUserPrefSuffix();
    }

    public boolean shouldShowNewLabelClue() {
        return prefs.getBoolean(getShowNewLabelCluePrefKey(), true);
    }

    public void saveShowNewLabelClue(boolean showHint) {
        prefs.edit().putBoolean(getShowNewLabelCluePrefKey(), showHint).apply();
    }

    private String getPasswordPrefKey() {
        return PREFS_PASSWORD + "_" + getUserPrefSuffix();
    }

    public String getPassword() {
        // Decrypts the stored text. Returns decrypt's result, or "" when decrypt throws, in which
        // case the error is logged.
        String data = prefs.getString(getPasswordPrefKey(), "");
        String result = "";
        try {
            result = AESCipherUtil.decrypt(data);
        } catch (Exception e) {
            LogUtil.e("AESCipherUtil::Decrypt::Exception::" + e.getMessage());
        }
        return result;
    }

    public void savePassword(String password) {
        try {
            // If encryption throws, nothing is written and the password already saved stays in
            // place.
            String result = AESCipherUtil.encrypt(password);
            prefs.edit().putString(getPasswordPrefKey(), result).apply();
        } catch (Exception e) {
            LogUtil.e("AESCipherUtil::Encrypt::Exception::" + e.getMessage());
        }
    }

    private String getTrainStatisticPrefKey() {
        return PREFS_TRAIN_STATISTIC + "_" + getUserPrefSuffix();
    }

    public Map<String, Object> getTrainStatistic() {
        String json = prefs.getString(getTrainStatisticPrefKey(), "");
        // Parsing into a raw Map means Gson returns numbers as Double and nested objects as maps,
        // whatever types were saved. Returns null when nothing is stored.
        Map<String, Object> map = App.gson().fromJson(json, Map.class);
        return map;
    }

    public void saveTrainStatistic(Map<String, Object> map) {
        prefs.edit().putString(getTrainStatisticPrefKey(), App.gson().toJson(map)).apply();
    }

    //新增学习特权ID标识
    public void saveStudyPrivilegeState(boolean isHave) {
        // Fixed key shared by all users, unlike the per-user flags above.
        prefs.edit().putBoolean(HAVE_STUDY_PRIVILEGE, isHave).apply();
    }

    public boolean getStudyPrivilegeState() {
        return prefs.getBoolean(HAVE_STUDY_PRIVILEGE, false);
    }

    private String getTheoryActivationPrefKey() {
        // The only key built with allowOffline=true. After logout it can still resolve through the
        // offline copy when no primary info exists.
        return PREFS_THEORY_ACTIVATION + "_" + getUserPrefSuffix(true);
    }

    public boolean getTheoryActivation() {
        return prefs.getBoolean(getTheoryActivationPrefKey(), false);
    }

    public void saveTheoryActivation(boolean activation) {
        prefs.edit().putBoolean(getTheoryActivationPrefKey(), activation).apply();
    }

    //开通练车功能判断标识
    public boolean getOpenTraining() {
        // Literal key with no user suffix.
        boolean openTraining = prefs.getBoolean("OpenTraining", false);
        return openTraining;
    }

    //保存开通练车标识
    public void setOpenTraining(boolean openTraining) {
        prefs.edit().putBoolean("OpenTraining", openTraining).apply();
    }

    /**
     * JSON shape of the daily exam-tip counter: date text plus count.
     */
    private class ShowExamTipCount {
        public String date;
        public int count;
    }

    private String getShowExamTipCountPrefKey() {
        return PREFS_SHOW_EXAM_TIP_COUNT + "_" + getUserPrefSuffix();
    }

    public int getShowExamTipCount() {
        String json = prefs.getString(getShowExamTipCountPrefKey(), "");
        ShowExamTipCount showExamTipCount = App.gson().fromJson(json, ShowExamTipCount.class);

        if (showExamTipCount == null) {
            return 0;
        }

        // A count from an earlier day reads as 0, so the count starts over each day. A count of 2
        // saved yesterday reads 0 today.
        String currDate = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        if (!currDate.equals(showExamTipCount.date)) {
            return 0;
        } else {
            return showExamTipCount.count;
        }
    }

    /**
     * The caller passes the new total rather than an increment, and the save always stamps today's
     * date.
     */
    public void saveShowExamTipCount(int count) {
        ShowExamTipCount showExamTipCount = new ShowExamTipCount();
        showExamTipCount.date = DateTimeUtils.formatDatetimeY2D(System.currentTimeMillis());
        showExamTipCount.count = count;
        prefs.edit().putString(getShowExamTipCountPrefKey(), App.gson().toJson(showExamTipCount)).apply();
    }

    private String getEnableNotificationPrefKey() {
        return PREFS_ENABLE_NOTIFICATION + "_" + getUserPrefSuffix();
    }

    public boolean getIsEnableNotification() {
        // Defaults to enabled for a user with no saved choice.
        return prefs.getBoolean(getEnableNotificationPrefKey(), true);
    }

    public void saveEnableNotification(boolean enable) {
        prefs.edit().putBoolean(getEnableNotificationPrefKey(), enable).apply();
    }

    private String getLastCalLevelResultPrefKey() {
        return PREFS_LAST_CAL_LEVEL_RESULT + "_" + getUserPrefSuffix();
    }

    public int getLastCalLevelResult() {
        // Returns -1 when no result has been saved for this user.
        return prefs.getInt(getLastCalLevelResultPrefKey(), -1);
    }

    public void saveLastCalLevelResult(int result) {
        prefs.edit().putInt(getLastCalLevelResultPrefKey(), result).apply();
    }

    /***** start **** 获取我的线索数据 ******************************************************/
    public MyBaseClue getMyBaseClue(int subject) {
        // Subject 1 selects one key and every other subject value selects the other. Neither key
        // is per user.
        String str = prefs.getString(subject == 1 ? MY_HAVE_SUBJECT_ONT_CLUES : MY_HAVE_SUBJECT_FOUR_CLUES, "");
        // Empty or missing text gives null without calling Gson.
        return TextUtils.isEmpty(str) ? null : gson.fromJson(str, MyBaseClue.class);
    }

    public void saveMyBaseClue(MyBaseClue mBaseClues, int subject) {
        if (mBaseClues != null) {
            // Sets the clue's subject field to the argument before serializing, so the stored
            // object matches the key it lives under. A null clue writes nothing.
            mBaseClues.subject = subject;
            prefs.edit().putString(subject == 1 ? MY_HAVE_SUBJECT_ONT_CLUES : MY_HAVE_SUBJECT_FOUR_CLUES, gson.toJson
                    (mBaseClues)).apply();
        }
    }

    public CluePermission getCluePermission() {
        String str = prefs.getString(MY_CLUES_PERMISSION, "");
        // Returns null when nothing is saved.
        return TextUtils.isEmpty(str) ? null : gson.fromJson(str, CluePermission.class);
    }

    public void saveCluePermission(CluePermission cluePermission) {
        if (cluePermission != null) {
            prefs.edit().putString(MY_CLUES_PERMISSION, gson.toJson(cluePermission)).apply();

        }
    }

    public List<TrainingClue> getMyTrainingClue() {
        String str = prefs.getString(TRAIN_RECOMMEND_CLUE, "");
        // The TypeToken keeps the element type, so Gson builds TrainingClue objects rather than
        // maps.
        Type type = new TypeToken<List<TrainingClue>>() {
        }.getType();
        return TextUtils.isEmpty(str) ? null : gson.fromJson(str, type);
    }

    public void saveMyTrainingClue(List<TrainingClue> subClues) {
        if (subClues != null) {
            prefs.edit().putString(TRAIN_RECOMMEND_CLUE, gson.toJson(subClues)).apply();
        }
    }

    public void clearMyTrainingClue() {
        // Writes an empty string instead of removing the key; getMyTrainingClue reads that back as
        // null.
        prefs.edit().putString(TRAIN_RECOMMEND_CLUE, "").apply();
    }

    /***** end **** 获取我的线索数据******************************************************/

    //设置收费重点打标为false
    public void setFirstInsureTopics() {
        // FIRST_INSURE_TOPICS defaults to true and this method only ever writes false. Only
        // clearAllCacheData brings back the default.
        prefs.edit().putBoolean(FIRST_INSURE_TOPICS, false).apply();
    }

    //是否为首次打开重点收费
    public boolean getFirstInsureTopics() {
        boolean firstInsureTopics = prefs.getBoolean(FIRST_INSURE_TOPICS, true);
        return firstInsureTopics;
    }

    //设置收费重点不显示提示框
    public void setInsureTopicsTipNoTip() {
        // One-way like the flag above: it only writes true, and the getter defaults to false.
        prefs.edit().putBoolean(INSURE_TOPICS_TIP, true).apply();
    }

    //是否开启重点题目提示TIP
    public boolean getInsureTopicsTip() {
        return prefs.getBoolean(INSURE_TOPICS_TIP, false);
    }

    //保存重点题目开关状态
    public void saveKeySwitchState(boolean treasureState) {
        prefs.edit().putBoolean(REMEMBER_OPEN_KEY_TOPIC, treasureState).apply();
    }

    //获取重点题目开关状态,默认 true
    public boolean getKeySwitchState() {
        // Defaults to on when never saved.
        return prefs.getBoolean(REMEMBER_OPEN_KEY_TOPIC, true);
    }

    //是否主要首次运行app
    public boolean getIsFirstStartUp() {
        // Defaults to false; saveIsFirstStartUp below only ever writes true.
        return prefs.getBoolean(FIRST_START_UP, false);
    }

    public void saveIsFirstStartUp() {
        prefs.edit().putBoolean(FIRST_START_UP, true).apply();

    }

    //是否做过人脸验证
    public boolean getIsFaceVerify() {
        // Fixed key, so the flag is shared by whoever logs in on this device.
        return prefs.getBoolean(IS_FACE_VERIFY, false);
    }

    //是否做过人脸验证
    public void saveIsFaceVerify(boolean IsFaceVerify) {
        prefs.edit().putBoolean(IS_FACE_VERIFY, IsFaceVerify).apply();
    }

    //人脸库是否已存在该wiid
    public boolean getIsFaceMatch() {
        // Literal key, not per user.
        return prefs.getBoolean("isfrfacematch", false);
    }

    //存入该wiid是否通过人脸库验证
    public void saveIsFaceMatch(boolean isfrfacematch) {
        prefs.edit().putBoolean("isfrfacematch", isfrfacematch).apply();
    }

    public int getFaceVerifyType() {
        // Returns 3 when no type has been saved.
        return prefs.getInt("faceVerifytype", 3);
    }

    public void saveFaceVerifyType(int type) {
        prefs.edit().putInt("faceVerifytype", type).apply();
    }

    //是否已查过该线索是否开启时长校验
    public boolean getIsTrainingCheck() {
        // Reads through the static key string, shared by all users.
        return prefs.getBoolean(IsTrainingCheck, false);
    }

    //存入已查过该线索是否开启时长校验
    public void saveIsTrainingCheck(boolean isTrainingCheck) {
        prefs.edit().putBoolean(IsTrainingCheck, isTrainingCheck).apply();
    }

    public void saveTrainingValidTrainMin(int validTrainMin) {
        prefs.edit().putInt(TrainingCheckMIN, validTrainMin).apply();
    }

    public int getTrainingValidTrainMin() {
        // Returns 0 when unset, while getValidTrainMin below defaults to 1; the two minute values
        // live under different keys.
        return prefs.getInt(TrainingCheckMIN, 0);
    }

    public void saveValidTrainMin(int validTrainMin) {
        prefs.edit().putInt(VALID_TRAIN_MIN, validTrainMin).apply();
    }

    public int getValidTrainMin() {
        // Returns 1 when nothing has been saved.
        return prefs.getInt(VALID_TRAIN_MIN,1);
    }

    //训练是否来源于学习记录
    public void saveIsstudentrecordtrain(boolean isstudentrecordtrain) {
        prefs.edit().putBoolean("isStudentrecordtrain", isstudentrecordtrain).apply();
    }

    public boolean isStudentrecordtrain() {
        // Literal key "isStudentrecordtrain", default false, not per user.
        return prefs.getBoolean("isStudentrecordtrain", false);
    }

    private String getOfflineUserInfoPrefKey() {
        // Fixed key, as is the primary user info key below. Neither user info entry carries a user
        // suffix.
        return PREFS_OFFLINE_USER_INFO;
    }

    private String getUserInfoPrefKey() {
        return PREFS_USER_INFO;
    }

    /**
     * 清空所有偏好设置，包含临时用户信息
     */
    public void clearAllCacheData() {
        if (prefs != null) {
            // Clears every entry in the file, including the user info, the offline copy and all
            // per-user keys.
            prefs.edit().clear().apply();
        }
    }

    //是否首次运行练车学习
    public void setExamFirstStudy(boolean isExamFirstStudy) {
        prefs.edit().putBoolean("isExamFirstStudy", isExamFirstStudy).apply();
    }

    public boolean getExamFirstStudy() {
        // Defaults to true until false is saved.
        return prefs.getBoolean("isExamFirstStudy", true);
    }

    //禁用学习评价
    public boolean isDisableevaluate() {
        // Literal key, default false.
        return prefs.getBoolean("disableevaluate", false);
    }

    public void disableevaluate(boolean disableevaluate) {
        prefs.edit().putBoolean("disableevaluate", disableevaluate).apply();
    }

    //保存获取的技能配置数据
    public void saveSkillData(String skillData) {
        prefs.edit().putString("skillData", skillData).apply();
    }

    //获取技能配置数据
    public String getSkillData() {
        // The null default tells "never saved" apart from a saved empty string.
        return prefs.getString("skillData", null);
    }

    //保存技能的WB对应的科二三数据
    public void saveSkillItemData(String wb, String jsonSkillItemData) {
        // The caller's wb string is the key itself, in the same namespace as every other entry in
        // this file.
        prefs.edit().putString(wb, jsonSkillItemData).apply();
    }

    //获取科二三技能数据
    public String getSkillItemData(String wb) {
        // Returns null when nothing is stored under that wb.
        return prefs.getString(wb, null);
    }

    public void saveSelectSkillSubjectPosition(int position) {
        // Default position is 0 when nothing has been saved.
        prefs.edit().putInt("skill_position", position).apply();
    }

    //获取科二科三滑动的position
    public int getSelectSkillSubjectPosition() {
        return prefs.getInt("skill_position", 0);
    }


    //更新练车学生学习特权学习状态
    public int isOnStudyPrivilege() {
        // Both privilege states are stored as ints and read 0 when unset.
        return prefs.getInt("is_on_studyprivilege", 0);
    }

    public void changeOnStudyPrivilege(int isOnStudyPrivilege) {
        prefs.edit().putInt("is_on_studyprivilege", isOnStudyPrivilege).apply();
    }

    public int isAllOnStudyPrivilege() {
        return prefs.getInt("is_all_on_studyprivilege", 0);
    }

    public void changeAllOnStudyPrivilege(int isAllOnStudyPrivilege) {
        prefs.edit().putInt("is_all_on_studyprivilege", isAllOnStudyPrivilege).apply();
    }

    //保存试听课视频信息
    public void saveNetCourseVideoInfo(String netcoursejson) {
        prefs.edit().putString("netcoursejson", netcoursejson).apply();
    }

    public List<NetCourseEntity.VideoBean> getNetCourseVideoInfo() {
        Gson gson = new Gson();
        // Parses the raw JSON from saveNetCourseVideoInfo as a list of VideoBean. A missing entry
        // makes Gson return null, which becomes an empty list.
        List<NetCourseEntity.VideoBean> jBeanList = gson.fromJson(prefs.getString("netcoursejson", ""), new TypeToken<List<NetCourseEntity.VideoBean>>() {
        }.getType());
        if (jBeanList == null) {
            jBeanList = new ArrayList<>();
        }
        return jBeanList;
    }

    //保存驾培3.0学员配置信息
    public void saveJP3StudentConfigInfo(JP3StudentConfigInfo jp3StudentConfigInfo) {
        prefs.edit().putString("jp3studentinfo", new Gson().toJson(jp3StudentConfigInfo)).apply();
    }

    //获取驾培3.0学员配置信息
    public JP3StudentConfigInfo getJP3StudentConfigInfo() {
        // Returns a fresh object instead of null when nothing has been saved.
        JP3StudentConfigInfo jp3StudentConfigInfo = new Gson().fromJson(prefs.getString("jp3studentinfo", ""), JP3StudentConfigInfo.class);
        if (jp3StudentConfigInfo == null) {
            jp3StudentConfigInfo = new JP3StudentConfigInfo();
        }
        return jp3StudentConfigInfo;
    }

    //保存驾培3.0驾校信息
    public void saveJP3SchoolInfo(String mInfo) {
        // Logs the full raw text at error level before storing it.
        Log.e("mInfo", "saveJP3SchoolInfo=" + mInfo);
        prefs.edit().putString("jp3schoolfo", mInfo).apply();
    }

    //获取驾培3.0驾校信息
    public SchoolConfigEntity getJP3SchoolInfo() {
        String mInfo = prefs.getString("jp3schoolfo", "");
        // The text is stored as given but read back as SchoolConfigEntity, so callers must pass
        // JSON in that shape. An empty entry gives a new entity.
        SchoolConfigEntity schoolConfigEntity = new Gson().fromJson(mInfo, SchoolConfigEntity.class);
        if (schoolConfigEntity == null) {
            schoolConfigEntity = new SchoolConfigEntity();
        }
        return schoolConfigEntity;
    }

    //保存视频信息
    public void saveLastVideoInfo(@NotNull VideoInfo videoInfo, String id) {
        // The key is "videoinfo" joined directly to the id, so id "7" gives "videoinfo7". It is
        // not per user.
        prefs.edit().putString("videoinfo" + id, new Gson().toJson(videoInfo)).apply();

    }

    /**
     * 返回保存的最新视频信息
     */
    public VideoInfo getLastVideoInfo(String id) {
        // Returns null when nothing is saved for that id.
        return new Gson().fromJson(prefs.getString("videoinfo" + id, ""), VideoInfo.class);
    }

    /**
     * 是否正在上课
     */
    public boolean isOnClass() {
        return prefs.getBoolean("isonclass", false);
    }

    public void setOnClass(boolean isOnClass) {
        prefs.edit().putBoolean("isonclass", isOnClass).apply();
    }


    //保存驾培3.0HttpHeaderData
    public void saveJP3HttpHeaderData(JP3HttpHeaderData jp3HttpHeaderData) {
        // The key is "jp3header" followed directly by the user id with no separator, for example
        // "jp3header42". A header saved for one user is not found once another user's info is
        // saved.
        String userId = getUserInfo() != null ? getUserInfo().user_id + "" : "";
        prefs.edit().putString("jp3header" + userId, new Gson().toJson(jp3HttpHeaderData)).apply();

    }

    //获取驾培3.0HttpHeaderData
    public JP3HttpHeaderData getJP3HttpHeaderData() {
        String userId = getUserInfo() != null ? getUserInfo().user_id + "" : "";
        String header = prefs.getString("jp3header" + userId, "");
        // Returns null when no header is stored for the current user.
        return new Gson().fromJson(header, JP3HttpHeaderData.class);
    }

    //是否于考试过后
    public boolean isOpenCheats() {
        // Literal key "ischeats", default false, shared by all users.
        return prefs.getBoolean("ischeats", false);
    }

    //保存当前攻略是否已经过考试
    public void setIsOpenCheats(boolean isOpenCheats) {
        prefs.edit().putBoolean("ischeats", isOpenCheats).apply();
    }

    //获取选择的攻略条目
    public int getLastCheatsIndex(int cid) {
        // One entry per cid, for example "lastcheats_index-5", and 0 when unset.
        return prefs.getInt("lastcheats_index-" + cid, 0);
    }

    //保存当前攻略选中的option
    public void setLastCheatsIndex(int cid, int index) {
        prefs.edit().putInt("lastcheats_index-" + cid, index).apply();
    }

    public int getLastCheatsVersionCode() {
        // Returns 0 when no version code has been saved.
        return prefs.getInt("lastcheats_code", 0);
    }

    //保存当前攻略版本号
    public void setLastCheatsVersionCode(int code) {
        prefs.edit().putInt("lastcheats_code", code).apply();
    }

    public boolean getCheckClassHourStudyDialog(long classhourPlannningId) {
        // Once set for a planning id the flag stays true. No method here resets it, apart from
        // clearAllCacheData.
        return prefs.getBoolean("study_dialog" + classhourPlannningId, false);
    }

    public void setCheckClassHourStudyDialog(long classhourPlannningId) {
        prefs.edit().putBoolean("study_dialog" + classhourPlannningId, true).apply();
    }

    /**
     * 保存重点科目学习类型
     */
    public void saveSpecialTopicStudyType(SpecialTopicStudyTypeEntity specialTopicStudyTypeEntity) {
        // Sorts the caller's details list in place before partitioning.
        Collections.sort(specialTopicStudyTypeEntity.details,(deatil1,  deatil2)->{
            if (TextUtils.isEmpty(deatil1.getRemark()) || TextUtils.isEmpty(deatil2.getRemark()) || "".equals(deatil1.getRemark()) || "".equals(deatil2.getRemark())) {
                // If either remark is empty the pair compares as equal, so remark-less details are
                // not ordered by this comparator.
                return 0;
            }
            try {
                JSONObject deatil1jo = new JSONObject(deatil1.getRemark());
                // Orders by the "index" field of each remark's JSON. An unparsable remark or a
                // missing field throws into the catch, and the pair then compares as equal.
                int index1 = deatil1jo.getInt("index");
                int need1 = deatil1jo.getInt("need");
                JSONObject deatil2jo = new JSONObject(deatil2.getRemark());
                int index2 = deatil2jo.getInt("index");
                int need2 = deatil2jo.getInt("need");
                if (index1 < index2) {
                    return -1;
                } else if (index1 > index2) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;

        });
        // Puts details with a remark first and the rest after them. Each group keeps its order
        // from the sort, because both loops walk the list front to back.
        List<SpecialTopicStudyTypeEntity.Deatil> needTypes = new ArrayList<>();
        List<SpecialTopicStudyTypeEntity.Deatil> noNeedTypes = new ArrayList<>();
        for (int i = 0; i < specialTopicStudyTypeEntity.details.size(); i++) {
            SpecialTopicStudyTypeEntity.Deatil deatil = specialTopicStudyTypeEntity.details.get(i);
            if (!TextUtils.isEmpty(deatil.getRemark()) && !"".equals(deatil.getRemark())) {//有值，有特殊化文案,吧需求学习的类型排在前面
                needTypes.add(deatil);
            } else {
                noNeedTypes.add(deatil);
            }
        }
        // Rewrites the caller's list in place, so the entity passed in also ends up reordered.
        specialTopicStudyTypeEntity.details.clear();
        specialTopicStudyTypeEntity.details.addAll(needTypes);
        specialTopicStudyTypeEntity.details.addAll(noNeedTypes);


        // Derives the selected state from the remark's "need". With remarks {"index":2,"need":1}
        // and {"index":1,"need":0}, the saved order is index 1 (not selected) then index 2
        // (selected). Details without a remark, or whose parse fails, keep their current state.
        for (int i = 0; i < specialTopicStudyTypeEntity.details.size(); i++) {
            try {
                SpecialTopicStudyTypeEntity.Deatil deatil = specialTopicStudyTypeEntity.details.get(i);
                if (!TextUtils.isEmpty(deatil.getRemark()) && !"".equals(deatil.getRemark())) {//有值，有特殊化文案
                    JSONObject jsonObject = new JSONObject(deatil.getRemark());
                    deatil.setSelected(jsonObject.getInt("need") == 1);
                }
                specialTopicStudyTypeEntity.details.set(i, deatil);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reordered, reselected entity is what later reads see.
        prefs.edit().putString("special_topic_type", new Gson().toJson(specialTopicStudyTypeEntity)).apply();
    }

    public SpecialTopicStudyTypeEntity getSpecialTopicStudyTypeEntity() {
        String entity = prefs.getString("special_topic_type", "");
        // Returns null when nothing has been saved.
        return new Gson().fromJson(entity, SpecialTopicStudyTypeEntity.class);

    }

    public HashMap<Integer, String> getSpecialTopicStudyType() {
        HashMap<Integer, String> map = new HashMap<>();
        String entity = prefs.getString("special_topic_type", "");
        SpecialTopicStudyTypeEntity specialTopicStudyTypeEntity = new Gson().fromJson(entity, SpecialTopicStudyTypeEntity.class
        );
        if (specialTopicStudyTypeEntity != null) {
            // Maps value to name. The first detail with a given value wins, and with the saved
            // order remark-bearing details come first. Returns an empty map when nothing is
            // stored.
            for (SpecialTopicStudyTypeEntity.Deatil deatil : specialTopicStudyTypeEntity.details) {
                if (!map.containsKey(deatil.getValue()))
                    map.put(deatil.getValue(), deatil.getName());
            }
        }

        return map;

    }

    //获取重点科目学习类型选中状态
    public HashMap<Integer, Boolean> getSpecialTopicStudyTypeSelected() {
        HashMap<Integer, Boolean> map = new HashMap<>();
        String entity = prefs.getString("special_topic_type", "");
        SpecialTopicStudyTypeEntity specialTopicStudyTypeEntity = new Gson().fromJson(entity, SpecialTopicStudyTypeEntity.class
        );
        if (specialTopicStudyTypeEntity != null) {
            // Same first-wins rule as the name map, mapping value to the selected flag saved by
            // saveSpecialTopicStudyType.
            for (SpecialTopicStudyTypeEntity.Deatil deatil : specialTopicStudyTypeEntity.details) {
                if (!map.containsKey(deatil.getValue()))
                    map.put(deatil.getValue(), deatil.isSelected());
            }
        }

        return map;

    }

    //保存上次前台插入数据的视频ID
    public void saveLastJobTrainVideoId(String id) {
        // getInstance returns this same object. The key is "video_id_" plus the user id, for
        // example "video_id_42".
        prefs.edit().putString("video_id_" + UserInfoPrefs.getInstance().getUserInfo().user_id, id).apply();
    }

    public String getLastJobTrainVideoId() {
        return prefs.getString("video_id_" + UserInfoPrefs.getInstance().getUserInfo().user_id, "");

    }

    public void saveJP3StudentInfo(JP3StudentInfo jp3studentinfo) {
        prefs.edit().putString("jp3student", new Gson().toJson(jp3studentinfo)).apply();
    }

    public JP3StudentInfo getJP3StudentInfo() {
        String jp3student = prefs.getString("jp3student", "");
        // Returns null for an empty entry rather than an empty object, unlike
        // getJP3StudentConfigInfo.
        if (TextUtils.isEmpty(jp3student)) {
            return null;
        }
        return new Gson().fromJson(jp3student, JP3StudentInfo.class
        );
    }

    public boolean isPushYellowfir() {
        // Literal key, default false.
        return prefs.getBoolean("is_push_yellowfir", false);

    }

    public void setPushYellowfir(boolean ispush) {
        prefs.edit().putBoolean("is_push_yellowfir", ispush).apply();
    }

    /**
     * Overloaded: the int form writes and the no-argument form below reads, with 2 as its default.
     */
    public void isRandomPhoto(int isRandomPhoto) {
        prefs.edit().putInt("isRandomPhoto", isRandomPhoto).apply();
    }

    public int isRandomPhoto() {
        return prefs.getInt("isRandomPhoto", 2);
    }

    public void setRandomPhotoType(int type) {
        prefs.edit().putInt("randomPhotoType", type).apply();
    }

    public int randomPhotoType() {
        // Returns 0 when no type has been saved.
        return prefs.getInt("randomPhotoType", 0);
    }

    public void saveSpecialTypeStr(String json) {
        prefs.edit().putString("SpecialTypeStr", json).apply();
    }

    public ArrayList<SpecialType> getSpecialTypeStr() {
        ArrayList<SpecialType> types = new ArrayList<>();
        String str = prefs.getString("SpecialTypeStr", "");
        // Empty list when nothing is saved; otherwise the elements are parsed through the
        // TypeToken and copied into a new list.
        if (!TextUtils.isEmpty(str))
            types.addAll((Collection<SpecialType>) new Gson().fromJson(str, new TypeToken<ArrayList<SpecialType>>() {
            }.getType()));
        return types;
    }

    //是否岗培
    public void saveIsjobtrain(boolean isjobtrain) {
        prefs.edit().putBoolean("isjobtrain", isjobtrain).apply();
    }

    public boolean isjobtrain() {
        // Literal key "isjobtrain", default false.
        return prefs.getBoolean("isjobtrain", false);
    }

    //用户信息
    public void setUserDocument(String json) {
        prefs.edit().putString("user_document", json).apply();
    }

    public StudentDocument getUserDocument() {
        String documentJson = prefs.getString("user_document", "");
        // Returns null when no document has been saved.
        return new Gson().fromJson(documentJson, StudentDocument.class
        );
    }

    //设置每日最大时长
    public void setDailymaxstudytime(long Minute) {
        // The daily maximum is read back as 0 when unset.
        prefs.edit().putLong("maxMin", Minute).apply();

    }

    public long getDailymaxstudytime() {
        return prefs.getLong("maxMin", 0);

    }

    //每日时长超标控制
    public void setOverdailystudytimeaction(int overdailystudytimeaction) {
        prefs.edit().putInt("overdailystudytimeaction", overdailystudytimeaction).apply();
    }

    public int getOverdailystudytimeaction() {
        // Returns 0 when no action has been saved.
        return prefs.getInt("overdailystudytimeaction", 0);

    }

    //每日时长超标当天状态
    public void setOverDayHourState(boolean state) {
        prefs.edit().putBoolean("overdailystudy_day_hour_state", state).apply();
    }

    public boolean getOverDayHourState() {
        // Defaults to false when nothing is saved.
        return prefs.getBoolean("overdailystudy_day_hour_state", false);

    }

    //每日时长超标之后学习时长
    public void setHourCount(int hourcount) {
        prefs.edit().putInt("hourcount_min", hourcount).apply();
    }

    public int getHourCount() {
        // Returns 60 when no count has been saved.
        return prefs.getInt("hourcount_min", 60);

    }

    public void setHourLimit(HourLimit hourLimit) {
        prefs.edit().putString("HourLimit", new Gson().toJson(hourLimit)).apply();
    }

    public HourLimit getHourLimit() {
        String limit = prefs.getString("HourLimit", "");
        // A new HourLimit when nothing is saved, so callers never get null here.
        if (TextUtils.isEmpty(limit))
            return new HourLimit();
        return new Gson().fromJson(limit, HourLimit.class);
    }

    public void setHourShowConfig(BaseConfigALlInfo.ParamsBean.ShowHourState hourShowConfig) {
        prefs.edit().putString("hourShowConfig", new Gson().toJson(hourShowConfig)).apply();
    }

    public BaseConfigALlInfo.ParamsBean.ShowHourState getHourShowConfig() {
        String config = prefs.getString("hourShowConfig", "");
        // A new ShowHourState when nothing is saved, in place of null.
        if (TextUtils.isEmpty(config)) {
            return new BaseConfigALlInfo.ParamsBean.ShowHourState();
        }
        return new Gson().fromJson(config, BaseConfigALlInfo.ParamsBean.ShowHourState.class);
    }

    //记录当前用户token
    public void setToken(String token) {
        // Stored under the fixed key "token", shared by whoever is logged in.
        prefs.edit().putString("token", token).apply();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void setChapterSaveState(int chapterId, boolean isSave){
        //记住该专题挑选题是选中还是未选中状态
        prefs.edit().putBoolean("chapter_state_" + chapterId, isSave).apply();
    }

    public boolean getChapterSaveState(int chapterId){
        // One flag per chapter id, for example "chapter_state_3", false when unset.
        return prefs.getBoolean("chapter_state_" + chapterId, false);
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        prefs.edit().putString("schoolInfo", new Gson().toJson(schoolInfo)).apply();
    }

    public SchoolInfo getSchoolInfo() {
        String config = prefs.getString("schoolInfo", "");
        // A new SchoolInfo when nothing is saved.
        if (TextUtils.isEmpty(config)) {
            return new SchoolInfo();
        }
        return new Gson().fromJson(config, SchoolInfo.class);
    }

    public boolean getIsContractOpen() {
        // Literal key, default false, shared by all users.
        return prefs.getBoolean("IsContractOpen", false);
    }

    //保存合同是否开启
    public void saveIsContractOpen(boolean open) {
        prefs.edit().putBoolean("IsContractOpen", open).apply();
    }
}
