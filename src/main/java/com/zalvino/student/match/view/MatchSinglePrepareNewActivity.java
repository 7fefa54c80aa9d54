/*
 * Prepares a single-player match: it reads the subject and difficulty from the launching intent,
 * shows one recommended skill with its progress and linked chapters, fetches either one or three
 * random opponents, and starts the single or multiple match screen when the user presses start.
 * onCreate must run handleIntent before initView and requestData, because both read mSubject and
 * sCurrentDifficult and requestData writes into views found in initView. Recommended skills come
 * from the server, or from the device when the request fails; their ids are then sent to fetch
 * clues, which are merged into the stored base clue of the subject. The key-topic switch keeps its
 * state in UserInfoPrefs and works only when the study privilege is on; otherwise it is forced off
 * and saved that way.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.training.view.TrainingRuleDialog;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//匹配
public class MatchSinglePrepareNewActivity extends BaseActivity implements View.OnClickListener {
    //默认调接口是否获取三个随机选手，
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 3;
    /**
     * Intent extra keys: subject and difficulty are read in handleIntent, while the result flag is
     * read in requestData from the intent the activity was created with.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_DIFFICULT = "INTENT_EXTRA_DIFFICULT";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    /**
     * Static, and overwritten by every handleIntent; -1 when the extra is missing. 2 makes the
     * title 魔鬼 and any other value 普通; it is also sent with the opponent request, given to the
     * rule dialog, and 1 picks the single-PK start event.
     */
    public static int sCurrentDifficult = -1;
    /**
     * The adapter reads opponentList directly, so that list is refilled in place and
     * notifyDataSetChanged is called after each refill.
     */
    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();
    /**
     * Holds at most one skill, because showSkillProgress clears it before adding. Its content is
     * passed to the match screens, and its first id is passed to the custom skill screen.
     */
    private List<RecommendSkill> mRecommendSkillListList = new ArrayList<>();
    /**
     * Refilled in place by getRandomMatchOpponent; its size later decides between the single and
     * the multiple match screen.
     */
    private ArrayList<MatchOpponent> opponentList = new ArrayList<>();
    /**
     * -1 until handleIntent runs, which uses 1 when the extra is missing; initView shows 科目一 for 1
     * and 科目四 for any other value.
     */
    private int mSubject = -1;
    private RecyclerView rv_opponents;
    /**
     * Request code for the custom skill screen; onActivityResult acts only on this code together
     * with result code -100.
     */
    private final int REQUEST_CODE = 101;

    /**
     * 重点题默认开启
     */
    private boolean openKeyTopics = true;
    private AdvertisementUtils advertisementUtils;
    private LinearLayout llSkillChapter;
    private ImageView ivSkillIcon;
    private ProgressBar pbSkillProgress;
    private TextView tvSkillName;
    private TextView tvSkillProgress;
    /**
     * Ids of the last skill request, kept so the error fallback looks up local skills with the
     * same ids.
     */
    private long[] skillIds;
    private TextView tvKeyState;
    private ImageView ivKeySwitch;
    /**
     * Delay for the key-switch UI update; at 0 the posted runnable runs on a later pass of the
     * main loop, not at once.
     */
    private int animationDrawableDuration = 0;
    /**
     * Starts the screen with subject and difficulty only, so requestData also runs the match
     * topics review check.
     */
    public static void intentTo(Context context, int subject, int difficulty) {
        Intent intent = new Intent(context, MatchSinglePrepareNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficulty);
        context.startActivity(intent);
    }

    //从成绩页跳转，带跳转标记
    public static void intentToByResult(Context context, int subject, int difficulty) {
        Intent intent = new Intent(context, MatchSinglePrepareNewActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficulty);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    /**
     * Only mSubject and sCurrentDifficult are updated; initView and requestData are not run again,
     * so the title, skill and opponents stay from the earlier launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views are bound in initView before requestData sets the
        // opponent tip text, and both read values set by handleIntent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_prepare);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        handleIntent(getIntent());
        initView();
        requestData();
    }

    private LinearLayout llSinglePeople;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvOpponentTip;

    /**
     * isPause is read by the delayed key-switch runnable, which skips its update while the
     * activity is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Releases the advertisement helper before the activity is torn down.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing subject falls back to 1, a missing difficulty to -1.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            sCurrentDifficult = intent.getIntExtra(INTENT_EXTRA_DIFFICULT, -1);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tev_title))
                .setText((sCurrentDifficult == 2
                        ? "魔鬼" : "普通") + "赛区");
        ((TextView) findViewById(R.id.tev_subject))
                .setText(mSubject == 1
                        ? "科目一" : "科目四");
        findViewById(R.id.img_title_back).setOnClickListener(this);
        rv_opponents = findViewById(R.id.rv_opponents);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tev_more_rule).setOnClickListener(this);
        TextView tv_custom_skill = findViewById(R.id.tv_custom_skill);
        tv_custom_skill.setOnClickListener(this);
        tv_custom_skill.setTextColor(Color.WHITE);
        tv_custom_skill.setBackgroundResource(R.drawable.selector_btn_fillet_match_custom_474355);
        findViewById(R.id.tv_change).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_train_tip)).setTextColor(Color.WHITE);
        ivSkillIcon = findViewById(R.id.iv_skill_icon);
        tvSkillName = findViewById(R.id.tv_skill_name);
        tvSkillName.setTextColor(Color.WHITE);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        tvSkillProgress.setTextColor(Color.WHITE);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);
        rv_opponents.setAdapter(mOpponentAdapter);

        llSinglePeople = findViewById(R.id.ll_single_people);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvInfo = findViewById(R.id.tv_info);
        tvOpponentTip = findViewById(R.id.tv_opponent_tip);

        ivKeySwitch = findViewById(R.id.iv_key_switch);
        tvKeyState = findViewById(R.id.tv_key_state);
        // The saved switch state is read first; the privilege check below then decides whether it
        // may stay on.
        keyOpenState = UserInfoPrefs.getInstance().getKeySwitchState();
        RelativeLayout rlKeySwitch = findViewById(R.id.rl_key_topic);
        rlKeySwitch.setOnClickListener(this);
        rlKeySwitch.setVisibility(View.VISIBLE);
        // With the privilege, the saved state is kept and written back unchanged, and the task
        // reminder is set up. Without it, the switch is forced off and off is saved, so a later
        // start never shows the key-topic warning.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            if (keyOpenState) {
                openKeyTopics = true;
                tvKeyState.setText("关闭重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                UserInfoPrefs.getInstance().saveKeySwitchState(true);
            } else {
                openKeyTopics = false;
                tvKeyState.setText("打开重点题");
                ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                UserInfoPrefs.getInstance().saveKeySwitchState(false);
            }
            TaskProgressUtils.getInstance().setTaskRemindUI(this, mSubject);
        } else {
            UserInfoPrefs.getInstance().saveKeySwitchState(false);
            openKeyTopics = false;
            tvKeyState.setText("打开重点题");
            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
        }

        FrameLayout frameLayout = findViewById(R.id.container);
        // Created only once; loadAd then runs on every initView call.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, frameLayout);
        }
        advertisementUtils.loadAd();

    }

    /**
     * 获取获取推荐技能数据
     */
    private void requestData() {
        // Math.random returns a value in [0, 1), so about half the time one opponent is requested
        // and otherwise DEFAULT_GET_RANDOM_OPPONENT_COUNT (3).
        int randomLenth = 1;
        if (Math.random() > 0.5) {
            randomLenth = 1;
        } else {
            randomLenth = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
        }
        // A null id array sends the request with the subject only.
        getRecommendSkills(null);
        getRandomMatchOpponent(randomLenth);
        if (getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false)) {
            return;
        }
        TopicsReviewUtils.checkMatchTopicsReview(sCurrentDifficult, this);
    }

    /**
     * The ids are stored before the request, so the shared subscriber's error fallback sees the
     * ids of this call; null or empty ids use the subject-only request.
     */
    private void getRecommendSkills(long[] ids) {
        this.skillIds = ids;
        if (ids != null && ids.length > 0) {
            ServerApi.getRecommendSkills(mSubject, ids, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        }
    }

    /**
     * One subscriber instance is shared by every getRecommendSkills call, from the first load and
     * from the custom skill result alike.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber =
            new ApiExceptionSubscriber<List<RecommendSkill>>() {
                @Override
                protected void onError(ApiException apiException) {
                    // On a request error, skills stored on the device are used instead. A null
                    // or empty result leaves the skill area unchanged.
                    List<RecommendSkill> localSkills;
                    localSkills = SkillUtils.getLocalSkill(skillIds, mSubject);
                    if (localSkills == null || localSkills.isEmpty()) {
                        return;
                    }
                    RecommendSkill recommendSkill = localSkills.get(0);
                    showSkillProgress(recommendSkill);
                    getRecommendClues(localSkills);
                }

                @Override
                public void onNext(List<RecommendSkill> recommendSkills) {
                    if (recommendSkills == null || recommendSkills.isEmpty()) {
                        return;
                    }
                    // Only the first skill is shown and kept for the match, but the whole list is
                    // sent on to fetch clues.
                    RecommendSkill recommendSkill = recommendSkills.get(0);
                    showSkillProgress(recommendSkill);
                    getRecommendClues(recommendSkills);
                }

            };

    //获取随机对手
    private void getRandomMatchOpponent(int count) {
        // The tip shows the requested count before the response arrives, e.g. 3 even if the server
        // returns fewer opponents.
        showProgressDialog();
        tvOpponentTip.setText(getString(R.string.opponents_tip, String.valueOf(count)));
        SimpleErrorSubscriber<List<MatchOpponent>> simpleErrorSubscriber
                = new SimpleErrorSubscriber<List<MatchOpponent>>(this) {
            @Override
            public void onNext(List<MatchOpponent> matchOpponents) {
                dismissProgressDialog();
                if (matchOpponents == null || matchOpponents.isEmpty()) {
                    ToastUtil.showToast(MatchSinglePrepareNewActivity.this, "获取到数据异常");
                    return;
                }
                // The list is only replaced on a non-empty response, so after an empty one the
                // previous opponents stay selectable.
                opponentList.clear();
                opponentList.addAll(matchOpponents);
                // More than one opponent shows the row of opponent cards; exactly one shows the
                // single-opponent layout filled from element 0.
                if (matchOpponents.size() > 1) {
                    llSinglePeople.setVisibility(View.GONE);
                    rv_opponents.setVisibility(View.VISIBLE);
                    mOpponentAdapter.notifyDataSetChanged();
                } else {
                    llSinglePeople.setVisibility(View.VISIBLE);
                    rv_opponents.setVisibility(View.GONE);
                    GlideHelper.loadCircleImage(ivAvatar.getContext(), matchOpponents.get(0).user_head,
                            ivAvatar, R.drawable.ic_default_user_avatar);
                    TextViewUtils.setTextOrDefault(tvName, matchOpponents.get(0).user_name, "选手");
                    // Example: train_time 3725 and topic_correct 12 give "01'02'05\"  12题".
                    String info = formatSec2HHmm(matchOpponents.get(0).train_time).trim() + "  " + matchOpponents.get(0).topic_correct + "题";
                    TextViewUtils.setTextOrEmpty(tvInfo, info);
                }
            }
        };
        ServerApi.getRandomMatchOpponent(count, sCurrentDifficult, mSubject, simpleErrorSubscriber);
    }

    //获取基础线索
    private void getRecommendClues(List<RecommendSkill> recommendSkills) {
        // Maps each skill id, as text, to its progress; a repeated id keeps the last progress
        // value.
        Map<String, Integer> params = new ArrayMap<>();
        for (RecommendSkill recommendSkill : recommendSkills) {
            params.put(String.valueOf(recommendSkill.id), recommendSkill.progress);
        }
        ServerApi.getRecommendClues(params, new SimpleErrorSubscriber<List<TrainingClue>>() {
            @Override
            public void onNext(List<TrainingClue> trainingClues) {
                if (trainingClues == null || trainingClues.size() == 0) {
                    return;
                }
                // The full clue list is saved first; then only the clue ids are merged into the
                // base clue of the current subject, which is created if none is stored.
                UserInfoPrefs.getInstance().saveMyTrainingClue(trainingClues);
                MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
                if (myBaseClue == null) {
                    myBaseClue = new MyBaseClue();
                    myBaseClue.subject = mSubject;
                }
                if (myBaseClue.clues == null) {
                    myBaseClue.clues = new ArrayList<>();
                }
                // Each returned clue id is appended once: the first one goes straight into an
                // empty list, and later ones, even repeats inside the same response, are found by
                // the inner search and skipped.
                for (int i = 0; i < trainingClues.size(); i++) {
                    long clueId = trainingClues.get(i).clue_id;
                    boolean hasClue = false;
                    if (myBaseClue.clues.size() > 0) {
                        for (int j = 0; j < myBaseClue.clues.size(); j++) {
                            if (myBaseClue.clues.get(j) != null && myBaseClue.clues.get(j).id == clueId) {
                                hasClue = true;
                                break;
                            }
                        }
                        if (!hasClue) {
                            MyBaseClue.Clues cluesBean = new MyBaseClue.Clues();
                            cluesBean.id = clueId;
                            myBaseClue.clues.add(cluesBean);
                        }
                    } else {
                        MyBaseClue.Clues cluesBean = new MyBaseClue.Clues();
                        cluesBean.id = clueId;
                        myBaseClue.clues.add(cluesBean);
                    }
                }
                // Saved even when no new id was added.
                UserInfoPrefs.getInstance().saveMyBaseClue(myBaseClue, mSubject);
            }
        });
    }

    /**
     * One opponent opens the single match screen with that opponent; more than one opens the
     * multiple match screen with the whole list. This screen then finishes itself before the start
     * event is tracked.
     */
    public void goToMatch() {
        if (opponentList == null || opponentList.size() <= 0) {
            ToastUtil.showToast(MatchSinglePrepareNewActivity.this, "获取对手失败，请重新获取");
            return;
        }

        if (opponentList.size() == 1) {
            InMatchSingleActivity.intentTo(this, mSubject, opponentList.get(0), mRecommendSkillListList, openKeyTopics);
        } else {
            InMatchMultipleNewActivity.intentTo(this, mSubject, opponentList, mRecommendSkillListList, openKeyTopics);
        }
        finish();
        // The event is chosen by difficulty, not by opponent count: difficulty 1 logs the
        // single-PK event, any other value the multi event.
        App.getInstance().trackCustomOnClickEvent(
                sCurrentDifficult == 1 ? CustomKVEvent.JP5_GAME_START_SINGLE_PK : CustomKVEvent.JP5_GAME_START_MUTIL_PL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                // Reads the saved preference rather than openKeyTopics; a toggle saves the
                // preference before its delayed UI update, so the two may differ briefly.
                if (UserInfoPrefs.getInstance().getKeySwitchState()) {
                    new CommonDialog(this).builder()
                            .setTitle("温馨提示")
                            .setContentMsg("已打开重点题，安驾星将会反复推荐重点题集中训练，若需要训练全量题目可返回并关闭重点题。")
                            .setPositiveBtn("继续", v1 -> {
                                goToMatch();
                            }).setNegativeBtn("返回", v12 -> {

                    }).show();
                } else {
                    goToMatch();
                }
                break;
            case R.id.tv_change:
                // Same one-or-three choice as requestData, so changing opponents may also change
                // how many there are.
                int randomLenth = 1;
                if (Math.random() > 0.5) {
                    randomLenth = 1;
                } else {
                    randomLenth = DEFAULT_GET_RANDOM_OPPONENT_COUNT;
                }
                getRandomMatchOpponent(randomLenth);
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            case R.id.tv_custom_skill:
                // Does nothing until a recommended skill has been shown.
                if (mRecommendSkillListList.size() > 0) {
                    CustomSkillActivity.moveToByMatch(MatchSinglePrepareNewActivity.this, mRecommendSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
            case R.id.rl_key_topic:
                // The negated state is saved at once, while keyOpenState, openKeyTopics and the
                // icon flip only in the posted runnable. If the activity is paused when that
                // runnable runs, it returns without flipping them.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    UserInfoPrefs.getInstance().saveKeySwitchState(!keyOpenState);
                    handler.postDelayed(() -> {
                        if (isPause) {
                            return;
                        }
                        keyOpenState = !keyOpenState;
                        if (keyOpenState) {
                            openKeyTopics = true;
                            tvKeyState.setText("关闭重点题");
                            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_open3);
                        } else {
                            openKeyTopics = false;
                            tvKeyState.setText("打开重点题");
                            ivKeySwitch.setImageResource(R.drawable.ic_train_key_switch_close);
                        }
                    }, animationDrawableDuration);
                } else {
                    new CommonDialog(this).builder()
                            .setTitle("温馨提示")
                            .setContentMsg("请开通学习特权打开高频重点考题训练")
                            .setPositiveBtn("开通", v1 -> {
                                StudyPrivilegeActivity.moveToActivity(this);
                            }).setNegativeBtn("取消", v12 -> {

                              }
                            )
                            .show();
                }
                break;
        }
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    private boolean isPause = false;
    /**
     * Overwritten in initView from the saved switch state before any click can read it.
     */
    private boolean keyOpenState = true;

    private TrainingRuleDialog trainingRuleDialog;

    /**
     * Returns early once the activity is finishing or destroyed, because the response may arrive
     * after the user has left.
     */
    private void showSkillProgress(RecommendSkill recommendSkill) {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        if (mRecommendSkillListList.size() > 0) {
            mRecommendSkillListList.clear();
        }
        // The skill is stored before the database lookup, so the match still gets it when no local
        // Skill row exists; only the display is skipped then.
        mRecommendSkillListList.add(recommendSkill);
        Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
        if (skill == null) {
            return;
        }
        GlideHelper.loadIntoView(this, skill.logo, ivSkillIcon, R.drawable.shape_semicircle_rectangle_green);
        TextViewUtils.setTextOrEmpty(tvSkillName, skill.name);
        // progress is divided by 10000 for the text and by 100 for the bar: for example 2550 shows
        // "进度25.5%" and sets the bar to 25.
        DecimalFormat decimalFormat = new DecimalFormat("0.##%");
        tvSkillProgress.setText("进度" + decimalFormat.format((float) (recommendSkill.progress) / 10000f));
        pbSkillProgress.setProgress(recommendSkill.progress / 100);
        List<String> remindList = SkillUtils.getChapterList(skill.name);
        // Any exception while building the chapter text is only printed, leaving the chapter area
        // as it was at that point.
        try {
            if (remindList.size() > 0) {
                llSkillChapter.removeAllViews();
                StringBuilder builder = new StringBuilder();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Example: chapters ["A", "B"] give "关联章节：A、B"; the builder is never empty here,
                // because the list has at least one entry.
                for (int i = 0; i < remindList.size(); i++) {
                    if (i == 0) {
                        builder.append("关联章节：" + remindList.get(i));
                    } else {
                        builder.append("、" + remindList.get(i));
                    }
                }
                if (builder.length() > 0) {
                    llSkillChapter.setVisibility(View.VISIBLE);
                    TextView childTextView = new TextView(this);
                    childTextView.setLayoutParams(layoutParams);
                    childTextView.setTextColor(Color.WHITE);
                    childTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    childTextView.setLineSpacing(5f, 1.0f);
                    childTextView.setText(builder.toString());
                    llSkillChapter.addView(childTextView, layoutParams);
                }

            } else {
                llSkillChapter.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //训练规则弹窗
    private void showRuleDialog() {
        // Built once with the difficulty at that time; later changes to sCurrentDifficult through
        // onNewIntent do not reach an existing dialog.
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this, sCurrentDifficult);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom skill screen's result with code -100 and data present starts a new skill
        // request with the returned ids.
        if (requestCode == REQUEST_CODE && resultCode == -100) {
            if (data != null) {
                long[] skillIds = data.getLongArrayExtra("skillIds");
                getRecommendSkills(skillIds);
            }
        }
    }

    /**
     * 秒转时分秒
     */
    private String formatSec2HHmm(long time) {
        long min = 0;
        long s = 0;
        long hour = time / 3600;
        min = time % 3600 / 60;
        s = time % 60;

        String strHour = hour < 10 ? "0" + hour : hour + "";
        String strMin = min < 10 ? "0" + min : min + "";
        String strS = s < 10 ? "0" + s : s + "";
        if (hour > 0 || min > 0) {
            if (hour > 0) {
                return strHour + "'" + strMin + "'" + strS + "\"";
            } else {
                return strMin + "'" + strS + "\"";

            }
        } else {
            return strS + "\"";
        }
    }

    /**
     * Each card's width is the parent's measured width at holder creation divided by
     * MAX_ITEM_COUNT, so three cards fill the row; a parent not yet measured gives width 0.
     */
    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder> {
        /**
         * Holds only the most recently inflated item view.
         */
        private View view = null;

        @NonNull
        @Override
        public OpponentViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int i) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    OpponentViewHolder.ITEM_VIEW_RESOURCE, viewGroup, false);
            OpponentViewHolder holder = new OpponentViewHolder(view);
            int width = viewGroup.getMeasuredWidth() / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's opponentList, so the count follows each in-place refill.
            return opponentList.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int i) {
            holder.setData(opponentList.get(i), i);
        }

        private final int MAX_ITEM_COUNT = 3;
    }

    private class OpponentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Item layout inflated for every opponent card.
         */
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent_2;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_info;
        private View iv_selected_stroke;
        private View iv_selected_mark;

        public OpponentViewHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_name = view.findViewById(R.id.tv_name);
            tv_info = view.findViewById(R.id.tv_info);
            iv_selected_stroke = view.findViewById(R.id.iv_selected_stroke);
            iv_selected_mark = view.findViewById(R.id.iv_selected_mark);
        }

        public void setData(MatchOpponent opponent, int position) {
            GlideHelper.loadCircleImage(iv_avatar.getContext(), opponent.user_head,
                    iv_avatar, R.drawable.ic_default_user_avatar);
            // Missing names fall back to a numbered label from the position, e.g. position 0 gives
            // 选手1; the single-opponent layout uses plain 选手.
            TextViewUtils.setTextOrDefault(tv_name, opponent.user_name, "选手" + (position + 1));
            String info = formatSec2HHmm(opponent.train_time).trim() + "  " + opponent.topic_correct + "题";
            tv_info.setText(info);

            // The selection stroke and mark follow the item view's selected state each time data
            // is bound.
            if (itemView.isSelected()) {
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_mark.setVisibility(View.VISIBLE);
            } else {
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_mark.setVisibility(View.GONE);
            }
        }

    }
}
