/*
 * RecyclerView adapter that lists SubTaskTypeDetails as checklist rows. Each row shows the task
 * name, the target with a unit chosen from the TaskType name, and either the remaining amount or a
 * completed state. Finished rows are shown struck through and greyed, and addAll replaces the
 * whole contents and redraws.
 */
package com.zalvino.student.task.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.entity.TaskType;

import java.util.ArrayList;
import java.util.List;

public class StudyTaskAdapter extends RecyclerView.Adapter<StudyTaskAdapter.StudyTaskViewHolder> {

    /**
     * The adapter owns this list, and addAll copies elements into it.
     */
    private List<SubTaskTypeDetails> list = new ArrayList<>();

    @NonNull
    @Override
    public StudyTaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StudyTaskViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(StudyTaskViewHolder.ITEM_RESOURCE, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudyTaskViewHolder studyTaskViewHolder, int i) {
        // Only the last position hides its divider line.
        studyTaskViewHolder.bind(list.get(i), i == list.size() - 1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears, copies and refreshes every row; an empty list acts like clear().
     */
    public void addAll(List<SubTaskTypeDetails> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    public class StudyTaskViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.item_study_task;

        private ImageView iv_task_state;
        private TextView tv_task_name;
        private TextView tv_task_count;
        private TextView tv_task_surplus_count;
        private View view_line;

        public StudyTaskViewHolder(View view) {
            super(view);
            iv_task_state = view.findViewById(R.id.iv_task_state);
            tv_task_name = view.findViewById(R.id.tv_task_name);
            tv_task_count = view.findViewById(R.id.tv_task_count);
            tv_task_surplus_count = view.findViewById(R.id.tv_task_surplus_count);
            view_line = view.findViewById(R.id.view_line);
        }

        public void bind(SubTaskTypeDetails subTaskTypeDetails, boolean isLast) {
            showTextByType(subTaskTypeDetails);
            TextViewUtils.setTextOrEmpty(tv_task_name, subTaskTypeDetails.getName());
            // The divider is set both ways because recycled holders may have been the last row
            // before.
            view_line.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }

        private void showTextByType(SubTaskTypeDetails subTaskTypeDetails) {
            // Both texts start empty, so a type whose name matches no branch shows a blank target
            // and blank remaining text.
            String tv_task_count_text = "", tv_task_surplus_count_text = "";
            TaskType taskType = TaskType.getTaskType(subTaskTypeDetails.getId());
            // The unit is chosen by name substring: training and PK use "次", the three exam kinds
            // use "场", "考前刷题" uses "题" and "线索" uses "条". For example, a training task with
            // finishSum 5 and finishCount 2 shows "5次" and "剩余3次".
            if (taskType.name.contains("训练场") || taskType.name.contains("普通PK") || taskType.name.contains("魔鬼PK")) {
                tv_task_count_text = subTaskTypeDetails.getFinishSum() + "次";
                tv_task_surplus_count_text = "剩余" + (subTaskTypeDetails.getFinishSum() - subTaskTypeDetails.getFinishCount()) + "次";
            } else if (taskType.name.contains("重点题") || taskType.name.contains("全真考场") || taskType.name.contains("冲刺考场")) {
                tv_task_count_text = subTaskTypeDetails.getFinishSum() + "场";
                tv_task_surplus_count_text = "剩余" + (subTaskTypeDetails.getFinishSum() - subTaskTypeDetails.getFinishCount()) + "场";
            } else if (taskType.name.contains("考前刷题")) {
                tv_task_count_text = subTaskTypeDetails.getFinishSum() + "题";
                tv_task_surplus_count_text = "剩余" + (subTaskTypeDetails.getFinishSum() - subTaskTypeDetails.getFinishCount()) + "题";
            } else if (taskType.name.contains("线索")) {
                tv_task_count_text = subTaskTypeDetails.getFinishSum() + "条";
                tv_task_surplus_count_text = "剩余" + subTaskTypeDetails.getFinishSum() + "条";
            }

            TextViewUtils.setTextOrEmpty(tv_task_count, tv_task_count_text);
            // Each branch sets the icon, strike-through and all three colours, so a recycled
            // holder never keeps the look of its previous row. Clearing the flag with & ~ and
            // setting it with | leaves the other paint flags untouched.
            if (!subTaskTypeDetails.isFinish()) {
                iv_task_state.setBackgroundResource(R.drawable.ic_task_un_finish);
                tv_task_name.setPaintFlags(tv_task_name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tv_task_count.setPaintFlags(tv_task_count.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tv_task_surplus_count.setText(tv_task_surplus_count_text);
                tv_task_name.setTextColor(Color.parseColor("#333333"));
                tv_task_count.setTextColor(Color.parseColor("#333333"));
                tv_task_surplus_count.setTextColor(Color.parseColor("#999999"));
            } else {
                iv_task_state.setBackgroundResource(R.drawable.ic_task_finish);
                tv_task_name.setPaintFlags(tv_task_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_task_count.setPaintFlags(tv_task_count.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Finished rows ignore the computed remaining text and show a fixed completed
                // label instead.
                tv_task_surplus_count.setText("已完成");
                tv_task_name.setTextColor(Color.parseColor("#E0E0E0"));
                tv_task_count.setTextColor(Color.parseColor("#E0E0E0"));
                tv_task_surplus_count.setTextColor(Color.parseColor("#E0E0E0"));
            }
        }
    }
}
