/*
 * Stores and restores per-user, per-subject records of finished question sessions so that a
 * student can be offered a review later. Save methods build a TopicsReviewMsg tagged with an
 * integer type: 1 training, 2 and 3 match, 4 and 5 exam, 7 insure lesson, 8 browse lesson, 9
 * learning summary. They serialize lists and maps to JSON with Gson and pass the record to
 * DaoManager. Check methods look a record up by type, user id and the last selected subject. For
 * types 1 to 6 a pop-up offers the review, and a click parses the JSON on a background thread and
 * opens the matching review screen, with one static loading dialog shared across these steps.
 */
package com.zalvino.student.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.common.widget.TopicsReviewPopWindow;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.ExamReviewTopicsActivity;
import com.zalvino.student.match.view.MatchErrorReviewActivity;
import com.zalvino.student.misc.view.LoadingDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.view.LearningSummaryRecordMap;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.training.view.TrainingReviewActivity;

import java.util.List;
import java.util.Map;

public class TopicsReviewUtils {

    /**
     * Shared loading dialog built from the Context of the first showDialog call. dismissDialog
     * sets it back to null, so the next showDialog builds a new one from the caller's Context.
     */
    private static LoadingDialog mLoadingDialog;

    /**
     * 检查是否有训练做题回顾
     */
    public static void checkTrainingTopicsReview(Context context) {
        checkTopicsReview(context, 1);
    }

    /**
     * 检查是否有比赛错题回顾
     */
    public static void checkMatchTopicsReview(int matchType, Context context) {
        // Match type 1 maps to record type 2, and every other match type maps to 3, matching
        // saveMatchTopicReviewData.
        checkTopicsReview(context, matchType == 1 ? 2 : 3);
    }

    /**
     * 检查是否有模拟考试回顾
     */
    public static void checkSimExamTopicsReview(Context context) {
        checkTopicsReview(context, 4);
    }

    /**
     * 检查是否有冲刺考试回顾
     */
    public static void checkSprintExamTopicsReview(Context context) {
        checkTopicsReview(context, 5);
    }

    /**
     * 检查是否有重点试题回顾
     */
    public static void checkKeyTopicsReview(Context context) {
        checkTopicsReview(context, 6);
    }

