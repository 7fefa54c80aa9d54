/*
 * Lists problem set entries, each shown either as an image or as numbered text, and reports taps
 * to an optional callback. onCreateViewHolder inflates list_item_task_select into VH, and
 * onBindViewHolder picks which view to show from the item's summary. A listener set through
 * setOnItemClick receives the tapped position.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.carfeel.entity.ProblemSetBean;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

public class TaskSelectedAdapter<T> extends RecyclerView.Adapter {
    private final ArrayList<T> mList;
    private final Activity mActivity;

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Stays null until setOnItemClick is called, and clicks are ignored while it is null.
     */
    TaskSelectedAdapter.onItemClick onItemClick;

    public interface onItemClick {
        void setOnItemClick(int position);

    }

    public TaskSelectedAdapter(ArrayList<T> list, Activity activity) {
        super();
        this.mActivity = activity;
        this.mList = list;
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_task_img) ImageView tv_task_img;
        @BindView(R.id.tv_description) TextView tv_description;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View rootView = layoutInflater.inflate(R.layout.list_item_task_select, parent, false);
        return new VH(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        // Every element is cast to ProblemSetBean, whatever T is.
        ProblemSetBean item = (ProblemSetBean) mList.get(position);
        // Both views are reset on every bind because holders are reused, so a row that showed an
        // image earlier does not keep it when it now holds text.
        vh.tv_task_img.setVisibility(item.getSummary().contains("http") ? View.VISIBLE : View
                .GONE);
        vh.tv_description.setVisibility(!item.getSummary().contains("http") ? View.VISIBLE : View
                .GONE);
        if (item.getSummary().contains("http")) {
            // A summary containing http is passed to GlideHelper as an image URL, with
            // img_default_image as the fallback drawable.
            GlideHelper.loadIntoView(mActivity, item.getSummary(), vh.tv_task_img, R.drawable
                    .img_default_image);
        } else {
            // Numbering starts at 1 because position + 1 is added before the string join: position
            // 0 with summary " Brake " gives 1:Brake.
            vh.tv_description.setText(position + 1 + ":" + item.getSummary().trim());
        }
        vh.itemView.setOnClickListener(v -> {
            if (null != onItemClick)
                onItemClick.setOnItemClick(position);
        });


    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

}
