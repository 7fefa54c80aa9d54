/*
 * Shows one row per skill with its icon, name, a count of finished modules and a state label, and
 * opens the skill's video list when a row is tapped. Each bind reads the skill's details as JSON
 * from UserInfoPrefs, keyed by the skill id, and parses them with Gson. A module counts as
 * finished when its progress over its ratio, scaled to 10, equals exactly 10, and the number of
 * finished modules against the total decides the label text, color and background.
 */
package com.zalvino.student.skill.adapter;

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

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.activity.SkillVideoListActivity;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;

public class SkillAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<SkillSubjectDataEntity.SkillsBean> mList;

    public SkillAdapter(Activity activity, ArrayList<SkillSubjectDataEntity.SkillsBean> list) {
        this.activity = activity;
        this.mList = list;
    }

    public SkillAdapter.ItemClickListener itemClickListener;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView itself adds the row to the parent.
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VH vh = (VH) holder;
        SkillSubjectDataEntity.SkillsBean skillsBean = mList.get(position);

        // The prefs key is the skill id turned into a string; the name and logo shown come from
        // this stored JSON, not from the list item.
        CarfeelSkillDetail carfeelSkillDetail = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillItemData(""+skillsBean.getId()), CarfeelSkillDetail.class);
        vh.tv_name.setText(""+carfeelSkillDetail.name);
        GlideHelper.loadIntoView(activity, carfeelSkillDetail.logo +"", vh.iv_icon, R.drawable.img_default_image);

        //总找点数
        int numPoint = skillsBean.getModules().size();
        // Example: modules with progress 3 of ratio 3 and 1 of ratio 3 score 10 and below 10, so
        // finishNumPoint ends at 1.
        int finishNumPoint = 0;
        for (SkillSubjectDataEntity.SkillsBean.ModulesBean modules : skillsBean.getModules()){
            float score = modules.getProgress()/modules.getRatio() * 10;
            if (score == 10){
                finishNumPoint++;
            }
        }

        vh.tv_content.setText("总巧点"+numPoint+"点，已完成巧点"+finishNumPoint+"点");

        // The same test, all modules finished, picks a gray color with no background, while any
        // unfinished module gives blue text with a rounded blue outline.
        vh.tv_state.setTextColor(activity.getResources().getColor(numPoint == finishNumPoint ? R.color.gray_99 : R.color.blue));
        if (numPoint == finishNumPoint){
            vh.tv_state.setBackground(null);
        } else {
            vh.tv_state.setBackgroundResource(R.drawable.blue_line__shape_20);
        }
        // Three labels: one when every module is finished, one when none are, and a third for
        // partial progress; with zero modules both counts are 0, so the finished label wins.
        vh.tv_state.setText(numPoint == finishNumPoint ? "已完成" : finishNumPoint == 0 ? "开始找" :"继续找");

        vh.itemView.setOnClickListener(view -> {
            // The details are parsed from prefs again when the row is tapped, so the activity gets
            // the stored values as they are at that moment, along with the module count computed
            // during binding.
            SkillVideoListActivity.Companion.start(activity, numPoint, mList.get(position), new Gson().fromJson(UserInfoPrefs.getInstance().getSkillItemData(""+skillsBean.getId()), CarfeelSkillDetail.class));
        });

    }

    /**
     * Stores the callback in the public itemClickListener field.
     */
    public void setItemClickListener(SkillAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_state)
        TextView tv_state;


        /**
         * ButterKnife.bind fills the annotated fields through SkillAdapter$VH_ViewBinding, so each
         * listed id must be present in item_skill.
         */
        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Callback that takes a row position.
     */
    public interface ItemClickListener{
        void setOnItemClickListener(int position);
    }
}
