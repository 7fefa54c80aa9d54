/*
 * Holds static hooks for login, relogin and logout. Logout clears the cached user preferences,
 * wipes the video resource statistics table when a DAO session exists, and deletes the clue, video
 * and cheat records through DaoManager. It then empties MainActivity's shared subtask list, sets
 * the data sync flag to false and resets the HTTP header defaults.
 */
package com.zalvino.student.login.utils;

import com.zalvino.student.api.HttpHeaderUtil;
import com.zalvino.student.app.App;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;

public class LoginHelper {

    public static void onLogin() {
        // 重置累计时长超时提示状态
        App.getInstance().setShowCumulativeTimingWarning(true);
    }

    public static void onRelogin() {
    }

    public static void logout() {
        UserInfoPrefs.getInstance().getUserInfo();
        UserInfoPrefs.getInstance().clearAllCacheData();

        // 清空数据
        if (App.getDaoSession() != null) {
            App.getDaoSession().getVideoResourceStatDao().deleteAll();
        }
        DaoManager.getInstance().deleteAllClueStateList();
        DaoManager.getInstance().deleteAllClueTopicList();
        DaoManager.getInstance().deleteAllClueVideoInfo();
        DaoManager.getInstance().deleteAllClueVideoStateList();
        DaoManager.getInstance().deleteALlCheats();
        MainActivity.subTaskTypeDetailsList.clear();
        DataSyncUtil.sIsSyncAllDataOK = false;

        HttpHeaderUtil.resetDefaultData();
    }
}