    /**
     * 获取上次做的押题数据
     *
     * @return
     */
    public static TopicsReviewMsg checkLastInsureTopicsReview() {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            // Type 7 records are read as a list because several may be stored, and the newest is
            // picked below.
            List<TopicsReviewMsg> msgList = DaoManager.getInstance().getTopicsReviewMsgListByType(7, userInfo.user_id, subject);
            if (msgList != null && msgList.size() > 0) {
                long createTime = 0;
                int index = 0;
                // Keeps the index with the largest createTime. The comparison is strict, so ties
                // keep the earlier entry: times 5, 9, 9 give index 1. If no time exceeds 0, index
                // 0 is returned.
                for (int i = 0; i < msgList.size(); i++) {
                    if (createTime < msgList.get(i).getCreateTime()) {
                        createTime = msgList.get(i).getCreateTime();
                        index = i;

                    }
                }

                return msgList.get(index);
            }

        }
        return null;
    }

    /**
     * 获取课堂当前最新的浏览题库数据
     *
     * @return
     */
    public static TopicsReviewMsg checkBrowseTopicsReview(String lessonId) {
        return TopicsReviewUtils.getTopicsReview(8, lessonId);
    }

    /**
     * 检查是否需要回顾
     */
    private static void checkTopicsReview(Context context, int type) {
        // The dialog covers only the synchronous database lookup and is dismissed at the end of
        // this method, whether or not a record was found.
        showDialog(context);
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            TopicsReviewMsg msg = DaoManager.getInstance().getTopicsReviewMsg(type, userInfo.user_id, subject);
            if (msg != null) {
                // The pop-up is shown only when a stored record exists for this type, user and
                // subject; otherwise the call has no visible effect.
                showReviewWindow(context, msg);
            }
        }

        dismissDialog();
    }

    /**
     * Looks up by lesson as well as by type, user and subject. It returns null when no user is
     * stored.
     */
    public static TopicsReviewMsg getTopicsReview(int type, String lessonId) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        if (userInfo != null) {
            return DaoManager.getInstance().getTopicsReviewMsg(type, userInfo.user_id, subject, lessonId);
        } else {
            return null;
        }
    }

    /**
     * 获取未浏览的学习总结数据
     * @param subject
     * @param createTime
     * @return
     */
    public static LearningSummaryRecordMap getUnSweepSummaryData(int subject, String createTime) {
        LearningSummaryRecordMap summaryRecordMap = null;
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            // The summary record's JSON is kept in the answer-map field.
            TopicsReviewMsg msg = DaoManager.getInstance().getTopicsReviewMsg(9, userInfo.user_id, subject);
            if (msg == null) {
                return summaryRecordMap;
            }
            String data = msg.getAnswerRecordMapStr();
            if (!TextUtils.isEmpty(data)) {
                summaryRecordMap = new Gson().fromJson(data, LearningSummaryRecordMap.class);
                // A stored summary is discarded only when both timestamps are non-empty and
                // differ. For example, stored updateTime "A" with createTime "B" deletes the
                // record and returns null. If either value is empty, the parsed summary is
                // returned as is.
                if (!TextUtils.isEmpty(createTime) && !TextUtils.isEmpty(summaryRecordMap.updateTime) && !summaryRecordMap.updateTime.equals(createTime)) {
                    DaoManager.getInstance().deleteTopicsReviewMsg(msg);
                    summaryRecordMap = null;
                }
            }
        }

        return summaryRecordMap;
    }

    private static void showReviewWindow(Context context, TopicsReviewMsg msg) {
        TopicsReviewPopWindow popWindow = new TopicsReviewPopWindow(context);
        // A click opens the review. If that throws synchronously, the record is deleted so it is
        // not offered again, the dialog is closed and a failure toast is shown.
        popWindow.setOnMyClickListener(() -> {
            try {
                checkGotoActivity(context, msg);
            } catch (Exception e) {
                DaoManager.getInstance().deleteTopicsReviewMsg(msg);
                dismissDialog();
                e.printStackTrace();
                ToastUtil.showToast(context, "做题回顾加载失败");
            }
        });
        popWindow.show();
    }

    private static void checkGotoActivity(Context context, TopicsReviewMsg msg) throws Exception {
        showDialog(context);
        // JSON parsing runs on a ThreadManager worker. dismissDialog below runs right after the
        // task is queued, not after the parsing finishes.
        ThreadManager.getInstance().execute(() -> {
            try {
                int type = msg.getType();
                Gson gson = new Gson();
                List<SubmitTrainRecord.TopicInfo> topicInfos = gson.fromJson(msg.getAnsweredTopicListStr(), new TypeToken<List<SubmitTrainRecord.TopicInfo>>() {
                }.getType());

                // Training reviews need only the answered-topic list, so the answer map is not
                // parsed for type 1.
                if (type == 1) {//训练
                    TrainingReviewActivity.intentTo(context, topicInfos);
                    return;
                }
                Map<Integer, AnswerRecord> answerMap = gson.fromJson(msg.getAnswerRecordMapStr(), new TypeToken<Map<Integer, AnswerRecord>>() {
                }.getType());
                // Match types 2 and 3 need the answered list and the answer map, but not the full
                // topic list.
                if (type == 2 || type == 3) {//比赛
                    MatchErrorReviewActivity.intentTo(context, topicInfos, answerMap);
                    return;
                }

                //模拟和冲刺
                List<Topic> allTopics = gson.fromJson(msg.getAllTopicIdListStr(), new TypeToken<List<Topic>>() {
                }.getType());
                // For the remaining types, such as 4 and 5, nothing is opened when the full topic
                // list is null or empty.
                if (allTopics != null && allTopics.size() > 0) {
                    ExamReviewTopicsActivity.intentTo(context, allTopics, topicInfos, answerMap);
                }
            } catch (Exception e) {
                // Any parse or launch failure deletes the record, and the toast is posted to the
                // main looper because this code runs on a worker thread.
                DaoManager.getInstance().deleteTopicsReviewMsg(msg);
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(context, "做题回顾加载失败"));
            }
        });

        dismissDialog();
    }

    /**
     * 保存训练做题数据
     *
     * @param topicInfos
     */
    public static void saveTrainingTopicReviewData(List<SubmitTrainRecord.TopicInfo> topicInfos) {
        // Nothing is saved for a null or empty list.
        if (topicInfos == null || topicInfos.size() <= 0) {
            return;
        }
        TopicsReviewMsg msg = new TopicsReviewMsg();
        msg.setType(1);//训练
        //todo 用户信息为空怎么处理
        msg.setUserId(UserInfoPrefs.getInstance().getUserInfo().user_id);
        Gson gson = new Gson();
        // Stored as JSON and read back by checkGotoActivity with a TypeToken of
        // List<SubmitTrainRecord.TopicInfo>.
        msg.setAnsweredTopicListStr(gson.toJson(topicInfos));
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        msg.setSubject(subject);
        DaoManager.getInstance().saveTopicsReviewMsg(msg);
    }

    /**
     * 保存比赛做题数据
     *
     * @param matchType
     * @param topicInfos
     * @param answerMap
     */
    public static void saveMatchTopicReviewData(int matchType, List<SubmitTrainRecord.TopicInfo> topicInfos,
                                                Map<Integer, AnswerRecord> answerMap) {
        // Both the answered list and the answer map must be non-empty, because the match review
        // reads both.
        if (topicInfos == null || topicInfos.size() <= 0 || answerMap == null || answerMap.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        TopicsReviewMsg msg = new TopicsReviewMsg();
        msg.setType(matchType == 1 ? 2 : 3);
        // Falls back to user id 0 when no user is stored.
        msg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 : UserInfoPrefs.getInstance().getUserInfo().user_id);
        msg.setAnsweredTopicListStr(gson.toJson(topicInfos));
        msg.setAnswerRecordMapStr(gson.toJson(answerMap));
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        msg.setSubject(subject);
        DaoManager.getInstance().saveTopicsReviewMsg(msg);
    }

    /**
     * 保存考试做题数据
     *
     * @param examType   //4模拟 5冲刺
     * @param topicInfos
     * @param answerMap
     * @param allTopics
     */
    public static void saveExamTopicReviewData(int examType, List<SubmitTrainRecord.TopicInfo> topicInfos,
                                               Map<Integer, AnswerRecord> answerMap, List<Topic> allTopics) {
        // Exam records require a stored user and all three collections to be non-empty, because
        // checkGotoActivity needs the full topic list to open the exam review.
        if (UserInfoPrefs.getInstance().getUserInfo() == null || topicInfos == null || topicInfos.size() <= 0 ||
                answerMap == null || answerMap.size() <= 0 || allTopics == null || allTopics.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        TopicsReviewMsg msg = new TopicsReviewMsg();
        msg.setType(examType);
        msg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 : UserInfoPrefs.getInstance().getUserInfo().user_id);
        msg.setAnsweredTopicListStr(gson.toJson(topicInfos));
        msg.setAnswerRecordMapStr(gson.toJson(answerMap));
        // The full topic list is stored so that checkGotoActivity can rebuild the exam review with
        // ExamReviewTopicsActivity.
        msg.setAllTopicIdListStr(gson.toJson(allTopics));
        int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        msg.setSubject(subject);
        DaoManager.getInstance().saveTopicsReviewMsg(msg);
    }

    /**
     * 保存押题做题数据
     *
     * @param lastPosition 上次做题的位置
     */
    public static void saveInsureTopicReviewData(String lessonId, int lastPosition) {
        TopicsReviewMsg msg = new TopicsReviewMsg();
        msg.setType(7);
        msg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 : UserInfoPrefs.getInstance().getUserInfo().user_id);
        msg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        // createTime lets checkLastInsureTopicsReview pick the newest record when several exist.
        msg.setCreateTime(System.currentTimeMillis());
        msg.setLessonId(lessonId);
        msg.setLastPosition(lastPosition);
        // Insure and browse records go through saveInsureTopicsReviewMsg instead of
        // saveTopicsReviewMsg. Both store the lesson id and the last answered position.
        DaoManager.getInstance().saveInsureTopicsReviewMsg(msg);
    }

    /**
     * 保存课堂浏览题库数据
     *
     * @param lastPosition 上次做题的位置
     */
    public static void saveBrowseTopicReviewData(String lessonId, int lastPosition) {
        if (UserInfoPrefs.getInstance().getUserInfo() == null) {
            return;
        }
        TopicsReviewMsg msg = new TopicsReviewMsg();
        // Browse records (type 8) are read back per lesson by checkBrowseTopicsReview.
        msg.setType(8);
        msg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 : UserInfoPrefs.getInstance().getUserInfo().user_id);
        msg.setSubject(UserInfoPrefs.getInstance().getLastSelectedSubject());
        msg.setLessonId(lessonId);
        msg.setLastPosition(lastPosition);
        msg.setCreateTime(System.currentTimeMillis());
        DaoManager.getInstance().saveInsureTopicsReviewMsg(msg);
    }

    /**
     * 保存待浏览的学科数据
     *
     * @param subject
     * @param summaryRecordMap
     */
    public static void saveLearnSummaryData(int subject, LearningSummaryRecordMap summaryRecordMap) {
        TopicsReviewMsg msg = new TopicsReviewMsg();
        Gson gson = new Gson();
        msg.setType(9);
        // When no user is stored, the user id is left at the record's default value.
        if (UserInfoPrefs.getInstance().getUserInfo() != null) {
            msg.setUserId(UserInfoPrefs.getInstance().getUserInfo() == null ? 0 : UserInfoPrefs.getInstance().getUserInfo().user_id);
        }

        msg.setSubject(subject);
        // Serialized into the answer-map field, which getUnSweepSummaryData parses back as
        // LearningSummaryRecordMap.
        msg.setAnswerRecordMapStr(gson.toJson(summaryRecordMap));
        msg.setCreateTime(System.currentTimeMillis());
        DaoManager.getInstance().saveTopicsReviewMsg(msg);
    }

    private static void showDialog(Context context) {
        // Reuses the existing dialog if one is still open, so nested show calls share one
        // instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }

        mLoadingDialog.show();
    }

    private static void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
