/*
 * Keeps per-task-type completion counters, the last main task id and a boolean sync flag in one
 * private SharedPreferences file, reached through a lazily created singleton. Callers pass a
 * TaskType, and the public increase, get and clear methods pick a counter key by its numeric id (1
 * to 8), delegating reads and increments to the private per-key helpers. Every counter except id 7
 * grows by reading the stored value and writing it back plus one, while id 7 is written as a whole
 * through increaseAlreadyFinishBrushNum. All writes use apply(), which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.zalvino.student.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvino.student.app.App;
import com.zalvino.student.task.entity.TaskType;

public class TaskProgressPrefs {
    /**
     * Built on the first getInstance call, so App.getInstance() must already return a usable
     * Context by then.
     */
    private static TaskProgressPrefs instance;
    private static final String PREFERENCE_NAME = "task_progress_sp";
    private final SharedPreferences prefs;
    /**
     * These strings are the stored keys; changing one makes previously saved progress read back as
     * its default.
     */
    private final String LAST_MAIN_TASK_ID = "last_main_task_id";
    private final String ALREADY_FINISH_TRAIN_NUM = "ALREADY_FINISH_TRAIN_NUM";
    private final String ALREADY_FINISH_SIMPLE_PK_NUM = "ALREADY_FINISH_SIMPLE_PK_NUM";
    private final String ALREADY_FINISH_DIFFICULT_PK_NUM = "ALREADY_FINISH_DIFFICULT_PK_NUM";
    private final String ALREADY_FINISH_POINT_TOPICS_NUM = "ALREADY_FINISH_POINT_TOPICS_NUM";
    private final String ALREADY_FINISH_TRUE_EXAM_NUM = "ALREADY_FINISH_TRUE_EXAM_NUM";
    private final String ALREADY_FINISH_SPRINT_EXAM_NUM = "ALREADY_FINISH_SPRINT_EXAM_NUM";
    private final String ALREADY_FINISH_BRUSH_TOPICS_NUM = "ALREADY_FINISH_BRUSH_TOPICS_NUM";
    private final String ALREADY_FINISH_CLUE_NUM = "ALREADY_FINISH_CLUE_NUM";
    private final String SYNCHRONIZATION_TIME = "SYNCHRONIZATION_TIME";

    private TaskProgressPrefs() {
        prefs = App.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the single shared instance, creating it on first use; the synchronized modifier
     * stops concurrent first calls from building two.
     */
    public static synchronized TaskProgressPrefs getInstance() {
        if (instance == null) {
            synchronized (TaskProgressPrefs.class) {
                if (instance == null) {
                    instance = new TaskProgressPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * 保存最后的主任务id
     */
    public void saveLastMainTaskId(long id) {
        prefs.edit().putLong(LAST_MAIN_TASK_ID, id).apply();
    }

    /**
     * 获取最后的主任务id
     */
    public long getLastMainTaskId() {
        // Gives 0 when nothing was saved or after clearAllData, so a saved id of 0 looks the same
        // as no id.
        return prefs.getLong(LAST_MAIN_TASK_ID, 0);
    }

    /**
     * Read-modify-write: the stored count plus one is written back, e.g. 3 becomes 4; a missing
     * key counts from 0, so the first call stores 1.
     */
    private void increaseAlreadyFinishTrainNum() {
        int num = getAlreadyFinishTrainNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_TRAIN_NUM, num).apply();
    }

    private int getAlreadyFinishTrainNum() {
        return prefs.getInt(ALREADY_FINISH_TRAIN_NUM, 0);
    }

    private void increaseAlreadyFinishSimplePkNum() {
        int num = getAlreadyFinishSimplePkNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_SIMPLE_PK_NUM, num).apply();
    }

    private int getAlreadyFinishSimplePkNum() {
        return prefs.getInt(ALREADY_FINISH_SIMPLE_PK_NUM, 0);
    }

    private void increaseAlreadyFinishDiffPkNum() {
        int num = getAlreadyFinishDiffPkNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_DIFFICULT_PK_NUM, num).apply();
    }

    private int getAlreadyFinishDiffPkNum() {
        return prefs.getInt(ALREADY_FINISH_DIFFICULT_PK_NUM, 0);
    }

    private void increaseAlreadyFinishPointTopicsNum() {
        int num = getAlreadyFinishPointTopicsNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_POINT_TOPICS_NUM, num).apply();
    }

    private int getAlreadyFinishPointTopicsNum() {
        return prefs.getInt(ALREADY_FINISH_POINT_TOPICS_NUM, 0);
    }

    private void increaseAlreadyFinishTrueExamNum() {
        int num = getAlreadyFinishTrueExamNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_TRUE_EXAM_NUM, num).apply();
    }

    private int getAlreadyFinishTrueExamNum() {
        return prefs.getInt(ALREADY_FINISH_TRUE_EXAM_NUM, 0);
    }

    private void increaseAlreadyFinishSprintExamNum() {
        int num = getAlreadyFinishSprintExamNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_SPRINT_EXAM_NUM, num).apply();
    }

    private int getAlreadyFinishSprintExamNum() {
        return prefs.getInt(ALREADY_FINISH_SPRINT_EXAM_NUM, 0);
    }

    /**
     * Overwrites the brush-topics counter with num instead of adding to it: a stored 5 with num 2
     * leaves 2.
     */
    public void increaseAlreadyFinishBrushNum(int num) {
        prefs.edit().putInt(ALREADY_FINISH_BRUSH_TOPICS_NUM, num).apply();
    }

    private int getAlreadyFinishBrushNum() {
        return prefs.getInt(ALREADY_FINISH_BRUSH_TOPICS_NUM, 0);
    }
  private void increaseAlreadyFinishClueNum() {
        int num = getAlreadyFinishClueNum();
        num++;
        prefs.edit().putInt(ALREADY_FINISH_CLUE_NUM, num).apply();
    }

    private int getAlreadyFinishClueNum() {
        return prefs.getInt(ALREADY_FINISH_CLUE_NUM, 0);
    }
    /**
     * Stores a boolean under the SYNCHRONIZATION_TIME key; getSynchroization reads it back as
     * false when it was never set.
     */
    public void isSynchroization(boolean isSync){
        prefs.edit().putBoolean(SYNCHRONIZATION_TIME, isSync).apply();
    }
    public boolean getSynchroization(){
        return prefs.getBoolean(SYNCHRONIZATION_TIME, false);
    }


    /**
     * Maps TaskType.id to its counter and adds one; id 7 and any id outside 1..8 change nothing,
     * and a null type throws NullPointerException at type.id.
     */
    public void increaseAlreadyFinishNum(TaskType type) {
        if (type.id == 1) {
            increaseAlreadyFinishTrainNum();
        } else if (type.id == 2) {
            increaseAlreadyFinishSimplePkNum();
        } else if (type.id == 3) {
            increaseAlreadyFinishDiffPkNum();
        } else if (type.id == 4) {
            increaseAlreadyFinishPointTopicsNum();
        } else if (type.id == 5) {
            increaseAlreadyFinishTrueExamNum();
        } else if (type.id == 6) {
            increaseAlreadyFinishSprintExamNum();
        } else if (type.id == 7) {
            // 刷题数量通过 increaseAlreadyFinishBrushNum 直接设置
        } else if (type.id == 8) {
            increaseAlreadyFinishClueNum();
        }
    }

    /**
     * Uses the same id mapping, but id 7 reads the value set by increaseAlreadyFinishBrushNum, and
     * any other id outside 1..8 returns 1 rather than 0, e.g. id 9 yields 1 even with nothing
     * stored.
     */
    public int getAlreadyFinishNum(TaskType type) {
        if (type.id == 1) {
           return getAlreadyFinishTrainNum();
        } else if (type.id == 2) {
          return getAlreadyFinishSimplePkNum();
        } else if (type.id == 3) {
            return getAlreadyFinishDiffPkNum();
        } else if (type.id == 4) {
           return getAlreadyFinishPointTopicsNum();
        } else if (type.id == 5) {
          return getAlreadyFinishTrueExamNum();
        } else if (type.id == 6) {
            return getAlreadyFinishSprintExamNum();
        } else if (type.id == 7) {
            return getAlreadyFinishBrushNum();
        } else if (type.id == 8) {
          return getAlreadyFinishClueNum();
        }else {
            return 1;
        }
    }

    /**
     * Writes 0 instead of removing the key, so later reads give 0 just as for a never-set counter;
     * unknown ids leave every key untouched.
     */
    public void clearCacheNum(TaskType type) {
        if (type.id == 1) {
            prefs.edit().putInt(ALREADY_FINISH_TRAIN_NUM, 0).apply();
        } else if (type.id == 2) {
            prefs.edit().putInt(ALREADY_FINISH_SIMPLE_PK_NUM, 0).apply();
        } else if (type.id == 3) {
            prefs.edit().putInt(ALREADY_FINISH_DIFFICULT_PK_NUM, 0).apply();
        } else if (type.id == 4) {
            prefs.edit().putInt(ALREADY_FINISH_POINT_TOPICS_NUM, 0).apply();
        } else if (type.id == 5) {
            prefs.edit().putInt(ALREADY_FINISH_TRUE_EXAM_NUM, 0).apply();
        } else if (type.id == 6) {
            prefs.edit().putInt(ALREADY_FINISH_SPRINT_EXAM_NUM, 0).apply();
        } else if (type.id == 7) {
            prefs.edit().putInt(ALREADY_FINISH_BRUSH_TOPICS_NUM, 0).apply();
        } else if (type.id == 8) {
            prefs.edit().putInt(ALREADY_FINISH_CLUE_NUM, 0).apply();
        }
    }

    /**
     * 清除所有SharedPreference中的进度数据
     */
    public void clearAllData() {
        // clear() removes every key in this file, not only the counters, so getLastMainTaskId then
        // returns 0 and getSynchroization returns false.
        prefs.edit().clear().apply();
    }
}
