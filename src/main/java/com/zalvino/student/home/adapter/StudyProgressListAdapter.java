/*
 * Shows one study progress card per Subject: a title, a level name with an overall percent, and up
 * to three skills with progress bars. Each bind stores the subject's value in the holder and
 * starts a getSkillStats request, and the reply is applied only if the holder still shows that
 * subject. updateTrainingProgress needs a TrainingSetting from AppPrefs; if none is stored, it
 * fetches one, saves it and calls itself again. Skills are sorted by their locally stored progress
 * deltas from UserInfoPrefs, largest first. The first three are placed in the three slots, and a
 * slot whose skill has no DaoManager record stays hidden.
 */
package com.zalvino.student.home.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.FullyTrainingActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyProgressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; the position given to onBindViewHolder indexes straight into it.
     */
    private List<Subject> mDataList = new ArrayList<Subject>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ChallengeViewHolder here is this adapter's own inner class; it inflates the study
        // progress layout, not the challenge row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ChallengeViewHolder.ITEM_VIEW_RESOURCE, parent, false);
        return new ChallengeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ChallengeViewHolder) holder).setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Each change calls notifyDataSetChanged, so all cards rebind and each one starts a new stats
     * request.
     */
    public void add(Subject data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<Subject> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    class ChallengeViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_home_study_progress;

        private TextView tv_subject;
        private TextView tv_training_progress;
        private ImageView iv_skill_icon_1;
        private ImageView iv_skill_icon_2;
        private ImageView iv_skill_icon_3;
        private TextView tv_skill_name_1;
        private TextView tv_skill_name_2;
        private TextView tv_skill_name_3;
        private TextView tv_progress_1;
        private TextView tv_progress_2;
        private TextView tv_progress_3;
        private ProgressBar pb_progress_1;
        private ProgressBar pb_progress_2;
        private ProgressBar pb_progress_3;
        private TextView tv_increase_1;
        private TextView tv_increase_2;
        private TextView tv_increase_3;
        private View lay_increase_left_1;
        private View lay_increase_left_2;
        private View lay_increase_left_3;
        private View lay_increase_right_1;
        private View lay_increase_right_2;
        private View lay_increase_right_3;
        private View lay_skill_1;
        private View lay_skill_2;
        private View lay_skill_3;
        private View btn_more;

        public ChallengeViewHolder(View itemView) {
            super(itemView);

            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_training_progress = (TextView) itemView.findViewById(R.id.tv_training_progress);
            iv_skill_icon_1 = (ImageView) itemView.findViewById(R.id.iv_skill_icon_1);
            iv_skill_icon_2 = (ImageView) itemView.findViewById(R.id.iv_skill_icon_2);
            iv_skill_icon_3 = (ImageView) itemView.findViewById(R.id.iv_skill_icon_3);
            tv_skill_name_1 = (TextView) itemView.findViewById(R.id.tv_skill_name_1);
            tv_skill_name_2 = (TextView) itemView.findViewById(R.id.tv_skill_name_2);
            tv_skill_name_3 = (TextView) itemView.findViewById(R.id.tv_skill_name_3);
            tv_progress_1 = (TextView) itemView.findViewById(R.id.tv_progress_1);
            tv_progress_2 = (TextView) itemView.findViewById(R.id.tv_progress_2);
            tv_progress_3 = (TextView) itemView.findViewById(R.id.tv_progress_3);
            pb_progress_1 = (ProgressBar) itemView.findViewById(R.id.pb_progress_1);
            pb_progress_2 = (ProgressBar) itemView.findViewById(R.id.pb_progress_2);
            pb_progress_3 = (ProgressBar) itemView.findViewById(R.id.pb_progress_3);
            tv_increase_1 = (TextView) itemView.findViewById(R.id.tv_increase_1);
            tv_increase_2 = (TextView) itemView.findViewById(R.id.tv_increase_2);
            tv_increase_3 = (TextView) itemView.findViewById(R.id.tv_increase_3);
            lay_increase_left_1 = itemView.findViewById(R.id.lay_increase_left_1);
            lay_increase_left_2 = itemView.findViewById(R.id.lay_increase_left_2);
            lay_increase_left_3 = itemView.findViewById(R.id.lay_increase_left_3);
            lay_increase_right_1 = itemView.findViewById(R.id.lay_increase_right_1);
            lay_increase_right_2 = itemView.findViewById(R.id.lay_increase_right_2);
            lay_increase_right_3 = itemView.findViewById(R.id.lay_increase_right_3);
            lay_skill_1 = itemView.findViewById(R.id.lay_skill_1);
            lay_skill_2 = itemView.findViewById(R.id.lay_skill_2);
            lay_skill_3 = itemView.findViewById(R.id.lay_skill_3);
            btn_more = itemView.findViewById(R.id.btn_more);
        }

        /**
         * Value of the subject last bound to this holder. Async callbacks compare against it to
         * drop replies meant for a subject the recycled holder no longer shows.
         */
        private int mSubject;

        public void setData(Subject subject) {
            mSubject = subject.value();

            // Values 1 and 4 have their own titles; any other value gets the generic progress
            // title.
            switch (mSubject) {
                case 1:
                    tv_subject.setText("科目一");
                    break;
                case 4:
                    tv_subject.setText("科目四");
                    break;
                default:
                    tv_subject.setText("学习进度");
                    break;
            }

            // The more button opens the training screen without passing the subject.
            btn_more.setOnClickListener(v -> FullyTrainingActivity.intentTo(itemView.getContext()));
            // Every bind starts a new request. What it returns is applied to this holder's views
            // only while the holder still shows the subject it asked for.
            getSkillStats();
        }

        private void getSkillStats() {
            // The subject is captured at request time in a final local so that both callbacks can
            // compare it with mSubject when the reply arrives.
            final int subject = mSubject;
            ServerApi.getSkillStats(subject, new ApiExceptionSubscriber<SkillStats>() {
                @Override
                protected void onError(ApiException ex) {
                    if (subject != mSubject) {
                        return;
                    }
                    // Error code 9 skips the toast, while other codes show the server message. In
                    // both cases the panel is reset through updateTrainingProgress(null).
                    if (ex.code != 9) {
                        ToastUtil.showToast(itemView.getContext(), ex.message_);
                    }
                    updateTrainingProgress(null);
                }

                @Override
                public void onNext(SkillStats skillStats) {
                    if (subject == mSubject) {
                        updateTrainingProgress(skillStats);
                    }
                }
            });
        }

        private void updateTrainingProgress(final SkillStats skillStats) {
            TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
            // With no stored setting, the stats are held until the setting arrives. On success it
            // is saved and this method runs again with the same skillStats; on failure only a
            // toast shows and the views keep what they had.
            if (trainingSetting == null) {
                ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                    @Override
                    protected void onError(ApiException ex) {
                        ToastUtil.showToast(itemView.getContext(), "获取训练配置信息失败：" + ex.message_);
                    }

                    @Override
                    public void onNext(TrainingSetting trainingSetting) {
                        AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                        updateTrainingProgress(skillStats);
                    }
                });
                return;
            }

            // The reset comes before the null check, so a failed or empty reply leaves a blank
            // title and three hidden slots instead of the previous subject's data.
            tv_training_progress.setText("");
            lay_skill_1.setVisibility(View.GONE);
            lay_skill_2.setVisibility(View.GONE);
            lay_skill_3.setVisibility(View.GONE);

            if (skillStats == null || skillStats.skills == null) {
                return;
            }

            // The overall progress is a float divided by 100 for display, so 4250 shows as 42.5%.
            int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
            float progress = TrainingHelper.calculateSkillProgress(skillStats, level);

            // levelName stays empty when no level_setting entry matches the level; the first match
            // wins.
            String levelName = "";
            if (trainingSetting != null && trainingSetting.level_setting != null) {
                for (TrainingSetting.LevelSetting levelSetting : trainingSetting.level_setting) {
                    if (levelSetting.level == level) {
                        levelName = levelSetting.name;
                        break;
                    }
                }
            }
            tv_training_progress.setText(levelName + "(" + progress / 100 + "%)");

            //规则: 优先展示进步幅度最大的三个, 不足三个时只显示已有技能.
            List<RecommendSkill> skills = new ArrayList<RecommendSkill>(skillStats.skills);
            // Each delta is looked up once and cached by skill id so the comparator and the slot
            // code read the same values. The sort works on a copy, leaving skillStats.skills in
            // its original order.
            final Map<Long, Integer> deltaMap = new HashMap<Long, Integer>();
            for (RecommendSkill skill : skills) {
                deltaMap.put(skill.id, UserInfoPrefs.getInstance().getSkillProgressDeltaStats(mSubject, skill.id));
            }

            // Descending by delta. Collections.sort is stable, so equal deltas keep their server
            // order; deltas 300, -100 and 500 sort to 500, 300, -100.
            Collections.sort(skills, (s1, s2) -> {
                int delta1 = deltaMap.get(s1.id);
                int delta2 = deltaMap.get(s2.id);
                if (delta1 > delta2) {
                    return -1;
                } else if (delta1 < delta2) {
                    return 1;
                }
                return 0;
            });

            // A skill without a local DaoManager record hides its own slot without moving later
            // skills up, so slot 1 can be hidden while slots 2 and 3 show.
            if (skills.size() >= 1) {
                RecommendSkill skill1 = skills.get(0);
                Skill skillConfig = DaoManager.getInstance().getSkillById(skill1.id);
                if (skillConfig != null) {
                    lay_skill_1.setVisibility(View.VISIBLE);
                    tv_skill_name_1.setText(skillConfig.name);
                    GlideHelper.loadIntoView(iv_skill_icon_1.getContext(), skillConfig.logo, iv_skill_icon_1, R.drawable.shape_semicircle_rectangle_green);
                    int delta = deltaMap.get(skill1.id);
                    setProgress(pb_progress_1, tv_progress_1, tv_increase_1, lay_increase_left_1, lay_increase_right_1, skill1.progress, delta);
                } else {
                    lay_skill_1.setVisibility(View.GONE);
                }
            } else {
                lay_skill_1.setVisibility(View.GONE);
            }
            if (skills.size() >= 2) {
                RecommendSkill skill2 = skills.get(1);
                Skill skillConfig = DaoManager.getInstance().getSkillById(skill2.id);
                if (skillConfig != null) {
                    lay_skill_2.setVisibility(View.VISIBLE);
                    tv_skill_name_2.setText(skillConfig.name);
                    GlideHelper.loadIntoView(iv_skill_icon_2.getContext(), skillConfig.logo, iv_skill_icon_2, R.drawable.shape_semicircle_rectangle_green);
                    int delta = deltaMap.get(skill2.id);
                    setProgress(pb_progress_2, tv_progress_2, tv_increase_2, lay_increase_left_2, lay_increase_right_2, skill2.progress, delta);
                } else {
                    lay_skill_2.setVisibility(View.GONE);
                }
            } else {
                lay_skill_2.setVisibility(View.GONE);
            }
            if (skills.size() >= 3) {
                RecommendSkill skill3 = skills.get(2);
                Skill skillConfig = DaoManager.getInstance().getSkillById(skill3.id);
                if (skillConfig != null) {
                    lay_skill_3.setVisibility(View.VISIBLE);
                    tv_skill_name_3.setText(skillConfig.name);
                    GlideHelper.loadIntoView(iv_skill_icon_3.getContext(), skillConfig.logo, iv_skill_icon_3, R.drawable.shape_semicircle_rectangle_green);
                    int delta = deltaMap.get(skill3.id);
                    setProgress(pb_progress_3, tv_progress_3, tv_increase_3, lay_increase_left_3, lay_increase_right_3, skill3.progress, delta);
                } else {
                    lay_skill_3.setVisibility(View.GONE);
                }
            } else {
                lay_skill_3.setVisibility(View.GONE);
            }
        }

        /**
         * For delta >= 0 the bar's primary value is the current progress and the secondary is
         * progress minus delta: progress 6000 with delta 1500 gives 6000 and 4500. For a negative
         * delta the primary is progress minus delta and the secondary is the current progress:
         * progress 4000 with delta -500 gives 4500 and 4000. Each case picks its own bar drawable
         * and increase text color.
         */
        private void setProgress(ProgressBar progressBar, TextView tv_progress, TextView tv_increase, View lay_increase_left, View lay_increase_right, int progress, int delta) {
            int max;
            if (delta >= 0) {
                max = progress;
                progress = progress - delta;
                progressBar.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            } else {
                max = progress - delta;
                progressBar.setProgressDrawable(itemView.getContext().getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }

            // Integer division truncates, so 4599 shows 45%.
            tv_progress.setText(max / 100 + "%");

            progressBar.setProgress(max);
            progressBar.setSecondaryProgress(progress);
            // The delta text also truncates toward zero, so -50 shows 0% and -500 shows -5%.
            tv_increase.setText(delta / 100 + "%");
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
            // The two spacer weights split a 10000 total at the smaller of the two values, which
            // places the increase marker along the bar; 4500 gives weights 4500 and 5500.
            leftParams.weight = Math.min(progress, max);
            lay_increase_left.setLayoutParams(leftParams);
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
            rightParams.weight = 10000 - Math.min(progress, max);
            lay_increase_right.setLayoutParams(rightParams);
        }

    }

}
