/*
 * Shows one row per task result. onCreateViewHolder inflates list_item_task_result and wraps it in
 * VH, whose constructor binds the two TextViews through ButterKnife, and onBindViewHolder fills
 * them. Each title comes from the CarfeelExamModule that DaoManager returns for the item's task
 * id, so every bind does one lookup.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.SkillTaskTakeEntity;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.db.DaoManager;

import java.util.ArrayList;

public class TaskResultAdapter<T> extends RecyclerView.Adapter {
    private final ArrayList<T> mList;
    private final Activity mActivity;

    public TaskResultAdapter(ArrayList<T> list, Activity activity) {
        super();
        this.mActivity = activity;
        this.mList = list;
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_task_title) TextView tv_task_title;
        @BindView(R.id.tv_task_result) TextView tv_task_result;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View rootView = layoutInflater.inflate(R.layout.list_item_task_result, parent, false);
        return new VH(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        // Though the class is generic, every element is cast to SkillTaskTakeEntity, so the list
        // must hold only those or binding throws ClassCastException.
        SkillTaskTakeEntity item = (SkillTaskTakeEntity) mList.get(position);
        CarfeelExamModule carfeelExamModule = DaoManager.getInstance().getCarfeelExamModule
                (item.getTask_id());
        // When no module is found for the task id, the title is set to an empty string.
        vh.tv_task_title.setText(carfeelExamModule != null ? carfeelExamModule.getName() :
                "");
        // The wrong count is count minus correct: count 10 and correct 7 show 答错3题,答对7题.
        vh.tv_task_result.setText("答错" + (item.getCount() - item.getCorrect()) + "题," + "答对" +
                item.getCorrect() + "题");


    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

}
