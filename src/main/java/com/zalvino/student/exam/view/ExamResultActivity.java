/*
 * Shows the outcome of a finished exam. It takes answer data handed over through static fields set
 * by intentTo and scalar values from the Intent extras. From these it computes correct, incorrect
 * and score figures, records task progress and review data, and lists up to three lessons to
 * revisit. onCreate reads the Intent, binds views, then runs loadData to fill the summary;
 * onResume then calls requestData, which picks lessons on a background thread and posts them to
 * SectionListAdapter. onNewIntent rereads the Intent, empties the lesson list and reruns loadData,
 * so the following onResume picks lessons afresh.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.widget.GradientArcProgressBar;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExamResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; intentTo writes each one, and handleIntent reads them back with the
     * defaults it lists.
     */
    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_EXAM_SETTING = "INTENT_EXTRA_EXAM_SETTING";
    public static final String REQUEST_SUCCESS = "request_success";

    /**
     * Handover slots filled by intentTo just before the Activity starts, so they must be set
     * before onCreate runs. loadData, requestData, onClick and the row holders read them directly
     * rather than from the Intent.
     */
    public static List<RecommendSkill> mSkillList;
    public static List<Topic> sTopicList;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap;
    public static List<SubmitTrainRecord.Skill> sSkillProgressList;


    private View lay_title;
    private View lay_top;
    private GradientArcProgressBar gapb_progress;
    private TextView tv_score;
    private TextView tv_badge_incorrect;
    private TextView tv_correct_count;
    private TextView tv_incorrect_count;
    private TextView tv_total_topic_count;
    private TextView tv_time;
    private View btn_exam_error_review;

    private View lay_exam_info;
    private View lay_recommend_skills;
    private RecyclerView rv_recommend_skills;
    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();
    private SectionListAdapter mSectionListAdapter = new SectionListAdapter();
    private MultiStateView lay_multi_state_view;

    private TextView tv_label_skills;
    private ImageView ivSkillIcon;
    private TextView tvSkillName;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;
    private LinearLayout llSkillChapter;
    private RecyclerView rv_skills;
    private RecyclerView rv_sections;

    /**
     * Exam kind: 11, 12 and 13 select the task type, review slot and restart screen in loadData
     * and onClick. Any other value skips all three branches.
     */
    private int mExamType = 11;
    private int mSubject = -1;
    private long mTotalTime;
    /**
     * Whole-number percentage of correct answers against the configured question count, set by
     * loadData.
     */
    private int mScore = 0;
    private ExamSimulationSetting mExamSetting;


    //  提交成绩是否成功
    private boolean subResultSuccess;

    // 跳转传递数据
    public static void intentTo(Context context, int examType, int subject, long totalTime, ExamSimulationSetting examSetting,
                                List<RecommendSkill> skillList, List<Topic> topicList, List<SubmitTrainRecord.TopicInfo> ansTopicList,
                                Map<Integer, AnswerRecord> answerRecordMap, List<SubmitTrainRecord.Skill> skillProgressList,
                                boolean success) {
        // Stored statically before the Intent is built, since these collections travel outside the
        // extras; a later call replaces whatever an earlier screen left here.
        mSkillList = skillList;
        sTopicList = topicList;
        sAnsweredTopicList = ansTopicList;
        sAnswerRecordMap = answerRecordMap;
        sSkillProgressList = skillProgressList;

        Intent intent = new Intent(context, ExamResultActivity.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, examType);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXAM_SETTING, examSetting);
        // Scalar values and the Serializable setting go through extras, so they come back with the
        // Intent when the Activity is recreated, unlike the static lists.
        intent.putExtra(REQUEST_SUCCESS, success);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        mSectionListAdapter.clear();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // handleIntent must run before loadData, which relies on mTotalTime and mExamSetting.
        // initView must also come first, because loadData writes into the views.
        handleIntent(getIntent());
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. requestData only rebuilds the lesson list when it is
        // empty; otherwise it redraws rows so browse percentages reflect lessons opened in the
        // meantime.
        requestData(true);
    }

    @Override
    protected void onDestroy() {
        // Drops the handed-over data once the screen is gone, not while it is only recreated (for
        // example on rotation). mSkillList is the one list not cleared here.
        super.onDestroy();
        if (isFinishing()) {
            sTopicList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
            sSkillProgressList = null;
        }
    }

    /**
     * Copies the extras into fields, falling back to exam type 11, subject -1, zero time and false
     * when a key is missing. A null Intent leaves the previous values untouched.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, 11);
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            mExamSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_EXAM_SETTING);
            subResultSuccess = intent.getBooleanExtra(REQUEST_SUCCESS, false);

        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_go_to_training).setOnClickListener(this);
        btn_exam_error_review = findViewById(R.id.btn_exam_error_review);
        btn_exam_error_review.setOnClickListener(this);
        lay_title = findViewById(R.id.lay_title);
        lay_top = findViewById(R.id.lay_top);
        gapb_progress = (GradientArcProgressBar) findViewById(R.id.gapb_progress);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_badge_incorrect = (TextView) findViewById(R.id.tv_badge_incorrect);
        tv_correct_count = (TextView) findViewById(R.id.tv_correct_count);
        tv_incorrect_count = (TextView) findViewById(R.id.tv_incorrect_count);
        tv_total_topic_count = (TextView) findViewById(R.id.tv_total_topic_count);
        tv_time = (TextView) findViewById(R.id.tv_time);

        lay_recommend_skills = findViewById(R.id.lay_recommend_skills);
        lay_multi_state_view = (MultiStateView) findViewById(R.id.multi_state_view);


        tv_label_skills = (TextView) findViewById(R.id.tv_label_skills);
        ivSkillIcon = (ImageView) findViewById(R.id.iv_skill_icon);
        tvSkillName = (TextView) findViewById(R.id.tv_skill_name);
        tvSkillProgress = (TextView) findViewById(R.id.tv_skill_progress);
        pbSkillProgress = (ProgressBar) findViewById(R.id.pb_skill_progress);
        llSkillChapter = (LinearLayout) findViewById(R.id.ll_skill_relation_chapter);
        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);
        rv_sections = (RecyclerView) findViewById(R.id.rv_sections);
        rv_sections.setAdapter(mSectionListAdapter);
    }

    /**
     * Fills the summary header from sAnsweredTopicList and mExamSetting, then records task
     * progress and saves review data for the exam type. The header is skipped when no answers were
     * handed over, but the type-specific saving still runs.
     */
    private void loadData() {
        tv_time.setText(DateTimeUtils.formatMs2HHmmss(mTotalTime, true, false));
        if (sAnsweredTopicList != null && !sAnsweredTopicList.isEmpty()) {
            int correctCount = 0;
            int incorrectCount = 0;
            // The denominator is the configured question count, not the number answered, so
            // skipped questions count as neither correct nor incorrect but still lower the score.
            // Example: 100 configured and 80 answered with 72 right gives 72 correct, 8 incorrect
            // and a score of 72.
            int totalCount = mExamSetting.singlechoice + mExamSetting.multiplechoice + mExamSetting.trueorfalse;
            tv_total_topic_count.setText("" + totalCount);
            for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
                if (topicInfo.isRight()) {
                    correctCount++;
                } else {
                    incorrectCount++;
                }
            }

            tv_correct_count.setText("" + correctCount);
            tv_incorrect_count.setText("" + incorrectCount);
            // The review button and its badge appear only when at least one answer was wrong.
            if (incorrectCount > 0) {
                btn_exam_error_review.setVisibility(View.VISIBLE);
                tv_badge_incorrect.setText("" + incorrectCount);
            } else {
                btn_exam_error_review.setVisibility(View.GONE);
            }

            // Integer division truncates: 33 right out of 50 gives 3300 / 50 = 66, and 449 right
            // out of 500 gives 89, so the threshold below needs a full 90.
            mScore = correctCount * 100 / totalCount;
            tv_score.setText("" + mScore);

            // Scores of 90 and above get the first gradient and lower scores the second; the arc
            // then fills to the same percentage.
            if (mScore >= 90) {
                gapb_progress.setGradientColorArray(new int[]{Color.parseColor("#6DE381"), Color.parseColor("#31D19E"), Color.parseColor("#6DE381")});
            } else {
                gapb_progress.setGradientColorArray(new int[]{Color.parseColor("#F54E5E"), Color.parseColor("#E83F94"), Color.parseColor("#F54E5E")});
            }

            gapb_progress.setPercent(mScore);

        }

        // Each exam type maps to its own task type and its own review slot number passed to
        // TopicsReviewUtils. This runs again whenever onNewIntent calls loadData.
        if (mExamType == 11) {
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.TRUE_EXAM);
            TopicsReviewUtils.saveExamTopicReviewData(4,
                    sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        } else if (mExamType == 12) {
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.SPRINT_EXAM);
            TopicsReviewUtils.saveExamTopicReviewData(5,
                    sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        } else if (mExamType == 13) {
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.POINT_TOPICS);
            TopicsReviewUtils.saveExamTopicReviewData(6,
                    sAnsweredTopicList, sAnswerRecordMap, sTopicList);
        }
    }

    /**
     * Picks three lessons of the current subject to suggest, working off the UI thread. Lessons
     * holding a topic answered wrong come first: if there are more than three, random ones are
     * dropped, and if fewer, random unrelated lessons fill the gap. Example: 5 related and 10
     * other lessons yields 3 of the 5, while 1 related lesson yields that one plus 2 random
     * others.
     */
    private void requestData(boolean needQueryTopics) {
        // Once lessons are loaded, only a redraw is needed. This keeps the suggested set stable
        // across resumes while still refreshing browse progress.
        if (mSectionListAdapter.getItemCount() > 0) {
            mSectionListAdapter.notifyDataSetChanged();
            return;
        }

        ThreadManager.getInstance().execute(() -> {
            List<ExamLesson> examLessonList = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
            List<ExamLesson> incorrectLessonList = new ArrayList<>();
            List<ExamLesson> otherLessonList = new ArrayList<>();
            // Captured into a local, so the background loop keeps working on one list even if
            // onDestroy nulls the static field meanwhile.
            List<SubmitTrainRecord.TopicInfo> answeredTopicList = sAnsweredTopicList;

            // With no answers handed over, both lists stay empty and no lessons are shown.
            if (answeredTopicList != null) {
                for (ExamLesson lesson : examLessonList) {
                    boolean isRelated = false;

                    for (SubmitTrainRecord.TopicInfo answer : answeredTopicList) {
                        // Correct answers can't mark a lesson, and a lesson without topic ids
                        // never matches, so it lands in the other pool.
                        if (answer.isRight() || lesson.topic_ids == null) {
                            continue;
                        }
                        for (String topicId : lesson.topic_ids) {
                            if (answer.topic_id.equals(topicId)) {
                                isRelated = true;
                                break;
                            }
                        }
                        // One wrong answer in the lesson is enough, so the outer scan stops at the
                        // first match.
                        if (isRelated) {
                            break;
                        }
                    }

                    if (isRelated) {
                        incorrectLessonList.add(lesson);
                    } else {
                        otherLessonList.add(lesson);
                    }
                }
            }

            Random random = new Random();
            // Removing at random indices leaves a random subset of three.
            while (incorrectLessonList.size() > 3) {
                incorrectLessonList.remove(random.nextInt(incorrectLessonList.size()));
            }
            // Moves random unrelated lessons across until there are three or the pool runs out.
            // Fewer than three appear only when the subject itself has fewer than three lessons.
            while (incorrectLessonList.size() < 3 && !otherLessonList.isEmpty()) {
                int index = random.nextInt(otherLessonList.size());
                incorrectLessonList.add(otherLessonList.remove(index));
            }

            // Adapter changes must happen on the UI thread, hence the post back.
            runOnUiThread(() -> mSectionListAdapter.addAll(incorrectLessonList));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_go_to_training:
                // 去训练
                TrainingStartActivity2.intentTo(this);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_GOTO_TRAIN);
                break;
            case R.id.btn_next:
                // Starts a new exam of the same kind for the same subject. An unknown type starts
                // nothing but is still tracked as a click.
                if (mExamType == 11) {
                    ExamSimulationActivity.intentToByResult(this, mSubject);
                } else if (mExamType == 12) {
                    ExamSprintActivity.intentToByResult(this, mSubject);
                } else if (mExamType == 13) {
                    KeyTopicsStartActivity.intentToByResult(this, mSubject);
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_AGIAN);
                break;
            case R.id.btn_exam_error_review:
                // Review needs at least one answered record; otherwise only a toast is shown.
                if (sAnsweredTopicList != null && sAnsweredTopicList.size() >= 1) {
                    ExamReviewTopicsActivity.intentTo(this, sTopicList, sAnsweredTopicList, sAnswerRecordMap);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_REVIEW);
                } else {
                    ToastUtil.showToast(ExamResultActivity.this, "暂无做题记录");
                }
                break;
        }
    }

    /**
     * Row for one suggested lesson, showing its name, its summary and how many of its topics have
     * been browsed; a tap opens the lesson's topic browser.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;

        /**
         * 标题
         */
        private TextView tv_title;

        /**
         * 简介
         */
        private TextView tv_summary;

        /**
         * 进度
         */
        private TextView tv_progress;

        /**
         * 进度
         */
        private RingPercentView rpv_progress;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            rpv_progress = (RingPercentView) itemView.findViewById(R.id.rpv_progress);
        }

        public void bind(final ExamLesson lesson) {
            // A null lesson leaves the row as it was last bound.
            if (lesson == null) {
                return;
            }

            TextViewUtils.setTextOrEmpty(tv_title, lesson.name);
            TextViewUtils.setTextOrEmpty(tv_summary, lesson.info);

            int progress;
            int browseCount = 0;
            int totalCount;

            // 设置章节进度
            if (lesson.topic_ids != null && !lesson.topic_ids.isEmpty()) {
                // Percentage of the lesson's topics flagged as browsed in the local database, with
                // one lookup per topic id on each bind. Example: 3 browsed of 8 gives 300 / 8 =
                // 37, shown as 37%. Topics with no stored extra count as unbrowsed.
                totalCount = lesson.topic_ids.size();
                for (String topicId : lesson.topic_ids) {
                    TopicExtra te = DaoManager.getInstance().getTopicExtraByTopicId(topicId);
                    if (te != null && te.browsed) {
                        browseCount++;
                    }
                }

                progress = browseCount * 100 / totalCount;
                tv_progress.setText(progress + "%");
                rpv_progress.setFirstProress(progress, true, true);
            } else {
                // Lessons without topics show 0% rather than reaching the division.
                tv_progress.setText("0%");
                rpv_progress.setFirstProress(0, false);
            }

            // 设置监听
            itemView.setOnClickListener(v -> {
                // mSubject is read from the enclosing Activity when the tap happens, not captured
                // at bind time.
                ExamTopicBrowseActivity.intentTo(itemView.getContext(), mSubject, lesson.id);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_GOTO_REVIEW);
            });

        }

    }

    /**
     * Holds the lessons picked by requestData. The list stays empty until the background task
     * posts, and onNewIntent uses clear to force a fresh pick.
     */
    public class SectionListAdapter extends RecyclerView.Adapter<SectionViewHolder> {

        private List<ExamLesson> mSectionList = new ArrayList<>();

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(SectionViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            holder.bind(mSectionList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSectionList.size();
        }

        public void add(ExamLesson lesson) {
            mSectionList.add(lesson);
            notifyDataSetChanged();
        }

        public void addAll(List<ExamLesson> list) {
            mSectionList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mSectionList.clear();
            notifyDataSetChanged();
        }

    }


    /**
     * Row for one recommended skill, comparing its stored progress with the change reported by the
     * submitted record. Progress values use a scale where 10000 means 100%.
     */
    public class SkillViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_training_result_skill_progress;

        /**
         * 技能图标
         */
        private ImageView iv_skill_icon;

        /**
         * 名称
         */
        private TextView tv_name;

        /**
         * 提升了多少个百分点
         */
        private TextView tv_increase;

        /**
         * 进度
         */
        private TextView tv_progress;

        /**
         * 进度条
         */
        private ProgressBar pb_progress;

        /**
         * 提升标记左侧的占位
         */
        private View lay_increase_left;

        /**
         * 提升标记右侧的占位
         */
        private View lay_increase_right;

        public SkillViewHolder(View itemView) {
            super(itemView);
            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_increase = (TextView) itemView.findViewById(R.id.tv_increase);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            lay_increase_left = itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = itemView.findViewById(R.id.lay_increase_right);
        }

        /**
         * Returns with the row untouched if the skill or its local Skill record is missing. When
         * sSkillProgressList is null, it stops after setting the icon and name.
         */
        public void bind(final RecommendSkill recommendSkill, boolean requestSuccess) {
            if (recommendSkill == null) {
                return;
            }

            Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
            if (skill == null) {
                return;
            }

            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);

            // 得到匹配的进度
            SubmitTrainRecord.Skill targetSkill = null;
            if (sSkillProgressList == null) {
                return;
            }
            for (SubmitTrainRecord.Skill s : sSkillProgressList) {
                if (s.id == recommendSkill.id) {
                    targetSkill = s;
                    break;
                }
            }

            int originalProgressValue = recommendSkill.progress;
            // A skill absent from the progress list is treated as unchanged.
            int increasedProgressValue = targetSkill != null ? targetSkill.progress : 0;
            int topProgressValue, bottomProgressValue;
            DecimalFormat df = new DecimalFormat("0.##%");

            // A gain draws the new total as primary progress over the old value as secondary,
            // while a loss swaps the roles and uses another drawable. Example gain: 4000 and +500
            // give bars 45 and 40, with text 进度45% and +5%. Example loss: 4000 and -500 give bars
            // 40 and 35, with text 进度35% and -5%.
            if (increasedProgressValue >= 0) {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                topProgressValue = originalProgressValue + increasedProgressValue;
                bottomProgressValue = originalProgressValue;
                // requestSuccess decides whether the shown figure already includes the gain; a
                // loss is always shown after subtraction.
                if (requestSuccess) {
                    tv_progress.setText("进度" + df.format(((float) originalProgressValue + increasedProgressValue) / 10000f));
                } else {
                    tv_progress.setText("进度" + df.format(originalProgressValue / 10000f));
                }

                tv_increase.setTextColor(Color.parseColor("#f5598e"));
            } else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                topProgressValue = originalProgressValue;
                bottomProgressValue = originalProgressValue + increasedProgressValue;
                tv_progress.setText("进度" + df.format(((float) originalProgressValue + increasedProgressValue) / 10000f));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }

            // Dividing by 100 maps the 0 to 10000 scale onto 0 to 100, truncating, so 4550 becomes
            // 45.
            pb_progress.setProgress(topProgressValue / 100);
            pb_progress.setSecondaryProgress(bottomProgressValue / 100);

            float increaseProgress = increasedProgressValue / 10000f;
            // Only non-negative changes get an explicit plus sign; DecimalFormat supplies the
            // minus for losses.
            tv_increase.setText((increasedProgressValue >= 0 ? "+" : "") + df.format(increaseProgress));

            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
            // The two spacer weights add up to 10000, so the increase marker sits at the lower bar
            // value's share of the row width; for example, 3500 puts it 35% from the left.
            leftParams.weight = bottomProgressValue;
            lay_increase_left.setLayoutParams(leftParams);

            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
            rightParams.weight = 10000 - bottomProgressValue;
            lay_increase_right.setLayoutParams(rightParams);

            itemView.setOnClickListener(v -> CurrentSkillInfoActivity.intentTo(itemView.getContext()));

        }

    }

    /**
     * Keeps the recommended skills and one shared requestSuccess flag that every bind receives.
     * addAll overwrites the flag for all rows, not just the new ones.
     */
    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {

        private List<RecommendSkill> mSkillList = new ArrayList<>();
        private boolean requestSuccess = false;//是否请求成功

        @Override
        public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext()).inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(SkillViewHolder holder, int position) {
            holder.bind(mSkillList.get(position), requestSuccess);
        }

        @Override
        public int getItemCount() {
            return mSkillList.size();
        }

        public void addAll(List<RecommendSkill> skillList, boolean requestSuccess) {
            this.requestSuccess = requestSuccess;
            mSkillList.addAll(skillList);
            notifyDataSetChanged();
        }

        public void clear() {
            mSkillList.clear();
            notifyDataSetChanged();
        }

    }

}
