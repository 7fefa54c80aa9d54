/*
 * Shows a dialog, 90% of the screen wide, with the user's current study task or, when there are
 * none, a hint to buy the study privilege. The layout's views are looked up in onCreate, and
 * setTaskList then fills them through refreshData, so the dialog must be created before
 * setTaskList is called. refreshData reads the static task list on MainActivity. It picks the
 * first unfinished task and remembers its id for the go-to-learn button. Each button click either
 * dismisses the dialog or opens another screen and then dismisses it.
 */
package com.zalvino.student.task.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseDialog;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.SubTaskTypeDetails;

import java.util.ArrayList;
import java.util.List;

/*学习期限&学习计划Dialog*/
public class StudyTaskDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept as an Activity because it supplies the window manager for screen metrics, the resources
     * and the context used to start the other screens.
     */
    private Activity mContext;

    private TextView tvMissionTitle;
    private TextView tvMission;
    private LinearLayout llNoMission;
    private TextView tvConfirm;
    private TextView tvCancel;

    private LinearLayout llHaveMission;
    private TextView tvGoToLearn;
    private TextView tvMissionList;

    private ImageView ivCancel;

    private TextView tvPrivilegeTerm;

    /**
     * setTaskList clears this list and copies the caller's elements into it, so later changes to
     * the caller's list do not reach it.
     */
    private List<SubTaskTypeDetails> subTaskTypeDetailsList;

    /**
     * Set to -1 when no unfinished task was found; refreshData sets it and the go-to-learn click
     * passes it on.
     */
    private long needFinishTaskId = -1;

    /**
     * The subject passed along to the task navigation and to the privilege screen.
     */
    private int chooseSubject;


    public StudyTaskDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        subTaskTypeDetailsList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study_task);

        // Dialog width comes from the real screen width: a 1080 px wide screen gives (int)(1080 *
        // 0.9) = 972 px.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参值
        p.width = (int) (dm.widthPixels * 0.9);    //宽度设置为屏幕的0.9
        getWindow().setAttributes(p);     //设置生效
        // The dialog can only be closed through its buttons or the close icon.
        setCanceledOnTouchOutside(false);

        initView();
    }


    private void initView() {
        tvMissionTitle = findViewById(R.id.tv_mission_title);
        tvMission = findViewById(R.id.tv_mission);


        llNoMission = findViewById(R.id.ll_no_mission);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);

        llHaveMission = findViewById(R.id.ll_have_mission);
        tvGoToLearn = findViewById(R.id.tv_go_to_learn);
        tvMissionList = findViewById(R.id.tv_mission_list);
        ivCancel = findViewById(R.id.iv_cancel);

        tvPrivilegeTerm = findViewById(R.id.tv_privilege_term);


        // setOnClickListener also marks a view clickable, so refreshData's later
        // setClickable(false) on the go-to-learn button only holds because it runs after this.
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvGoToLearn.setOnClickListener(this);
        tvMissionList.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

    }


    /**
     * Needs onCreate to have run first, because refreshData writes into the views found by
     * initView.
     */
    public void setTaskList(List<SubTaskTypeDetails> subTaskTypeDetailsList, int chooseSubject) {
        this.subTaskTypeDetailsList.clear();
        this.subTaskTypeDetailsList.addAll(subTaskTypeDetailsList);
        this.chooseSubject = chooseSubject;
        refreshData();
    }


    private void refreshData() {
        //有任务时显示任务列表
        if (MainActivity.subTaskTypeDetailsList.size() > 0) {
            String temp = "";
            needFinishTaskId = -1;

            // Stops at the first task whose finish count is below its total. For example, with
            // tasks at 3/3 and then 1/5, the first pass sets the done text, and the second builds
            // the message with 5 and keeps that task's id.
            for (SubTaskTypeDetails d : MainActivity.subTaskTypeDetailsList) {
                if (d.getFinishCount() < d.getFinishSum()) {

                    //针对刷题和其他任务的显示不同的学习任务
                    if (d.getName().contains("刷题")) {
                        temp = "今天你要去" + d.getName() + "完成" + d.getFinishSum() + "题的训练任务";
                    } else {
                        temp = "今天你要去" + d.getName() + "完成" + d.getFinishSum() + "次的训练任务";
                    }
                    needFinishTaskId = d.getId();
                    break;
                }
                // Runs only for a finished task, so if every task is finished the loop ends with
                // this text and needFinishTaskId stays -1.
                temp = "任务已完成！";
            }

            llNoMission.setVisibility(View.GONE);
            llHaveMission.setVisibility(View.VISIBLE);
            tvMissionTitle.setText("当前任务");
            tvMission.setText(temp);

            /*默认任务显示*/
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_task_left);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMission.setCompoundDrawables(drawable, null, null, null);
            tvMission.setCompoundDrawablePadding(10);

            tvPrivilegeTerm.setVisibility(View.GONE);
            // The remaining days come from the first task in the list; the view is hidden in both
            // branches anyway.
            tvPrivilegeTerm.setText(mContext.getString(R.string.surplus_day, String.valueOf(MainActivity.subTaskTypeDetailsList.get(0).getSurplusDays())));

            // With no unfinished task the button is made unclickable and given the transparent
            // background, so it cannot send -1 to gotoFinishTaskById.
            if (needFinishTaskId == -1) {
                tvGoToLearn.setClickable(false);
                tvGoToLearn.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_golden_transparent);
            } else {
                tvGoToLearn.setClickable(true);
                tvGoToLearn.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_golden);
            }

        } else {
            // An empty static list swaps in the no-task layout, which holds the confirm and cancel
            // buttons.
            llNoMission.setVisibility(View.VISIBLE);
            llHaveMission.setVisibility(View.GONE);

            //设置提示性文字
            tvMissionTitle.setText("温馨提示");
            tvMission.setText("全部打开所有科目的考试线索需要购买学习特权服务。");

            tvPrivilegeTerm.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_cancel: {
                dismiss();
            }
            break;
            case R.id.tv_confirm: {
                StudyPrivilegeActivity.moveToActivity(mContext);
                dismiss();
            }
            break;
            case R.id.tv_go_to_learn: {
                TaskProgressUtils.getInstance().gotoFinishTaskById(needFinishTaskId, mContext, chooseSubject);
                dismiss();
            }
            break;
            case R.id.tv_mission_list: {
                StudyPrivilegeActivity.moveToActivity(mContext, chooseSubject);

                dismiss();
            }
            break;
        }
    }
}
