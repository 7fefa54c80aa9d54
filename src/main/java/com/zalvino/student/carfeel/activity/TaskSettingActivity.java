/*
 * A screen opened through start(), which refuses to launch while any of the task's materials has a
 * null or empty sou_set. Otherwise it passes the materials, task id and name, reward figures,
 * ticket data, count and task info as intent extras. onCreate reads every extra back into fields,
 * then sets the layout, colours the status bar white and binds views with ButterKnife.
 */
package com.zalvino.student.carfeel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelTaskInfo;
import com.zalvino.student.api.data.carfeel.TrainTicketsEntity;
import com.zalvino.student.carfeel.entity.CarfeelMaterial;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 任务设置页面
 */

public class TaskSettingActivity extends BaseActivity {
    Activity mActivity;
    ArrayList<CarfeelMaterial> content;
    int taskId;
    String taskName;
    int fraCount;
    TrainTicketsEntity taskData;
    int reward_meadl;
    int reward_money;
    CarFeelTaskInfo carFeelTaskInfo;

    int expend_reward_money;

    public static void start(Activity activity, ArrayList<CarfeelMaterial> content, String name,int taskId,int reward_meadl,int reward_money,
                             int expend_reward_money,TrainTicketsEntity taskData,int fraCount,CarFeelTaskInfo carFeelTaskInfo) {
        // A single material lacking sou_set data blocks the launch. An empty content list leaves
        // the flag true and the screen still opens.
        boolean allHaveData = true;
        for (CarfeelMaterial materialBean:content) {
            if (materialBean.getSou_set() == null || materialBean.getSou_set().size() == 0) {
                allHaveData = false;
            }
        }
        if (!allHaveData) {
            // The toast replaces the navigation, and the caller stays on its current screen.
            ToastUtil.showToast(activity,"当前任务素材资源缺失，请您先培训其他任务");
            return;
        }
        // The extra keys below must match the names this class's onCreate reads.
        Intent intent = new Intent(activity, TaskSettingActivity.class);
        // The ArrayList goes in as a Serializable extra. onCreate reads it back with
        // getSerializableExtra and casts it.
        intent.putExtra("data",content);
        intent.putExtra("taskId",taskId);
        intent.putExtra("taskName",name);
        intent.putExtra("reward_meadl",reward_meadl);
        intent.putExtra("reward_money",reward_money);
        intent.putExtra("expend_reward_money",expend_reward_money);
        intent.putExtra("taskData",taskData);
        intent.putExtra("fraCount",fraCount);
        intent.putExtra("carFeelTaskInfo",carFeelTaskInfo);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setContentView. Any missing int extra falls back to 0, and a
        // missing object extra comes back as null.
        content = (ArrayList<CarfeelMaterial>) getIntent().getSerializableExtra("data");
        taskId = getIntent().getIntExtra("taskId",0);
        reward_meadl = getIntent().getIntExtra("reward_meadl",0);
        reward_money = getIntent().getIntExtra("reward_money",0);
        fraCount = getIntent().getIntExtra("fraCount",0);
        expend_reward_money = getIntent().getIntExtra("expend_reward_money",0);
        taskName = getIntent().getStringExtra("taskName");
        taskData = (TrainTicketsEntity) getIntent().getSerializableExtra("taskData");
        carFeelTaskInfo = (CarFeelTaskInfo) getIntent().getSerializableExtra("carFeelTaskInfo");

        setContentView(R.layout.activity_task_setting);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);

    }

}
