/*
 * Lists skills to choose from. Each row's isSelected state picks its background, check mark, text
 * colors and which half of the logo string is loaded. A tap stores the row's skill id in
 * SkillPrefs, posts EventAction(0) on the default EventBus and finishes the hosting activity. The
 * choice therefore reaches other screens through the preference and the event rather than through
 * an activity result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChangeSkillAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; the adapter reads selection flags but never changes them.
     */
    private final ArrayList<CarFeelSkillInfo> mList;
    private final Activity mActivity;

    public ChangeSkillAdapter(ArrayList<CarFeelSkillInfo> list, Activity mActivity) {
        this.mActivity = mActivity;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(mActivity).inflate(R.layout.list_item_change_skill_, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VH vh = (VH) holder;
        CarFeelSkillInfo info=mList.get(position);
        // Selected rows get the blue background, a visible check mark and white text; other rows
        // get the gray look.
        vh.parent.setBackgroundResource(info.isSelected()?R.drawable.blue_gradient_5:R.drawable.gray_shape_5);
        vh.iv_check.setVisibility(info.isSelected()?View.VISIBLE:View.GONE);
        vh.tv_title.setTextColor(mActivity.getResources().getColor(info.isSelected() ?  R.color.white:R.color.gray_33));
        vh.tv_last_study_score.setTextColor(mActivity.getResources().getColor(info.isSelected() ?  R.color.white:R.color.gray_99));
        vh.tv_skill_type.setTextColor(mActivity.getResources().getColor(info.isSelected() ?  R.color.white:R.color.gray_99));
        // With no logo the image is not reloaded, so a reused row keeps the image it last showed.
        if (!TextUtils.isEmpty(info.getLogo())){
            // logo holds "normal#selected" image urls
            String[] split=info.getLogo().split("#");
            // Example: "a.png#b.png" loads b.png when selected and a.png otherwise.
            String logo=info.isSelected()?split[1]:split[0];
            GlideHelper.loadIntoView(mActivity, logo, vh.iv_pic,R.drawable.img_default_image);
        }
        vh.tv_title.setText(info.getSkillTitle());
        vh.tv_skill_type.setText(info.getSkilldescript());
        vh.tv_last_study_score.setText(info.getScoroInfo());

        vh.itemView.setOnClickListener(v -> {
              // The id is written before the event is posted, so subscribers that read SkillPrefs
              // on the event see the new id.
              SkillPrefs.getInstance().setSelcectSkillId(mList.get(position).getSkillId());
            EventBus.getDefault().post(new EventAction(0));
            // Closes the chooser right after the choice is recorded.
            mActivity.finish();

        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_pic;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_check)
        ImageView iv_check;
        @BindView(R.id.tv_last_study_score)
        TextView tv_last_study_score;
        @BindView(R.id.tv_skill_type)
        TextView tv_skill_type;
        @BindView(R.id.parent)
        RelativeLayout parent;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
