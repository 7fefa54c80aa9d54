/*
 * Shows the result screen after a practice match, against either one opponent or several, and
 * offers follow-up actions such as another match, a review of answers, exam clues and recommended
 * videos. Callers start it through intentTo or intentToWithMultiple, which put the answer lists
 * and skill list into static fields and the scalar results into Intent extras. onCreate reads the
 * extras, binds the views, fills them and then uploads any stored clues, and that order matters.
 * handleIntent must run before initView, because isMultiple picks which result layout is built.
 * loadData fills trainingClueList, which uploadRecommendClue then sends. SkillListAdapter and the
 * review buttons read the same static fields until onDestroy clears them when the activity
 * finishes.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.match.MultipleMatchResultEntity;
import com.zalvino.student.match.adapter.OpponentsAdapter;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.video.view.VideoDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MatchSingleResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared hand-over slots, filled by intentTo or intentToWithMultiple just before the activity
     * starts. They are read by loadData, SkillListAdapter and the review buttons rather than
     * travelling as extras, and any of them may be null.
     */
    public static List<RecommendSkill> sRecommendSkillList;
    public static List<SubmitTrainRecord.TopicInfo> sAnsweredTopicList;
    public static Map<Integer, AnswerRecord> sAnswerRecordMap;

    private ImageView iv_my_result_bg;
    private ImageView iv_opponent_result_bg;
    private TextView tv_incorrect_count;
    private ImageView iv_my_avatar;
    private View iv_my_avatar_stroke;
    private ImageView iv_opponent_avatar;
    private View iv_my_opponent_stroke;
    private ImageView iv_my_crown;
    private ImageView iv_opponent_crown;
    private ImageView iv_my_won_label;
    private ImageView iv_opponent_won_label;
    private TextView tv_my_name;
    private TextView tv_my_time;
    private TextView tv_my_correct_count;
    private TextView tv_opponent_name;
    private TextView tv_opponent_time;
    private TextView tv_opponent_correct_count;
    private TextView tv_exp;
    private TextView tv_skip_answer_card_count;
    private View lay_recommend_opponent;
    private View lay_recommend_simulation_exam;
    private View lay_recommend_sprint_exam;
    private View lay_recommend_training;
    private TextView tv_recommend_simulation_exam;
    private TextView tv_recommend_sprint_exam;
    private ImageView iv_recommend_opponent_avatar;
    private TextView iv_recommend_opponent_name;
    private View btn_one_more_match;
    private View btn_error_review;
    private RecyclerView rv_skills;
    private SkillListAdapter mSkillAdapter = new SkillListAdapter();
    private RecyclerView rv_videos;
    private VideoListAdapter mVideoAdapter = new VideoListAdapter();
    private List<VideoInfo> mVideoInfoList = new ArrayList<>();
    private View lay_videos;
    private LinearLayout ll_clue_tip;
    private TextView tv_clue_count;
    private TextView tv_topic_sum;
    private TextView tv_right_num;
    private TextView tv_error_num;
    private TextView tv_right_rate;


    private MatchOpponent mOpponent;
    /**
     * Own match duration in milliseconds, formatted as-is by loadData, unlike the opponent's
     * train_time, which is scaled by 1000 first.
     */
    private long mTotalTime;
    private int mGotExp;
    private int mGotCardCount;
    private OpponentsAdapter opponentsAdapter;

    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_TOTAL_TIME = "INTENT_EXTRA_TOTAL_TIME";
    public static final String INTENT_EXTRA_EXP = "INTENT_EXTRA_EXP";
    public static final String INTENT_EXTRA_OPPONENT = "INTENT_EXTRA_OPPONENT";
    public static final String INTENT_EXTRA_CARD_COUNT = "INTENT_EXTRA_CARD_COUNT";

    public static final String INTENT_EXTRA_OPPONENT_LIST = "INTENT_EXTRA_OPPONENT_LIST";
    public static final String INTENT_IS_MULTIPLE = "INTENT_IS_MULTIPLE";
    public static final String INTENT_MATCH_DIFFICULTY = "INTENT_MATCH_DIFFICULTY";
    public static final String INTENT_IS_NORMAL_END = "INTENT_IS_NORMAL_END";

    /**
     * Single-opponent entry point. The static lists are assigned before startActivity so they are
     * already in place when onCreate runs. INTENT_IS_MULTIPLE is false, so only
     * INTENT_EXTRA_OPPONENT is read back.
     */
    public static void intentTo(Context context, int subject, long totalTime, int gotExp, int gotCardCount, MatchOpponent opponent, List<RecommendSkill> recommendSkillList,
        List<SubmitTrainRecord.TopicInfo> answeredTopicList, Map<Integer, AnswerRecord> answerRecordMap, int currentEnd, boolean isNormalEnd) {
        sRecommendSkillList = recommendSkillList;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;
        Intent intent = new Intent(context, MatchSingleResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXP, gotExp);
        intent.putExtra(INTENT_EXTRA_OPPONENT, opponent);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, gotCardCount);
        intent.putExtra(INTENT_IS_MULTIPLE, false);
        intent.putExtra(INTENT_MATCH_DIFFICULTY, currentEnd);
        intent.putExtra(INTENT_IS_NORMAL_END, isNormalEnd);
        context.startActivity(intent);
    }

    //多人
    public static void intentToWithMultiple(Context context, int subject, long totalTime, int gotExp, int gotCardCount, ArrayList<MultipleMatchResultEntity> multipleMatchResultEntities, List<RecommendSkill> recommendSkillList,
        List<SubmitTrainRecord.TopicInfo> answeredTopicList, Map<Integer, AnswerRecord> answerRecordMap, int currentEnd, boolean isNormalEnd) {
        // Multiple-opponent variant. It sends the whole result list under
        // INTENT_EXTRA_OPPONENT_LIST instead of a single opponent and sets INTENT_IS_MULTIPLE to
        // true. The shared static lists are assigned the same way as in intentTo.
        sRecommendSkillList = recommendSkillList;
        sAnsweredTopicList = answeredTopicList;
        sAnswerRecordMap = answerRecordMap;
        Intent intent = new Intent(context, MatchSingleResultActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_TOTAL_TIME, totalTime);
        intent.putExtra(INTENT_EXTRA_EXP, gotExp);
        intent.putExtra(INTENT_EXTRA_OPPONENT_LIST, multipleMatchResultEntities);
        intent.putExtra(INTENT_EXTRA_CARD_COUNT, gotCardCount);
        intent.putExtra(INTENT_IS_MULTIPLE, true);
        intent.putExtra(INTENT_MATCH_DIFFICULTY, currentEnd);
        intent.putExtra(INTENT_IS_NORMAL_END, isNormalEnd);
        context.startActivity(intent);
    }

    /**
     * Re-reads the extras and refills the existing views. initView and uploadRecommendClue are not
     * run again, so the views bound in onCreate are reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        loadData();
        Log.e("messon","onNewIntent");
    }

    /**
     * The order is required: handleIntent sets isMultiple and mSubject, which initView needs, and
     * loadData fills trainingClueList before uploadRecommendClue reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_single_result);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        handleIntent(getIntent());
        initView();
        loadData();
        uploadRecommendClue();
        Log.e("messon","onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these static fields makes SkillListAdapter report zero items, and makes the
        // review buttons see no records, once this screen is gone. They stay while the screen is
        // only recreated, for example on rotation.
        if (isFinishing()) {
            sRecommendSkillList = null;
            sAnsweredTopicList = null;
            sAnswerRecordMap = null;
        }
    }

    private ArrayList<MultipleMatchResultEntity> matchResultEntityArrayList;
    private int matchDifficulty;
    private boolean isMultiple = false;

    /**
     * A null intent leaves every field unchanged. Missing extras fall back to subject 1, zero
     * time, zero experience and zero cards. In multiple mode the first entry's opponent also
     * becomes mOpponent.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            isMultiple = intent.getBooleanExtra(INTENT_IS_MULTIPLE, false);
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            mTotalTime = intent.getLongExtra(INTENT_EXTRA_TOTAL_TIME, 0);
            mGotExp = intent.getIntExtra(INTENT_EXTRA_EXP, 0);
            mGotCardCount = intent.getIntExtra(INTENT_EXTRA_CARD_COUNT, 0);
            if (isMultiple) {
                matchDifficulty = intent.getIntExtra(INTENT_MATCH_DIFFICULTY, 3);
                matchResultEntityArrayList = (ArrayList<MultipleMatchResultEntity>) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT_LIST);
                if (matchResultEntityArrayList != null && matchResultEntityArrayList.size() > 0) {
                    mOpponent = matchResultEntityArrayList.get(0).matchOpponent;
                }
            } else {
                // The default difficulty differs by mode, 1 for single and 3 for multiple, before
                // the mapping below folds it.
                matchDifficulty = intent.getIntExtra(INTENT_MATCH_DIFFICULTY, 1);
                mOpponent = (MatchOpponent) intent.getSerializableExtra(INTENT_EXTRA_OPPONENT);
            }
            // Integer division folds the raw value into 2 or 1. Values 0 and 1 (and -1) divide to
            // 0 and give 2, while 2 and 3 give 1. So the single-mode default of 1 ends as 2, and
            // the multiple-mode default of 3 ends as 1.
            matchDifficulty = matchDifficulty / 2 == 0 ? 2 : 1;

        }
    }

    /**
     * Binds every view and registers this activity as their click listener. It also starts the
     * task reminder, which needs mSubject from handleIntent.
     */
    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        btn_error_review = findViewById(R.id.btn_error_review);
        btn_error_review.setOnClickListener(this);

        iv_my_result_bg = (ImageView) findViewById(R.id.iv_my_result_bg);
        iv_opponent_result_bg = (ImageView) findViewById(R.id.iv_opponent_result_bg);
        tv_incorrect_count = (TextView) findViewById(R.id.tv_incorrect_count);
        iv_my_avatar = (ImageView) findViewById(R.id.iv_my_avatar);
        iv_my_avatar_stroke = findViewById(R.id.iv_my_avatar_stroke);
        iv_opponent_avatar = (ImageView) findViewById(R.id.iv_opponent_avatar);
        iv_my_opponent_stroke = findViewById(R.id.iv_my_opponent_stroke);
        iv_my_crown = (ImageView) findViewById(R.id.iv_my_crown);
        iv_opponent_crown = (ImageView) findViewById(R.id.iv_opponent_crown);
        iv_my_won_label = (ImageView) findViewById(R.id.iv_my_won_label);
        iv_opponent_won_label = (ImageView) findViewById(R.id.iv_opponent_won_label);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);
        tv_my_correct_count = (TextView) findViewById(R.id.tv_my_correct_count);
        tv_opponent_name = (TextView) findViewById(R.id.tv_opponent_name);
        tv_opponent_time = (TextView) findViewById(R.id.tv_opponent_time);
        tv_opponent_correct_count = (TextView) findViewById(R.id.tv_opponent_correct_count);
        tv_exp = (TextView) findViewById(R.id.tv_exp);
        tv_skip_answer_card_count = (TextView) findViewById(R.id.tv_skip_answer_card_count);

        lay_recommend_opponent = findViewById(R.id.lay_recommend_opponent);
        findViewById(R.id.btn_challenge).setOnClickListener(this);

        lay_recommend_simulation_exam = findViewById(R.id.lay_recommend_simulation_exam);
        findViewById(R.id.btn_simulation_exam).setOnClickListener(this);

        lay_recommend_sprint_exam = findViewById(R.id.lay_recommend_sprint_exam);
        findViewById(R.id.btn_sprint_exam).setOnClickListener(this);

        lay_recommend_training = findViewById(R.id.lay_recommend_training);
        findViewById(R.id.btn_training).setOnClickListener(this);

        tv_recommend_simulation_exam = (TextView) findViewById(R.id.tv_recommend_simulation_exam);
        tv_recommend_sprint_exam = (TextView) findViewById(R.id.tv_recommend_sprint_exam);

        iv_recommend_opponent_avatar = (ImageView) findViewById(R.id.iv_recommend_opponent_avatar);
        iv_recommend_opponent_name = (TextView) findViewById(R.id.iv_recommend_opponent_name);

        btn_one_more_match = findViewById(R.id.btn_one_more_match);
        btn_one_more_match.setOnClickListener(this);

        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillAdapter);

        rv_videos = (RecyclerView) findViewById(R.id.rv_videos);
        rv_videos.setAdapter(mVideoAdapter);

        lay_videos = findViewById(R.id.lay_videos);

        ll_clue_tip = (LinearLayout) findViewById(R.id.ll_clue_tip);
        tv_clue_count = (TextView) findViewById(R.id.tv_clue_count);
        ll_clue_tip.setOnClickListener(this);


        tv_topic_sum = (TextView) findViewById(R.id.tv_topic_sum);
        tv_right_num = (TextView) findViewById(R.id.tv_right_num);
        tv_error_num = (TextView) findViewById(R.id.tv_error_num);
        tv_right_rate = (TextView) findViewById(R.id.tv_right_rate);

        //任务提醒
        TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);

        // Only one of the two result blocks is shown. The multiple-mode views and opponentsAdapter
        // are looked up only in multiple mode and stay null otherwise, which
        // showDifferenceResultUi checks before using them.
        final LinearLayout llSingle = (LinearLayout) findViewById(R.id.ll_single);
        final LinearLayout llMultiple = (LinearLayout) findViewById(R.id.ll_multiple);
        if (isMultiple) {
            llSingle.setVisibility(View.GONE);
            llMultiple.setVisibility(View.VISIBLE);

            iv_my_multiple_avatar = (ImageView) findViewById(R.id.iv_my_multiple_avatar);
            iv_my_multiple_stroke = (ImageView) findViewById(R.id.iv_my_multiple_stroke);
            iv_my_multiple_crown = (ImageView) findViewById(R.id.iv_my_multiple_crown);
            iv_my_multiple_won_label = (ImageView) findViewById(R.id.iv_my_multiple_won_label);
            tv_multiple_name = (TextView) findViewById(R.id.tv_multiple_name);
            rv_opponents = (RecyclerView) findViewById(R.id.rv_opponents);

            opponentsAdapter = new OpponentsAdapter(this);
        } else {
            llSingle.setVisibility(View.VISIBLE);
            llMultiple.setVisibility(View.GONE);

        }
        findViewById(R.id.tv_review).setOnClickListener(this);
    }

    private ImageView iv_my_multiple_avatar;
    private ImageView iv_my_multiple_crown;
    private ImageView iv_my_multiple_stroke;
    private ImageView iv_my_multiple_won_label;
    private TextView tv_multiple_name;
    private RecyclerView rv_opponents;

    /**
     * Filled from stored preferences in loadData and read by uploadRecommendClue. Each loadData
     * call appends the stored clues again.
     */
    private List<TrainingClue> trainingClueList = new ArrayList<>();

    /**
     * Fills the screen from the extras already read and the static lists. It counts correct and
     * wrong answers, decides the win or loss display, asks for one random video per recommended
     * skill, updates task progress, chooses the recommendation block and saves the answers for
     * later review.
     */
    private void loadData() {
        //初始化线索信息
        List<TrainingClue> clueList = UserInfoPrefs.getInstance().getMyTrainingClue();
        // The tip appears only when stored clues exist, and its text shows how many there are.
        if (clueList != null && clueList.size() > 0) {
            trainingClueList.addAll(clueList);
            ll_clue_tip.setVisibility(View.VISIBLE);
            tv_clue_count.setText("本次闯关为您搜索到" + clueList.size() + "条考试线索");
        } else {
            ll_clue_tip.setVisibility(View.GONE);

        }

        // 初始化UI
        tv_exp.setText("+" + mGotExp);
        tv_skip_answer_card_count.setText("+" + mGotCardCount);

        UserInfo myself = UserInfoPrefs.getInstance().getUserInfo();
        if (null != myself) {
            GlideHelper.loadCircleImage(iv_my_avatar.getContext(), myself.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            // A known name gets the "(我)" suffix, and a null name falls back to "我".
            TextViewUtils.setTextOrDefault(tv_my_name, myself.name == null ? null : myself.name + "(我)", "我");
        }

        tv_my_time.setText("耗时：" + DateTimeUtils.formatMs2HHmmss(mTotalTime, true, false));

        //答对和答错数
        int corrects = 0;
        int errors = 0;
        // Each topic that is not right counts as an error, so corrects plus errors always equals
        // the list size. A null list leaves both at zero.
        if (null != sAnsweredTopicList) {
            for (SubmitTrainRecord.TopicInfo topicInfo : sAnsweredTopicList) {
                if (topicInfo.isRight()) {
                    corrects++;
                } else {
                    errors++;
                }
            }
        }
        tv_my_correct_count.setText("" + corrects);

        //答题总数、对题数，错题数 及正确率
        if (null != sAnsweredTopicList && sAnsweredTopicList.size() > 0) {//默认为0

            tv_topic_sum.setText(sAnsweredTopicList.size() + "题");
            tv_right_num.setText(corrects + "题");
            tv_error_num.setText(errors + "题");
            // The rate is computed with integer arithmetic and truncates. For example, 7 correct
            // out of 9 gives 700 / 9 = 77, shown as "77%". The size check above rules out division
            // by zero.
            tv_right_rate.setText(100 * corrects / sAnsweredTopicList.size() + "%");
        } else {
            tv_topic_sum.setText("0题");
            tv_right_num.setText("0题");
            tv_error_num.setText("0题");
            tv_right_rate.setText("0%");
        }

        //显示闯关结果
        showDifferenceResultUi(corrects, isMultiple);

        // The video block stays hidden until some request in requestVideoInfo returns a non-empty
        // list.
        lay_videos.setVisibility(View.GONE);

        // Each recommended skill with at least one local video id sends one request, so several
        // videos can be listed. They appear in whatever order the responses arrive.
        if (null != sRecommendSkillList && !sRecommendSkillList.isEmpty()) {
            // 从本地查询推荐视频
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                List<Long> videoIdList = DaoManager.getInstance().getVideoIdListBySkillId(recommendSkill.id);
                if (!videoIdList.isEmpty()) {
                    // 随机推荐一个视频
                    int index = new Random().nextInt(videoIdList.size());
                    long videoId = videoIdList.get(index);
                    requestVideoInfo(videoId);
                }
            }
        }

        //简单+难 pk任务进度更新
        if (MatchSinglePrepareNewActivity.sCurrentDifficult == 1) {
            // The difficulty comes from the static field in MatchSinglePrepareNewActivity. Only
            // the values 1 and 2 update a task, and any other value updates nothing.
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.SIMPLE_PK);
        } else if (MatchSinglePrepareNewActivity.sCurrentDifficult == 2) {
            TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.DIFFICULT_PK);
        }

        // This runs before the check below so that an abnormal end can hide the training block
        // that showRecommendLayout may have just shown.
        showRecommendLayout();

        // The extra defaults to true, so the training recommendation is hidden only when a caller
        // passed false.
        if (!getIntent().getBooleanExtra(INTENT_IS_NORMAL_END, true)) {
            lay_recommend_training.setVisibility(View.GONE);
        }
        //保存答题记录
        TopicsReviewUtils.saveMatchTopicReviewData(MatchSinglePrepareNewActivity.sCurrentDifficult, sAnsweredTopicList, sAnswerRecordMap);
    }

    /**
     * Returns without changes if the activity is finishing. In multiple mode it also returns if
     * the multiple views were never bound.
     */
    private void showDifferenceResultUi(int correctCount, boolean isMultiple) {

        if (isFinishing()) return;

        if (isMultiple) {
            if (iv_my_multiple_avatar == null) {
                return;
            }
            UserInfo myself = UserInfoPrefs.getInstance().getUserInfo();
            if (null != myself) {
                GlideHelper.loadCircleImage(MatchSingleResultActivity.this, myself.icon, iv_my_multiple_avatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tv_multiple_name, myself.name == null ? null : myself.name + "(我)", "我");
            }
            if (opponentsAdapter != null) {
                rv_opponents.setAdapter(opponentsAdapter);
                opponentsAdapter.addAll(matchResultEntityArrayList);
            }

            //根据学生排名来展示ui
            int rank = 0;
            // Counts the entries whose matchState is 1. For example, three opponents with states
            // 1, 1 and 0 give a rank of 2, which shows the crown and won label. A rank of 0 or 1
            // shows the lose label.
            for (MultipleMatchResultEntity multipleMatchResultEntity : matchResultEntityArrayList) {
                if (multipleMatchResultEntity.matchState == 1) {
                    rank++;
                }
            }

            if (rank >= 2) {
                iv_my_multiple_crown.setVisibility(View.VISIBLE);
                iv_my_multiple_stroke.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setImageResource(R.drawable.ic_i_won_yellow);
            } else {
                iv_my_multiple_crown.setVisibility(View.INVISIBLE);
                iv_my_multiple_stroke.setVisibility(View.INVISIBLE);
                iv_my_multiple_won_label.setVisibility(View.VISIBLE);
                iv_my_multiple_won_label.setImageResource(R.drawable.ic_i_lose_gray);
            }
        } else {
            // Single mode changes nothing when no opponent arrived, so the default layout state
            // stays.
            if (null != mOpponent) {
                GlideHelper.loadCircleImage(iv_opponent_avatar.getContext(), mOpponent.user_head, iv_opponent_avatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tv_opponent_name, mOpponent.user_name, "对手");
                // The opponent's train_time is multiplied by 1000 before the same formatter used
                // for mTotalTime. The long literal makes this multiplication run in long
                // arithmetic.
                tv_opponent_time.setText("耗时：" + DateTimeUtils.formatMs2HHmmss(mOpponent.train_time * 1000L, true, false));
                tv_opponent_correct_count.setText("" + mOpponent.topic_correct);

                // A tie counts as a win. For example, 8 correct against an opponent's 8 shows my
                // crown and the won label.
                if (correctCount >= mOpponent.topic_correct) {
                    // 我赢
                    iv_my_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                    iv_opponent_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);

                    iv_my_avatar_stroke.setVisibility(View.VISIBLE);
                    iv_my_opponent_stroke.setVisibility(View.INVISIBLE);
                    iv_my_crown.setVisibility(View.VISIBLE);
                    iv_my_crown.setImageResource(R.drawable.ic_crown);

                    iv_my_won_label.setVisibility(View.VISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_won_yellow);
                } else {
                    // 对手赢
                    iv_my_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);
                    iv_opponent_result_bg.setImageResource(R.drawable.shape_rounded_rectangle_2_474355);

                    iv_my_avatar_stroke.setVisibility(View.INVISIBLE);
                    iv_my_opponent_stroke.setVisibility(View.VISIBLE);
                    iv_my_crown.setVisibility(View.INVISIBLE);

                    iv_my_won_label.setVisibility(View.VISIBLE);
                    iv_my_won_label.setImageResource(R.drawable.ic_i_lose_gray);
                }
            }
        }
    }

    /**
     * Wraps the single id as a string list for the batch endpoint. Results are appended to
     * mVideoInfoList and the adapter is refreshed, so the list grows with each response.
     */
    private void requestVideoInfo(long videoId) {
        final List<String> videoIds = new ArrayList<>();
        videoIds.add(videoId + "");
        ServerApi.getVideoInfoList(videoIds, new SimpleErrorSubscriber<List<VideoInfo>>(this) {
            @Override
            public void onNext(List<VideoInfo> videoInfoList) {
                if (null != videoInfoList && !videoInfoList.isEmpty()) {
                    lay_videos.setVisibility(View.VISIBLE);
                    mVideoInfoList.addAll(videoInfoList);
                    mVideoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Skill progress uses a scale where 10000 is 100%, so 3000 is 30%. If any skill ends above
     * that, for example 2500 plus a delta of 600 giving 3100, the training block stays hidden and
     * "one more match" is shown. Otherwise training is shown and the button is hidden. With no
     * skills at all, training is shown.
     */
    private void showRecommendLayout() {
        boolean gotoTrain = true;
        if (null != sRecommendSkillList && !sRecommendSkillList.isEmpty()) {
            for (RecommendSkill recommendSkill : sRecommendSkillList) {
                int progress = recommendSkill.progress + recommendSkill.progressDelta;
                if (progress > 3000) {
                    gotoTrain = false;
                }
            }
        }

        // SkillListAdapter reads the static list directly, so it has to be told that the data is
        // now in place.
        mSkillAdapter.notifyDataSetChanged();
        hideAllRecommendView();

        if (gotoTrain) {
            lay_recommend_training.setVisibility(View.VISIBLE);
            btn_one_more_match.setVisibility(View.GONE);
        } else {
            btn_one_more_match.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears all four recommendation blocks so that showRecommendLayout turns on at most the
     * training block. The opponent, simulation and sprint blocks stay hidden from then on.
     */
    private void hideAllRecommendView() {
        lay_recommend_opponent.setVisibility(View.GONE);
        lay_recommend_simulation_exam.setVisibility(View.GONE);
        lay_recommend_sprint_exam.setVisibility(View.GONE);
        lay_recommend_training.setVisibility(View.GONE);
    }


    private int mSubject = -1;

    /**
     * Every jump to another match, exam or training screen except "one more match" also finishes
     * this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_challenge: {
                // The new match keeps the current subject and the static difficulty, and this
                // screen then closes.
                MatchSinglePrepareNewActivity.intentToByResult(this, mSubject, MatchSinglePrepareNewActivity.sCurrentDifficult);
                finish();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_RECOMMAND);
            }
            break;

            case R.id.btn_simulation_exam: {
                ExamSimulationActivity.intentTo(this, mSubject);
                finish();
            }
            break;

            case R.id.btn_sprint_exam: {
                ExamSprintActivity.intentTo(this, mSubject);
                finish();
            }
            break;

            case R.id.btn_training: {
                TrainingStartActivity2.intentTo(this);
                finish();
            }
            break;

            case R.id.btn_one_more_match: {
                // Unlike btn_challenge, this starts the next match without finishing this screen.
                MatchSinglePrepareNewActivity.intentToByResult(this, mSubject, MatchSinglePrepareNewActivity.sCurrentDifficult);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_AGAIN);
            }
            break;

            case R.id.ll_clue_tip: {
                // With the study privilege the clue screen opens at once. Otherwise a cached
                // permission that is available opens it too. A missing or unavailable cached
                // permission is re-fetched from the server before deciding.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
                    CluePermission permission = UserInfoPrefs.getInstance().getCluePermission();
                    if (permission != null) {
                        if (permission.available)
                            gotoClueActivity(true);
                        else
                            getCluePermissionInfo();
                    } else {
                        getCluePermissionInfo();
                    }
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_EXAM_CLUE);
            }
            break;
            // Shows a toast instead of opening the review when there is no answer list or it is
            // empty.
            case R.id.btn_error_review://错题解析
                //错题解析
                if (sAnsweredTopicList == null || sAnsweredTopicList.size() < 1) {
                    ToastUtil.showToast(this, "暂无做题记录");
                } else {
                    MatchErrorReviewActivity.intentTo(this, sAnsweredTopicList, sAnswerRecordMap);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW);
                }
                break;
            case R.id.tv_review:
                // This path opens the review without the empty check above, passing the static
                // lists as they are.
                MatchErrorReviewActivity.intentTo(this, sAnsweredTopicList, sAnswerRecordMap);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW);
                break;
        }
    }

    /**
     * Without permission it offers the purchase dialog. The dialog's OK callback passes the needed
     * and remaining counts straight to buyCluePermission.
     */
    private void gotoClueActivity(boolean hasPermission) {
        if (hasPermission) {
            ClueActivity.intentTo(this);
        } else {
            BuyClueDialog dialog = new BuyClueDialog(this);
            dialog.setOnClickOKListener((needCount, leftCount) -> {
                buyCluePermission(needCount, leftCount);
            });
            dialog.show();
        }
    }

    /**
     * On success the new permission is cached and gotoClueActivity runs again, so a
     * still-unavailable permission reopens the purchase dialog.
     */
    private void buyCluePermission(int needCount, long leftCount) {
        ServerApi.buyCluePermission(needCount, leftCount, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException e) {
                // This one error code shows the purchase-failed dialog. Any other error shows the
                // server's message as a toast.
                if (e.code == 20003003)
                    new BuyClueFailedDialog(MatchSingleResultActivity.this).show();
                else
                    ToastUtil.showToast(MatchSingleResultActivity.this, e.message_);
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * The response is cached in preferences so that later taps on the tip can skip the request.
     */
    private void getCluePermissionInfo() {
        // The progress dialog is dismissed from onAllHandlingFinished, after the parent handling
        // has run.
        showProgressDialog();
        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(this) {
            @Override
            public void onAllHandlingFinished() {
                super.onAllHandlingFinished();
                dismissProgressDialog();
            }

            @Override
            public void onNext(CluePermission cluePermission) {
                UserInfoPrefs.getInstance().saveCluePermission(cluePermission);
                gotoClueActivity(cluePermission.available);
            }
        });
    }

    /**
     * Has no list of its own: it reads the activity's static field on each call and reports zero
     * items while that field is null.
     */
    public class SkillListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(MatchSingleResultActivity.sRecommendSkillList.get(position));
        }

        @Override
        public int getItemCount() {
            return null == MatchSingleResultActivity.sRecommendSkillList ? 0 : MatchSingleResultActivity.sRecommendSkillList.size();
        }
    }

    /**
     * Shows one skill's progress on the 0–10000 scale. The primary and secondary bars mark the old
     * and new values, and two weighted spacers place the change label.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_match_skill_progress;

        private ImageView iv_skill_icon;
        private TextView tv_name;
        private TextView tv_increase;
        private TextView tv_progress;
        private ProgressBar pb_progress;
        private View lay_increase_left;
        private View lay_increase_right;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_skill_icon = (ImageView) itemView.findViewById(R.id.iv_skill_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_increase = (TextView) itemView.findViewById(R.id.tv_increase);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            lay_increase_left = itemView.findViewById(R.id.lay_increase_left);
            lay_increase_right = itemView.findViewById(R.id.lay_increase_right);
        }

        public void bind(RecommendSkill recommendSkill) {
            // Skills missing from the local database are left unbound, so the row keeps whatever
            // the recycled view last showed.
            Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
            if (null == skill) return;

            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);

            // The pattern multiplies by 100 and keeps up to two decimals. For example, 4512 /
            // 10000 = 0.4512 is shown as "45.12%".
            DecimalFormat decimalFormat = new DecimalFormat("0.##%");
            final int progressAfter = recommendSkill.progress + recommendSkill.progressDelta;

            int start = 0;
            int end = 0;

            //进度增加或不变
            if (recommendSkill.progressDelta >= 0) {
                // For a gain or no change, the primary bar shows the new value and the secondary
                // bar the old one. For example, progress 4000 with delta +500 gives a primary of
                // 45 and a secondary of 40, with the label "+5%".
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale));
                start = progressAfter;
                end = recommendSkill.progress;//二级进度

                tv_progress.setText("进度" + decimalFormat.format(((float) recommendSkill.progress + recommendSkill.progressDelta) / 10000f));
                tv_increase.setTextColor(Color.parseColor("#FB4640"));
            } else {
                pb_progress.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_study_progress_scale_green_gray));
                // For a loss, the primary bar keeps the old value and the secondary bar shows the
                // lower new one. For example, 4000 with delta −500 gives 40 and 35, and the label
                // "-5%" in gray.
                start = recommendSkill.progress;
                end = recommendSkill.progress + recommendSkill.progressDelta;//二级进度

                tv_progress.setText("进度" + decimalFormat.format(((float) recommendSkill.progress + recommendSkill.progressDelta) / 10000f));
                tv_increase.setTextColor(Color.parseColor("#6a6a6a"));
            }
            // Dividing by 100 turns the 0–10000 scale into whole steps, and any remainder below
            // 100 is dropped.
            pb_progress.setProgress(start / 100);
            pb_progress.setSecondaryProgress(end / 100);
            //进度之差
            tv_increase.setText((recommendSkill.progressDelta >= 0 ? "+" : "") + decimalFormat.format(recommendSkill.progressDelta / 10000f));
            // When the secondary value reaches full, 10000 or more, the right spacer is removed
            // and the left weight is reduced by the change label's current width. The method then
            // returns so the normal split below is skipped.
            if (end / 100 >= 100) {
                //隐藏右侧区域
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
                layoutParams2.weight = end - tv_increase.getWidth();
                lay_increase_left.setLayoutParams(layoutParams2);
                lay_increase_right.setVisibility(View.GONE);
                return;
            }
            //修改进度之差左边长度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lay_increase_left.getLayoutParams();
            // The two weights, end and 10000 − end, split the row in that ratio. For example, end
            // 4000 gives 4000 : 6000, so the change label sits about 40% along the bar.
            layoutParams.weight = end;
            lay_increase_left.setLayoutParams(layoutParams);
            //修改进度之差右边长度
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) lay_increase_right.getLayoutParams();
            layoutParams1.weight = 10000 - end;
            lay_increase_right.setLayoutParams(layoutParams1);


        }
    }

    /**
     * Reads the activity's mVideoInfoList, which requestVideoInfo appends to, so its size equals
     * the number of videos received so far.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(VideoViewHolder.ITEM_RESOURCE, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            final VideoInfo videoInfo = mVideoInfoList.get(position);
            holder.bind(videoInfo);
        }

        @Override
        public int getItemCount() {
            return mVideoInfoList.size();
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_match_result_video;

        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
        }

        public void bind(VideoInfo videoInfo) {
            GlideHelper.loadRoundRectView(itemView.getContext(), videoInfo.video_logo, iv_cover, 5, R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary, videoInfo.video_summary);
            // The click listener is replaced on every bind, so a recycled row always opens the
            // video it currently shows.
            itemView.setOnClickListener(v -> VideoDetailActivity.intentTo(itemView.getContext(), videoInfo, null));
        }
    }

    //上传推荐线索
    private void uploadRecommendClue() {
        // Does nothing when loadData found no stored clues. Otherwise the stored clues are cleared
        // whether the upload succeeds or fails, so the same clues are not sent again.
        if (trainingClueList == null || trainingClueList.size() == 0) {
            return;
        }

        ServerApi.addRecommendClues(trainingClueList, new SimpleErrorSubscriber<String>(this) {
            @Override
            public void onNext(String str) {
                UserInfoPrefs.getInstance().clearMyTrainingClue();
            }

            @Override
            protected void onError(ApiException apiException) {
                super.onError(apiException);
                UserInfoPrefs.getInstance().clearMyTrainingClue();
            }
        });
    }

}
