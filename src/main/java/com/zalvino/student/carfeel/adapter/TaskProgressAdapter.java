/*
 * Shows one progress row per CarFeelSkillInfo: the title, the score text, an image taken from the
 * logo string, and a progress bar filled from the score. SkillTaskProgressAdapter builds one of
 * these for each tag row.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

public class TaskProgressAdapter extends RecyclerView.Adapter {
    private final ArrayList<CarFeelSkillInfo> mList;
    private final Activity mActivity;

    public TaskProgressAdapter(Activity activity, ArrayList<CarFeelSkillInfo> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.item_task_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        CarFeelSkillInfo info=mList.get(position);
        vh.tv_name.setText(info.getSkillTitle());
        vh.tv_score.setText(info.getScoroInfo());
        // The default image is set first so a reused row whose item has no logo does not keep the
        // last row's image.
        vh.iv_pic.setImageResource(R.drawable.img_default_image);
        if (!TextUtils.isEmpty(info.getLogo())){
            String[] split=info.getLogo().split("#");
            // The third "#"-separated part is used, so "a#b#c" loads c.
            GlideHelper.loadIntoView(mActivity, split[2], vh.iv_pic,R.drawable.img_default_image);
        }
        // score info has the form "score/total"
        String[] split=info.getScoroInfo().split("/");
        // Only the part before "/" counts: "7.5/10" gives 7.5, and intValue truncates it to 7. A
        // non-numeric part makes Float.valueOf throw NumberFormatException.
        Float progress=Float.valueOf(split[0]);
        vh.pb_progress.setProgress(progress.intValue());
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_score)
        TextView tv_score;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.pb_progress)
        ProgressBar pb_progress;


        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
