/*
 * Shows one card per skill subject with its remark, a score line and a nested list of its skills,
 * and marks one card as selected. The selection is stored in UserInfoPrefs: each bind reads it
 * back, and tapping a card saves that card's position and redraws the whole list, which moves the
 * highlight. The score earned is the total skill progress divided by the total ratio of all
 * modules, scaled to 10 points per skill and rounded to one decimal place.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SkillSubjectItemAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<SkillSubjectDataEntity> mList;
    /**
     * -1 means no card is selected; the value is overwritten from prefs on every bind.
     */
    public int selectPosition = -1;
    public SkillSubjectItemAdapter(Activity activity, ArrayList<SkillSubjectDataEntity> list) {
        this.activity = activity;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill_subject, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The selection is read again for each row so a saved change shows after
        // notifyDataSetChanged without being passed in.
        selectPosition = UserInfoPrefs.getInstance().getSelectSkillSubjectPosition();
        VH vh = (VH) holder;
        vh.tv_name.setText(mList.get(position).getRemark());
        // Accumulated across all of the subject's skills: score from each skill's progress, ratio
        // from every module's ratio.
        double score = 0;
        double ratio =0;

        //总找点数
        for (int i = 0; i < mList.get(position).getSkills().size(); i++){
            ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> pointList = mList.get(position).getSkills().get(i).getModules();

            score += mList.get(position).getSkills().get(i).getProgress();
            for (int p = 0; p < pointList.size(); p++){
                ratio += pointList.get(p).getRatio();
            }
        }

        if (score != 0 ){
            if (10 * mList.get(position).getSkills().size() * (score/ratio)> 10 * mList.get(position).getSkills().size()){
            }
        }

        //初始化
        vh.xry_data.setLayoutManager(new LinearLayoutManager(activity));
        // Creates a new child adapter and layout manager on every bind, passing the parent
        // position so the child rows know their subject.
        vh.xry_data.setAdapter(new SkillSubjectchildItemAdapter(activity, mList.get(position).getSkills(), position));


        // Only the row whose position matches the saved selection gets the blue background and the
        // visible check mark.
        vh.ry_parent.setBackgroundResource(position == selectPosition ? R.drawable.blue_shape_6 : R.drawable.gray_shape_6);
        vh.tv_state_tag.setVisibility(View.GONE);
        vh.tv_state_check.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);


        // Example: 2 skills with progress totaling 6 and module ratios totaling 12 give 6/12 × 20
        // = 10.0; a total ratio of 0 gives 0.0 rather than a division by zero.
        BigDecimal b  = new BigDecimal(ratio == 0 ? 0 : (score/ratio) * (10 * mList.get(position).getSkills().size())).setScale(1,BigDecimal.ROUND_HALF_UP);

        // The total offered is 10 points per skill, so 3 skills show a total of 30.
        vh.tv_skill_score.setText("总分"+10 * mList.get(position).getSkills().size()+"分，"+"已修"+b+"分");

        // The card and the row root both save the position and redraw every row, because the
        // previous selection also has to lose its highlight.
        vh.ry_parent.setOnClickListener(view -> {
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(position);
            notifyDataSetChanged();
        });

        vh.itemView.setOnClickListener(view -> {
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    public class VH extends RecyclerView.ViewHolder{
        @BindView(R.id.ry_parent)
        RelativeLayout ry_parent;
        @BindView(R.id.tv_state_tag)
        TextView tv_state_tag;
        @BindView(R.id.tv_state_check)
        TextView tv_state_check;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_skill_score)
        TextView tv_skill_score;
        @BindView(R.id.xry_data)
        RecyclerView xry_data;


        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
