/*
 * Shows one row per task from a list of CarFeelTaskInfo. Each bind turns progress and ratio into a
 * score out of 10. It then shows either the points still missing or a finished text, the practice
 * count and a colored tag picked from level. Row taps are reported with their position through
 * OnOtemClickListener. Rows are inflated from mActivity and bound by VH through ButterKnife.
 */
package com.zalvino.student.carfeel.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

public class CarFeelTaskAdapter<CarFeelTaskInfo> extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, so each bind reads its current contents.
     */
    private final ArrayList<com.zalvino.student.api.data.carfeel.CarFeelTaskInfo> mList;
    private final Activity mActivity;

    public CarFeelTaskAdapter(ArrayList<com.zalvino.student.api.data.carfeel.CarFeelTaskInfo> list, Activity mActivity) {
        this.mActivity = mActivity;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_task_, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        com.zalvino.student.api.data.carfeel.CarFeelTaskInfo info= mList.get(position);
        float score=0;
        // Score is progress over ratio times 10: progress 3 and ratio 6 give 5.0, so the state
        // text shows 5.0 points missing in blue.
        score=info.progress/Float.valueOf(info.ratio)*10;
        if (!TextUtils.isEmpty(info.taskLogo))
            GlideHelper.loadRoundRectView(mActivity, info.taskLogo, vh.iv_pic,2, R.drawable.img_default_image);
        // Selected only when the score is exactly 10, as with progress equal to ratio; a score
        // above 10 is not selected and is shown gray.
        vh.tv_result_state.setSelected((10-score)==0);
        vh.tv_result_state.setTextColor(mActivity.getResources().getColor(((10-score)>0) ?  R.color.blue:R.color.gray_99));
        vh.tv_result_state.setText((10-score)==0?"该任务已完成":("未修"+(10-score)+"分"));
        vh.tv_name.setText(info.taskName);
        // A practice count of zero shows no text.
        vh.tv_study_number.setText(info.num==0?"":("已练习"+info.num+"次"));

        // An untouched task gets the gray tag whatever its level.
        if (info.num==0){
            vh.tv_result_tag.setBackgroundResource(R.drawable.gray_shape_2);
            vh.tv_result_tag.setText("待学习");
        }else {
            // Level is cut to an int; a value outside 0 to 3 sets nothing, so a reused holder
            // keeps the tag it last showed.
            switch ((int)info.level){
                case 0:
                    vh.tv_result_tag.setBackgroundResource(R.drawable.red_shape_2);
                    vh.tv_result_tag.setText("不及格");
                    break;
                case 1:
                    vh.tv_result_tag.setBackgroundResource(R.drawable.purple_shape_2);
                    vh.tv_result_tag.setText("及格");
                    break;
                case 2:
                    vh.tv_result_tag.setBackgroundResource(R.drawable.green_shape_2);
                    vh.tv_result_tag.setText("良好");
                    break;
                case 3:
                    vh.tv_result_tag.setBackgroundResource(R.drawable.blue_shape_2);
                    vh.tv_result_tag.setText("优秀");
                    break;

            }
        }
        // The position captured here is the one at bind time.
        vh.itemView.setOnClickListener(v -> {
            if (onOtemClickListener != null) {
                onOtemClickListener.setOnOtemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_result_tag)
        TextView tv_result_tag;
        @BindView(R.id.tv_study_number)
        TextView tv_study_number;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_result_state)
        TextView tv_result_state;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * May be null, in which case taps do nothing.
     */
    public OnOtemClickListener onOtemClickListener;
    public void setOnOtemClickListener(OnOtemClickListener onOtemClickListener) {
        this.onOtemClickListener = onOtemClickListener;
    }
    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnOtemClickListener {
        void setOnOtemClickListener(int position);
    }


}
