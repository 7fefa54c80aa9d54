/*
 * Shows one row per skill of a subject and marks a skill as passed when the summed progress of its
 * modules exactly equals their summed ratio. The skill name comes from JSON cached in
 * UserInfoPrefs under the skill id. The adapter keeps the subject index it was built for, and
 * every row shares that index. Tapping any row stores the index as the selected subject and posts
 * EventAction codes 2 then 1 on the default EventBus, unless that subject is already selected.
 * ButterKnife binds each holder's views in its constructor.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelSkillDetail;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SkillSubjectchildItemAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<SkillSubjectDataEntity.SkillsBean> mList;
    /**
     * Index of the subject this whole list belongs to, not a row index; the click handler compares
     * it with the stored selection.
     */
    private final int position;

    public SkillSubjectchildItemAdapter(Activity activity, ArrayList<SkillSubjectDataEntity.SkillsBean> mList,int position) {
        this.activity = activity;
        this.mList = mList;
        this.position = position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill_subject_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder VHbase, int position) {
        VH VH = (VH) VHbase;
        ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules = mList.get(position).getModules();
        double progress = 0;
        boolean ischeckpass = false;
        double ratio = 0;
        // Sums ratio and progress over all modules of the skill; an empty module list leaves both
        // at zero.
        for (int i = 0; i < modules.size(); i++) {
            ratio += modules.get(i).getRatio();
            progress += modules.get(i).getProgress();
        }
        // Passed only when progress / ratio is exactly 1: ratios 1 + 1 and progress 1 + 1 give 10
        // * 1.0 == 10, while progress 1.5 of 2 gives 7.5. Zero progress is rejected first, so a
        // skill with no modules (0/0 is NaN) never passes.
        if (progress != 0 && 10 * (progress / ratio) == 10) {
            ischeckpass = true;
        } else {
            ischeckpass = false;
        }
        // The name comes only from cached skill detail JSON keyed by skill id. If nothing is
        // cached, the text is cleared here.
        if (UserInfoPrefs.getInstance().getSkillItemData(mList.get(position).getId() + "") != null) {
            CarfeelSkillDetail data = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillItemData(mList.get(position).getId() + ""), CarfeelSkillDetail.class);
            VH.tv_skill_1.setText(data.name + "");
        } else {
            VH.tv_skill_1.setText("");
        }
        // Passed skills get the gray_99 colour and show the state label; INVISIBLE keeps the
        // label's space so row widths do not shift.
        VH.tv_skill_1.setTextColor(activity.getResources().getColor(ischeckpass ? R.color.gray_99 : R.color.gray_33));
        VH.tv_skill_1_state.setVisibility(ischeckpass ? View.VISIBLE : View.INVISIBLE);
        VH.itemView.setOnClickListener(v -> {
            // Tapping a row of the subject already selected does nothing, so no events are posted
            // twice.
            if (UserInfoPrefs.getInstance().getSelectSkillSubjectPosition() == this.position) {
                return;
            }
            UserInfoPrefs.getInstance().saveSelectSkillSubjectPosition(this.position);
            // Both events are posted after the new selection is saved, so subscribers that read
            // UserInfoPrefs see the new index.
            EventBus.getDefault().post(new EventAction<>(2));
            EventBus.getDefault().post(new EventAction<>(1));
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_skill_1)
        TextView tv_skill_1;
        @BindView(R.id.tv_skill_1_state)
        TextView tv_skill_1_state;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
