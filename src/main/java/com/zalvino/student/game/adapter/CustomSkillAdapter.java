/*
 * RecyclerView adapter that sizes each skill cell so that three cells fill the parent's width.
 * Each cell shows an icon, a name and, when the skill is selected, two highlight overlays. The
 * adapter keeps its own list, filled by the constructor or by addAll(), which replaces the
 * contents and refreshes every row. studyType, set at construction, picks the name color. Clicks
 * reach OnItemClickListener as the item position, or -1 when the skill is not clickable.
 */
package com.zalvino.student.game.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 自定义技能
 */
public class CustomSkillAdapter extends RecyclerView.Adapter<CustomSkillAdapter.CustomSkillViewHolder> {
    /**
     * Copying references means that adding to or removing from the caller's list does not change
     * the rows, but the Skill objects themselves are shared.
     */
    private List<Skill> skillList = new ArrayList<>();
    /**
     * Number of cells that share the parent's width.
     */
    private final int MAX_ITEM_COUNT = 3;

    public CustomSkillAdapter(List<Skill> skills, int type) {
        skillList.clear();
        skillList.addAll(skills);
        // Overrides the field initializer of 1, because field initializers run before the
        // constructor body.
        studyType = type;
    }

    @NonNull
    @Override
    public CustomSkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(CustomSkillViewHolder.ITEM_RESOURCE, parent, false);
        CustomSkillViewHolder holder = new CustomSkillViewHolder(view);
        // Uses the parent's width as measured when the holder is created. A 900-px parent gives
        // 300-px cells; with 1000 px, integer division gives 333 and drops the leftover pixel.
        int parentWidth = parent.getMeasuredWidth();
        int itemWidth = parentWidth / MAX_ITEM_COUNT;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The params exist because the view was inflated against the parent; without them the cell
        // keeps its layout width.
        if (lp != null) {
            lp.width = itemWidth;
            view.setLayoutParams(lp);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomSkillViewHolder holder, int position) {
        Skill skill = skillList.get(position);
        holder.bind(skill, position);
    }

    @Override
    public int getItemCount() {
        return skillList.size();
    }

    /**
     * Replaces the whole list instead of appending to it, and redraws every row.
     */
    public void addAll(List<Skill> skills) {
        skillList.clear();
        skillList.addAll(skills);
        notifyDataSetChanged();
    }

    public class CustomSkillViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.item_custom_skill;
        private ImageView iv_state;
        private ImageView iv_icon;
        private ImageView iv_selected;
        private TextView tv_name;

        public CustomSkillViewHolder(@NonNull View view) {
            super(view);
            iv_state = view.findViewById(R.id.iv_state);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_selected = view.findViewById(R.id.iv_selected);
            tv_name = view.findViewById(R.id.tv_name);
        }

        public void bind(Skill skill, int position) {
            // The name color depends only on studyType, not on selection: 1 gives black and any
            // other value gives white.
            if (skill.isSelect()) {
                iv_selected.setVisibility(View.VISIBLE);
                iv_state.setVisibility(View.VISIBLE);
                iv_state.setBackgroundResource(R.drawable.selector_bg_transparent_stoke_green);
                if (studyType == 1) {
                    tv_name.setTextColor(Color.parseColor("#000000"));
                } else {
                    tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                }

            } else {
                // Hidden explicitly because a recycled holder may still show the selected state of
                // a previous item.
                iv_selected.setVisibility(View.GONE);
                iv_state.setVisibility(View.GONE);
                if (studyType == 1) {
                    tv_name.setTextColor(Color.parseColor("#000000"));
                } else {
                    tv_name.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);

            // Uses the position captured when this row was bound. A non-clickable skill reports -1
            // instead of its position.
            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClicked(skill.isClickable() ? position : -1);
                }
            });
        }
    }

    /**
     * Declared after its uses, which is legal for fields.
     */
    private int studyType = 1;   //1共用背景是白色  2是黑色背景



    public interface OnItemClickListener {
        void onClicked(int pos);
    }

    /**
     * May stay null, and clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(CustomSkillAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
