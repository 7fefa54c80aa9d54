/*
 * Shows one row per tag string, each with its own nested list. Binding a row sets the tag text and
 * fills the inner RecyclerView with a TaskProgressAdapter over the list that mTaskProgressList
 * holds for that tag. The upload button only shows a toast. Row order follows mList, while the map
 * only supplies the contents.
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

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.carfeel.xrecyclerview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SkillTaskProgressAdapter extends RecyclerView.Adapter {
    private final ArrayList<String> mList;
    private final Activity mActivity;
    /**
     * Keyed by the same strings as mList; a tag with no entry gives a null list, which
     * TaskProgressAdapter counts as zero rows.
     */
    private final HashMap<String, ArrayList<CarFeelSkillInfo>> mTaskProgressList;

    public SkillTaskProgressAdapter(Activity activity,ArrayList<String> list,HashMap<String, ArrayList<CarFeelSkillInfo>> taskProgressList) {
        this.mActivity = activity;
        this.mList = list;
        this.mTaskProgressList = taskProgressList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_skill_task_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        String tag=mList.get(position);
        vh.tv_tag.setText(tag);
        vh.tv_skill_upload.setOnClickListener(v -> {
            ToastUtil.showToast(mActivity,"等待研发...");
        });
        // A new layout manager and adapter are made on every bind, so a reused row never shows the
        // previous tag's tasks.
        vh.ry_task.setLayoutManager(new CustomLinearLayoutManager(mActivity));
        vh.ry_task.setAdapter(new TaskProgressAdapter(mActivity,mTaskProgressList.get(tag)));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag)
        TextView tv_tag;
        @BindView(R.id.ry_task)
        RecyclerView ry_task;
        @BindView(R.id.tv_skill_upload)
        TextView tv_skill_upload;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
