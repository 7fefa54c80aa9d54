/*
 * Reports study progress to the server and keeps a local backlog of what fails to send. The
 * increase methods send one change at once and, if the call errors, store the amount in
 * UserInfoPrefs counters. The sync methods later resend each stored counter, per subject 1 to 4
 * where subjects apply, and clear a counter only after the server accepts it. syncAllData sets the
 * shared static flag to true before it starts, and any sync callback that errors sets it back to
 * false.
 */
package com.zalvino.student.utils;

import android.content.Context;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @description 数据增量同步的类
 */
public class DataSyncUtil {
    /**
     * The requests are asynchronous, so reading this right after syncAllData returns reflects only
     * errors that have already been delivered.
     */
    public static boolean sIsSyncAllDataOK;
    //同步异步数据
    public static void syncAllData() {
        // Reset before the request so that a failure from an earlier run does not linger.
        sIsSyncAllDataOK = true;
        syncTopicCollection();
    }

    /**
     * 增量更新经验值
     */
    public static void increaseExp(final Context context, final int subject, final int increaseCount) {
        ServerApi.commitComplexRecord(0, increaseCount, subject, 0, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                ToastUtil.showToast(context, e.message_);
                // Keeps the failed amount under its subject so syncUnsubmittedExp can resend it
                // later; nothing is retried here.
                UserInfoPrefs.getInstance().increaseUnsubmittedExp(subject, increaseCount);
            }

            @Override
            public void onNext(ResponseEmptyValue value) {
            }
        });
    }

    /**
     * 同步未提交的经验值
     */
    public static void syncUnsubmittedExp() {
        // Subjects are numbered 1 through 4, and a subject whose stored experience is 0 or less
        // sends nothing.
        for (int subject = 1; subject <= 4; subject++) {
            final int exp = UserInfoPrefs.getInstance().getUnsubmittedExp(subject);
            if (exp > 0) {
                // Copies the loop variable, which changes each pass and so cannot be captured by
                // the anonymous subscriber.
                final int finalSubject = subject;
                ServerApi.commitComplexRecord(0, exp, subject, 0, new ApiExceptionSubscriber<ResponseEmptyValue>() {
                    @Override
                    protected void onError(ApiException e) {
                        sIsSyncAllDataOK = false; //是否同步所有数据
                    }

                    @Override
                    public void onNext(ResponseEmptyValue value) {
                        // The stored value is cleared only on success, so an error leaves it in
                        // place for the next sync.
                        UserInfoPrefs.getInstance().clearUnsubmittedExp(finalSubject);
                    }
                });
            }
        }
    }

    /**
     * 增量更新跳过答题还卡数量
     */
    public static void increaseSkipAnswerCardCount(final Context context) {
        ServerApi.requestAddSkipAnswerCard(1, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                // Records one unsent card for syncSkipAnswerCardCount, matching the 1 sent in the
                // failed request.
                UserInfoPrefs.getInstance().increaseUnsubmittedSkipAnswerCardCount(1);
                ToastUtil.showToast(context, e.message_);
            }

            @Override
            public void onNext(ResponseEmptyValue value) {
            }
        });
    }

    /**
     * 同步未提交的跳过答题卡数量
     */
    public static void syncSkipAnswerCardCount() {
        int skipAnswerCardCount = UserInfoPrefs.getInstance().getUnsubmittedSkipAnswerCardCount();
        // With nothing stored, no request is made and the flag is left untouched.
        if (skipAnswerCardCount <= 0) {
            return;
        }
        ServerApi.requestAddSkipAnswerCard(skipAnswerCardCount, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                sIsSyncAllDataOK = false;
            }

            @Override
            public void onNext(ResponseEmptyValue value) {
                UserInfoPrefs.getInstance().clearUnsubmittedSkipAnswerCardCount();
            }
        });
    }

    /**
     * 增量更新调用浏览过题目数
     */
    public static void increaseBrowsedTopicCount(int subject, int browsedCount) {
        // Below 30 nothing happens, so the caller's count keeps growing. At 30 or more, one batch
        // is credited: the current multiplier from TrainingHelper is added to the subject's unsent
        // interaction, the browsed count is cleared, and every subject's backlog is sent.
        if (browsedCount >= 30) {
            UserInfoPrefs.getInstance().increaseUnsubmittedInteraction(subject, TrainingHelper.getCurrentInteractionIncreaseMultiplier());
            UserInfoPrefs.getInstance().clearBrowsedTopicCount(subject);
            syncInteraction();
        }
    }

    /**
     * 同步未提交的互动值
     */
    public static void syncInteraction() {
        for (int subject = 1; subject <= 4; subject++) {
            final int interaction = UserInfoPrefs.getInstance().getUnsubmittedInteraction(subject);
            if (interaction > 0) {
                final int finalSubject = subject;
                ServerApi.updateInteraction(subject, interaction, new ApiExceptionSubscriber<ResponseEmptyValue>() {
                    @Override
                    protected void onError(ApiException e) {
                        sIsSyncAllDataOK = false;
                    }

                    @Override
                    public void onNext(ResponseEmptyValue value) {
                        UserInfoPrefs.getInstance().clearUnsubmittedInteraction(finalSubject);
                    }
                });
            }
        }
    }

    /**
     * 复位数据库中是否收藏
     */
    private static void syncTopicCollection() {
        New_ServerApi.queryCollection(new OnResult<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                // The server list, even an empty one, replaces the local flags.
                if (data != null) {
                    // The database writes run on a new thread so the callback is not blocked. The
                    // reset must come first so that topics missing from the server list end up
                    // uncollected.
                    new Thread(() -> {
                        DaoManager.getInstance().resetTopicIsCollected();
                        //更新收藏状态
                        for (String topicId : data) {
                            DaoManager.getInstance().updateTopicIsCollected(topicId, true);
                        }
                    }).start();

                }
            }

            @Override
            public void onError(@NotNull ApiException error) {
                sIsSyncAllDataOK = false; //同步数据失败
            }
        });
    }
}
