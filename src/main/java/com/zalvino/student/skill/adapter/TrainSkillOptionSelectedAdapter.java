/*
 * Shows the answer options of one training question and marks the selected option. The type fixed
 * at construction picks the look: 0 shows the option image in a card, and 1 shows the message
 * text. selectPosition and state are set from outside through setSelectPosition. Only when the
 * bound row is the selected one and state is true do that type's background and tick image appear.
 * Taps only trigger a rebind and report the row to itemClickListener, which is expected to call
 * setSelectPosition.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.utils.GlideHelper;

import java.util.List;

public class TrainSkillOptionSelectedAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<SkillJsonDataEntity.TopicsBean.OptionsBean> mList;
    /**
     * -1 means no option is selected, so no row matches and every overlay stays hidden.
     */
    int selectPosition = -1;
    private final int type;
    /**
     * Shows the overlay only when true; with false, even the selected row shows nothing, because
     * the overlay views are GONE.
     */
    private boolean state;
    public ItemClickListener itemClickListener;

    public TrainSkillOptionSelectedAdapter(Activity activity, List<SkillJsonDataEntity.TopicsBean.OptionsBean> mList, int type) {
        this.activity = activity;
        this.mList = mList;
        this.type = type;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up at the next rebind.
     */
    public List<SkillJsonDataEntity.TopicsBean.OptionsBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_train_skill_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder VHbase, int position) {
        VH VH = (VH) VHbase;
        GlideHelper.loadIntoView(activity, mList.get(position).getOimage(), VH.iv_icon, R.drawable.img_default_image);
        VH.carview.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        VH.tv_msg.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        // One condition, type == 0 && selected && state, drives the whole type 0 overlay. When it
        // is false, the skill_error image is set but its view is GONE. For example, type 0 with
        // selectPosition 2 and state true shows the tick only on row 2.
        VH.iv_option_bg.setVisibility(type == 0 && selectPosition == position && state ? View.VISIBLE : View.GONE);
        VH.iv_option_bg.setSelected(type == 0 && selectPosition == position && state);
        VH.iv_option_state.setVisibility(type == 0 && selectPosition == position && state ? View.VISIBLE : View.GONE);
        VH.iv_option_state.setImageResource(type == 0 && selectPosition == position && state ? R.drawable.skill_right : R.drawable.skill_error);
        // Same rule for type 1 rows, using the second pair of overlay views.
        VH.iv_option2_bg.setVisibility(type == 1 && selectPosition == position && state ? View.VISIBLE : View.GONE);
        VH.iv_option2_bg.setSelected(type == 1 && selectPosition == position && state);
        VH.iv_option_state2.setVisibility(type == 1 && selectPosition == position && state ? View.VISIBLE : View.GONE);
        VH.iv_option_state2.setImageResource(type == 1 && selectPosition == position && state ? R.drawable.skill_right : R.drawable.skill_error);
        VH.itemView.setOnClickListener(v -> {
            // notifyDataSetChanged only schedules a rebind, so a setSelectPosition call made by
            // the listener during this same click still shows on the redrawn rows.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                // position is the row index captured at bind time; the full rebind after every
                // click refreshes it.
                itemClickListener.setOnItemClickListener(position);
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the selection but leaves state unchanged and does not rebind; rows update only on the
     * next notify.
     */
    public void reSetPosition() {
        selectPosition = -1;
    }

    /**
     * Sets the selection without rebinding; the caller or the click handler's notify has to redraw
     * the rows.
     */
    public void setSelectPosition(int selectPosition, boolean state) {
        this.selectPosition = selectPosition;
        this.state = state;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return mList == null ? 0 : mList.size();
    }


    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.carview)
        CardView carview;
        @BindView(R.id.tv_msg)
        TextView tv_msg;
        @BindView(R.id.iv_option_bg)
        ImageView iv_option_bg;
        @BindView(R.id.iv_option_state)
        ImageView iv_option_state;
        @BindView(R.id.iv_option2_bg)
        ImageView iv_option2_bg;
        @BindView(R.id.iv_option_state2)
        ImageView iv_option_state2;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void setOnItemClickListener(int position);
    }
}
