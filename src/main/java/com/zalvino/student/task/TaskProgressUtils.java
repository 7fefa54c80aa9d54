/*
 * Shows a daily task reminder banner and keeps task progress up to date, working on the shared
 * static list MainActivity.subTaskTypeDetailsList. setTaskRemindUI picks the first unfinished
 * entry in that list for the banner text and wires the banner's buttons to open that task's
 * screen. checkTaskUpdateProgress adds to a per-type count cached in TaskProgressPrefs and writes
 * the finish state into the matching list entry in place. It then sends the cached total to the
 * server and clears the cache once the server accepts it. Both navigation and screen matching
 * choose by substrings of the TaskType name.
 */
package com.zalvino.student.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.exam.view.ExamActivity;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.TaskProgressPrefs;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.training.view.TrainingStartActivity2;

public class TaskProgressUtils {

    public final static String TAG = TaskProgressUtils.class.getSimpleName();

    /**
     * Lazily created shared instance; the class keeps no state of its own, since progress lives in
     * the shared list and in TaskProgressPrefs.
     */
    private static TaskProgressUtils instance;

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static synchronized TaskProgressUtils getInstance() {
        if (instance == null) {
            synchronized (TaskProgressUtils.class) {
                if (instance == null) {
                    instance = new TaskProgressUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 设置任务提醒提示条
     *
     * @param activity
     * @param styleId
     */
    public void setTaskRemindUI(@NonNull Activity activity, int styleId) {
        // The activity's layout must contain rl_task, tv_task, tv_close and tv_do_task, because
        // each is used without a null check.
        RelativeLayout rl_task = activity.findViewById(R.id.rl_task);
        // The banner is shown only when the shared list has entries; an empty list hides it.
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            rl_task.setVisibility(View.VISIBLE);
            TextView tv_task = activity.findViewById(R.id.tv_task);
            TextView tv_close = activity.findViewById(R.id.tv_close);
            TextView tv_do_task = activity.findViewById(R.id.tv_do_task);
            // Styling depends on the activity's class name: any name containing "Match" gets the
            // match drawable and text colours, and every other activity gets the training look.
            if (activity.getLocalClassName().contains("Match")) {
                rl_task.setBackgroundResource(R.drawable.selector_fillet_match_task_bg);
                tv_task.setTextColor(Color.parseColor("#FEBD2D"));
                tv_close.setTextColor(Color.parseColor("#A7A5AB"));
                tv_do_task.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                rl_task.setBackgroundResource(R.drawable.selector_fillet_match_training_bg);
                tv_task.setTextColor(Color.parseColor("#B97A25"));
                tv_close.setTextColor(Color.parseColor("#666666"));
                tv_do_task.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // Picks the first entry in list order whose finishCount is below finishSum. For
            // example, with entries at 3/3 then 1/5, the second entry is chosen and the text
            // quotes its target of 5. Names containing "刷题" get the "题" unit and all others get
            // "次".
            String content = "";
            long id = 0;
            for (SubTaskTypeDetails s : MainActivity.subTaskTypeDetailsList) {
                if (s.getFinishCount() < s.getFinishSum()) {
                    if (s.getName().contains("刷题")) {
                        content = "今日任务提醒：今天你要去" + s.getName() + "完成" + s.getFinishSum() + "题的训练任务";
                    } else {
                        content = "今日任务提醒：今天你要去" + s.getName() + "完成" + s.getFinishSum() + "次的训练任务";
                    }
                    id = s.getId();
                    break;
                }
            }
            // When every entry is finished, the fallback text is shown and id stays 0, so the
            // button then routes with id 0.
            if (TextUtils.isEmpty(content)) {
                content = "暂无任务";
            }
            tv_task.setText(content);
            // Copied into an effectively final local so that the click lambda can capture it.
            long finalId = id;
            tv_do_task.setOnClickListener(v -> {
                // If this activity is already the task's destination, only a toast is shown and
                // the activity stays open.
                boolean isCurrentTaskActivity = checkIsCurrentTaskActivity(finalId, activity);
                if (isCurrentTaskActivity) {
                    ToastUtil.showToast(activity, "您已在本次任务所在的地方");
                    return;
                }
                // Otherwise the task screen is opened first and this activity is finished
                // afterwards, so going back does not return to it.
                gotoFinishTaskById(finalId, activity, styleId);
                activity.finish();
            });
            // Closing only hides the banner; the list is untouched, so the next setTaskRemindUI
            // call shows it again.
            tv_close.setOnClickListener(v -> {
                rl_task.setVisibility(View.GONE);
            });
        } else {
            rl_task.setVisibility(View.GONE);
        }
    }

    /**
     * 检查任务更新进度
     *
     * @param taskType
     */
    public void checkTaskUpdateProgress(TaskType taskType) {
        // Records one unit of progress.
        checkUpdate(taskType, 1);
    }

    /**
     * 检查刷题任务更新进度
     *
     * @param taskType
     */
    public void checkTaskUpdateProgress(TaskType taskType, int count) {
        // Records several units at once; only id 7 uses count, and every other type still advances
        // by one.
        checkUpdate(taskType, count);
    }


    /**
     * Updates only the first entry whose id equals taskType.id and that is not yet marked
     * finished. Unmatched types, and types whose entry is already finished, change nothing and
     * send nothing.
     */
    private void checkUpdate(TaskType taskType, int count) {
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            for (SubTaskTypeDetails s : MainActivity.subTaskTypeDetailsList) {
                if (taskType.id == s.getId() && !s.isFinish()) {     // 匹配任务信息，并且任务没有显示完成
                    if (taskType.id == 7) {   // 刷题
                        TaskProgressPrefs.getInstance().increaseAlreadyFinishBrushNum(count);
                    } else {
                        TaskProgressPrefs.getInstance().increaseAlreadyFinishNum(taskType);
                    }
                    // The cached total is clamped into finishCount. With finishSum 5, a total of 6
                    // marks the entry finished with finishCount 5, while a total of 3 leaves it
                    // unfinished with finishCount 3. Screens reading the shared list see the
                    // change only when they rebind.
                    int alreadyFinishNum = TaskProgressPrefs.getInstance().getAlreadyFinishNum(taskType);
                    Log.e(TAG, "任务：" + taskType.name + " 完成进度：" + alreadyFinishNum + " 目标：" + s.getFinishSum());
                    if (alreadyFinishNum >= s.getFinishSum()) {
                        s.setFinish(true);
                        s.setFinishCount(s.getFinishSum());
                    } else {
                        s.setFinish(false);
                        s.setFinishCount(alreadyFinishNum);
                    }
                    // The server receives the unclamped cached total, not finishCount.
                    updateTaskProgress(taskType, s, alreadyFinishNum);
                    break;
                }
            }
        }
    }

    /**
     * 更新该类型任务的完成进度到服务端
     *
     * @param alreadyFinishNum
     */
    private void updateTaskProgress(TaskType taskType, SubTaskTypeDetails s, int alreadyFinishNum) {
        // Asynchronous request keyed by the entry's taskId and step serial number. A failure is
        // only logged and the cached count is kept.
        ServerApi.updateTaskProgress(s.getTaskId(), s.getStepSerialNumber(), alreadyFinishNum, new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException e) {
                Log.e(TAG, "任务进度更新失败：" + e.message_);
            }

            @Override
            public void onNext(ResponseEmptyValue responseEmptyValue) {
                Log.e(TAG, "任务进度更新成功");
                // The cache for this type is cleared only after the server accepts the update.
                TaskProgressPrefs.getInstance().clearCacheNum(taskType);
            }
        });
    }

    /**
     * 跳转到完成任务的所在Activity
     *
     * @param id
     */
    public void gotoFinishTaskById(long id, Context context, int styleId) {
        // Tests the type's name against substrings in order, and the first match wins; a name
        // matching none opens nothing. Both PK variants open the same prepare screen, with mode 1
        // or 2. styleId is passed only to screens that take it.
        TaskType taskType = TaskType.getTaskType(id);
        if (taskType.name.contains("训练场")) {
            TrainingStartActivity2.intentTo(context);
        } else if (taskType.name.contains("普通PK")) {
            MatchSinglePrepareNewActivity.intentTo(context, styleId, 1);
        } else if (taskType.name.contains("魔鬼PK")) {
            MatchSinglePrepareNewActivity.intentTo(context, styleId, 2);
        } else if (taskType.name.contains("重点题")) {
            KeyTopicsStartActivity.intentTo(context, styleId);
        } else if (taskType.name.contains("全真考场")) {
            ExamSimulationActivity.intentTo(context, styleId);
        } else if (taskType.name.contains("冲刺考场")) {
            ExamSprintActivity.intentTo(context, styleId);
        } else if (taskType.name.contains("考前刷题")) {
            ExamActivity.intentTo(context);
        } else if (taskType.name.contains("线索")) {
            ClueActivity.intentTo(context);
        }
    }

    /**
     * 判断打开activity是否是当前完成任务的界面
     *
     * @param id
     * @return
     */
    private boolean checkIsCurrentTaskActivity(long id, Activity activity) {
        // Only training and PK types are compared with the current activity's class name; every
        // other type returns false, so the banner always navigates for them.
        TaskType taskType = TaskType.getTaskType(id);
        if (taskType.name.contains("训练场")) {
            return activity.getLocalClassName().contains("TrainingStart");
        } else if (taskType.name.contains("普通PK") || taskType.name.contains("魔鬼PK")) {
            return activity.getLocalClassName().contains("MatchSinglePrepare");
        }
        return false;
    }
}
