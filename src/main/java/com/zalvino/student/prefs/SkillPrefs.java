/*
 * Stores car-practice skill settings in a private SharedPreferences file of their own, through a
 * volatile singleton created on first use. The selected skill, coin count and medal count are kept
 * under keys that start with the current user's id, so those methods need a loaded user. Gear,
 * score, timing, reward figures, the coach and special-study flags, and skill history use fixed or
 * caller-supplied keys shared by all users. Every write uses apply().
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.db.DaoManager;

import java.util.List;

/**
 * APP用户对于练车技巧的偏好设置，非用户账户信息相关
 */
public class SkillPrefs {
	private static final String PREFERENCE_NAME = "prefs_name_skill_settting";

	private static volatile SkillPrefs instance;

	private SharedPreferences mPrefs;

	private SkillPrefs() {
		mPrefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static SkillPrefs getInstance() {
		if (null == instance) {
			synchronized (SkillPrefs.class) {
				if (null == instance) {
					instance = new SkillPrefs();
				}
			}
		}
		return instance;
	}

	/**
	 * The key is only the user id as text, e.g. "7", and it shares the file with the fixed keys
	 * below.
	 */
	public void setSelcectSkillId(int id){
		mPrefs.edit().putInt( UserInfoPrefs.getInstance().getUserInfo().user_id+"",id).apply();
	}
	/**
	 * When nothing has been saved, the id of the first skill returned by allCarFeelSkillList(1) is
	 * used, or 0 if that list is empty; the database is queried on every call, even when a saved
	 * value exists.
	 */
	public int getSelcectSkillId(){
		int id=0;
		List<CarfeelSkill> list=DaoManager.getInstance().allCarFeelSkillList(1);
		if(list.size()!=0){
			id=(int)list.get(0).id;
		}
		return  mPrefs.getInt(UserInfoPrefs.getInstance().getUserInfo().user_id+"",id);
	}
	//设置大象金币数量
	public void setElephantMoney(long elephantMoney){
		// With user 7 the key is "7_elephantMoney"; the medal key below has no underscore, so it
		// would be "7reward_medal".
		mPrefs.edit().putLong(UserInfoPrefs.getInstance().getUserInfo().user_id +"_elephantMoney", elephantMoney).apply();
	}
	//获取大象金币
	public long getElephantMoney(){
		return mPrefs.getLong(UserInfoPrefs.getInstance().getUserInfo().user_id +"_elephantMoney", 0);
	}
	//勋章
	public void setReward_medal(long reward_medal){
		mPrefs.edit().putLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "reward_medal", reward_medal).apply();
	}
	public long getReward_medal(){
		return mPrefs.getLong(UserInfoPrefs.getInstance().getUserInfo().user_id + "reward_medal", 0);
	}
	/**
	 * 设置档位
	 *
	 * */
	public void setGear(int index){
		mPrefs.edit().putInt("gear",index).apply();
	}

	/**
	 * 获取档位
	 *
	 * */
	public int getGear(){
		// Gear 1 is the default when no gear has been stored, and reSetGear also restores it.
		return  mPrefs.getInt("gear",1);
	}

	/**
	 * 设置分数
	 *
	 * */
	public void setTaskScore(int score){
		mPrefs.edit().putInt("score",score).apply();
	}

	/**
	 * 获取分数
	 *
	 * */
	public int getTaskScore(){
		return mPrefs.getInt("score",0);
	}
	public void isMatchCoach(boolean isMatch){
		mPrefs.edit().putBoolean("is_match_coach",isMatch).apply();
	}

	/**
	 * 特训闯关后是否第一次学习
	 */
	public boolean isFirstSpecialStudy(){
		return mPrefs.getBoolean("is_special_study",false);
	}
	public void isFirstSpecialStudy(boolean isFirstStudy){
		mPrefs.edit().putBoolean("is_special_study",isFirstStudy).apply();
	}
	/**
	 * 用户是否选择了教练
	 */
	public boolean isMatchCoach(){
		return mPrefs.getBoolean("is_match_coach",false);
	}

	/**
	 * 设置操作花费的秒数
	 *
	 * @param spendSec 操作花费的秒数
	 */
	public void setSpend_sec(long spendSec) {
		mPrefs.edit().putLong("spend_sec", spendSec).apply();
	}

	/**
	 * 获取操作花费的秒数
	 *
	 * @return 操作花费的秒数
	 */
	public long getSpend_sec() {
		return mPrefs.getLong("spend_sec", 0);
	}

	/**
	 * 设置操作在对应的档位可以得到的最低金币数
	 *
	 * @param lowestAmount 操作在对应的档位可以得到的最低金币数
	 */
	public void setLowest_amount(long lowestAmount) {
		mPrefs.edit().putLong("lowest_amount", lowestAmount).apply();
	}

	/**
	 * 获取操作在对应的档位可以得到的最低金币数
	 *
	 * @return 操作在对应的档位可以得到的最低金币数
	 */
	public long getLowest_amount() {
		return mPrefs.getLong("lowest_amount", 0);
	}

	/**
	 * 操作对应档位得到的奖励（勋章或金币）数
	 *
	 * @param rewardRatio 操作对应档位得到的奖励数
	 */
	public void setReward_ratio(long rewardRatio) {
		mPrefs.edit().putLong("reward_ratio", rewardRatio).apply();
	}

	/**
	 * 获取操作对应档位得到的奖励（勋章或金币）数
	 *
	 * @return 操作对应档位得到的奖励数
	 */
	public long getReward_ratio() {
		return mPrefs.getLong("reward_ratio", 0);
	}

	/**
	 * 重置档位数
	 *
	 */
	public void reSetGear(){
		// getInstance() returns this same singleton; the gear goes back to 1 and the score back to
		// 0.
		getInstance().setGear(1);
		getInstance().setTaskScore(0);
	}

	/**
	 * The skill name is used as the raw key, in the same file as the fixed keys such as "gear" and
	 * "score".
	 */
	public void setSkillHistoryJson(String skillName, String historyJson) {
		mPrefs.edit().putString(skillName, historyJson).apply();
	}

	public String getSkillHistoryJson(String skillName) {
		return mPrefs.getString(skillName, "");
	}
}
