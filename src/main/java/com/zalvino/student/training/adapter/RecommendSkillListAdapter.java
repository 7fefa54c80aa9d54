/*
 * A RecyclerView adapter for recommended skills. Each row looks up the local Skill by the
 * recommended id through DaoManager when it binds, then shows that skill's logo and name. Data
 * comes from the constructor or from addAll and clear, and each change refreshes the whole list.
 */
package com.zalvino.student.training.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendSkillListAdapter extends RecyclerView.Adapter<RecommendSkillListAdapter.RecommendSkillViewHolder> {

    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();

    public RecommendSkillListAdapter() {

    }

    /**
     * Keeps the given list itself as the backing store, so later addAll and clear calls change the
     * caller's list too.
     */
    public RecommendSkillListAdapter(List<RecommendSkill> recommendSkillList) {
        mRecommendSkillListList = recommendSkillList;
    }

    @NonNull
    @Override
    public RecommendSkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendSkillViewHolder(LayoutInflater.from(parent.getContext()).inflate(RecommendSkillViewHolder.ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendSkillViewHolder holder, int position) {
        holder.bind(mRecommendSkillListList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRecommendSkillListList.size();
    }

    /**
     * Appends without removing old rows; call clear first to replace the list. The full refresh
     * rebinds every visible row, and each rebind repeats the database lookup.
     */
    public void addAll(List<RecommendSkill> recommendSkillList) {
        mRecommendSkillListList.addAll(recommendSkillList);
        notifyDataSetChanged();
    }

    public void clear() {
        mRecommendSkillListList.clear();
        notifyDataSetChanged();
    }

    public class RecommendSkillViewHolder extends RecyclerView.ViewHolder{
        public static final int ITEM_RESOURCE = R.layout.list_item_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public RecommendSkillViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        /**
         * When no local skill matches the id, the row shows the placeholder icon and an empty name.
         */
        public void bind(RecommendSkill recommendSkill) {
            // Runs a database lookup on every bind, including rebinds while scrolling.
            Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
            if (skill == null) {
                iv_icon.setImageResource(R.drawable.shape_semicircle_rectangle_green);
                tv_name.setText("");
                return;
            }
            // Uses the same green shape as the no-match case, passed to GlideHelper with the logo.
            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
        }
    }
}
