/*
 * Runs a timed practice exam on one screen. Topics come from the local database on a worker
 * thread, chosen by the ExamSimulationSetting passed in the Intent, and are shown in a ViewPager
 * along with a countdown chronometer, a per-topic collection toggle and a grid popup for jumping
 * between topics. Navigation goes through loadNextTopic and the pager's onPageSelected, which
 * share mNextTopicIndex and mCurrentTopic. When the exam ends, examEnd either opens the result
 * screen directly or builds per-skill progress and submits the record through New_ServerApi. A
 * sticky EventAction with code 1001 then opens the result screen as a successful submission.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.ExamResultReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.app.Config;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamModule;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.exam.adapter.ExamTopicPagerAdapter;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.exam.widget.ScoreDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.summary.DoTopicsTimeUtils;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.view.PhotoViewPopupWindow;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.student.utils.TopicUtils;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

// 新版考试界面
public class InExamActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Sticky delivery on the main thread means an event posted before registration still arrives.
     * For code 1001 it adds skill progress for mSubject from skillList4Submit and opens the result
     * screen with isSubmitSuccess true. It uses totalTime and skillList4Submit as stored by the
     * latest submitExamResult call, because that call's success callback only saves topic records
     * and does not navigate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction action) {
        if (action.code == 1001) {
            ServerApi.reSetSubmitRecordAndLogState();
            UserInfoPrefs.getInstance().addSkillProgressDelta(mSubject, skillList4Submit);
            toResultActivity(totalTime, skillList4Submit,true); //考试结束 展示结果
        }
    }

    public static final String INTENT_EXTRA_EXAM_TYPE = "INTENT_EXTRA_EXAM_TYPE";
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_SETTING = "INTENT_EXTRA_SETTING";


    /**
     * Puts the three extras that onCreate reads back. If setting is null, loadData shows a toast
     * and finishes the activity.
     */
    public static void intentTo(Context context, int exam_type, int subject, ExamSimulationSetting setting) {
        Intent intent = new Intent(context, InExamActivityV2.class);
        intent.putExtra(INTENT_EXTRA_EXAM_TYPE, exam_type);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_SETTING, setting);
        context.startActivity(intent);
    }

    /**
     * Stays -1 when the Intent lacks the extra, and it is compared with 11 and 13 in loadData and
     * examEnd.
     */
    private int mExamType = -1;
    int mSubject = -1;
    private ExamSimulationSetting mSetting;

    //考试题目列表
    public List<Topic> mTopicList = new ArrayList<>();

    /**
     * Index of the topic after the one on screen. After loadNextTopic or onPageSelected shows
     * position k, it holds k + 1, and the grid popup overwrites it before calling nextTopic.
     */
    int mNextTopicIndex = 0;
    /**
     * Cleared by fadeInTopicLayout on every move through nextTopic.
     */
    private List<Integer> mCurrentSelectedOptions = new ArrayList<>();
    public List<SubmitTrainRecord.TopicInfo> mAnsweredTopicList = new ArrayList<>();
    /**
     * Keyed by topic position in mTopicList: loadNextTopic tests containsKey with a list index,
     * and its size is taken as the number of answered topics. This class only reads it, along with
     * mAnsweredTopicList and the two counters below.
     */
    public Map<Integer, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    public boolean mCanSelectOption = true;
    Topic mCurrentTopic;

    private LinearLayout btn_collection;
    private ImageView iv_collection;
    private TextView tv_collection;
    private ViewGroup lay_options;
    LinearLayout ly_right_error;
    TextView tv_right_count, tv_error_count;

    private ImageView iv_right_br_option_1, iv_right_br_option_2, iv_right_br_option_3, iv_right_br_option_4;

    private Chronometer tv_timing;
    private TextView tv_current_progress, tv_question_count;

    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_IN = 150;
    private static final int ANIMATION_DURATION_MS_QUESTION_FADE_OUT = 150;
    private static final int ANIMATION_DURATION_MS_OPTION_SELECED = 0;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_RIGHT_ANSWER = 200;
    private static final int ANIMATION_DURATION_MS_OPTION_SHOW_ERROR_ANSWER = 200;

    /**
     * 考试码表倒计时 开始时间
     */
    private long mStartTime;
    /**
     * 考试拥有时长
     */
    private long mTimeLimitMs;
    private long mTimeLeftMs;
    /**
     * Set by the first examEnd call; any later call just finishes the activity.
     */
    private boolean mExamEnd = false;

    private View btn_show_list;
    public ExamTopicGridPopupWindow mExamTopicGridPopupWindow;
    public PhotoViewPopupWindow mPhotoViewPopupWindow;

    private ExamTopicPagerAdapter topicPageAdapter;
    private RelativeLayout ry_tips;
    private boolean mHasSetVideoUrlIntoVideoView = false;

    private String mVideoUrl;
    public ViewPager vp;

    private List<RecommendSkill> mSkillList = new ArrayList<>();

    public DoTopicsTimeUtils doTopicsTimeUtils = new DoTopicsTimeUtils();
    public int rightCount = 0;
    public int errortCount = 0;

    /**
     * isCheckScore lets the score dialog appear at most once per exam. isShowScoreDialog is true
     * while that dialog is open and stops fadeInTopicLayout from also offering to hand in.
     */
    boolean isCheckScore = false;
    boolean isShowScoreDialog = false;

    private LinearLayout llBottom;
    /**
     * Set in submitExamResult so the 1001 event handler can reuse the same elapsed time and skill
     * list.
     */
    private long totalTime;
    private List<SubmitTrainRecord.Skill> skillList4Submit;

    private boolean isNormalEnd = false;

    /**
     * Registers with EventManager before loading, so a sticky event can be delivered. initView
     * must run before loadData, because the load callback uses vp, tv_timing and ry_tips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_examv2);
        StatusBarUtil.setStatusBarColor(InExamActivityV2.this, Color.WHITE);

        EventManager.register(this);

        Intent intent = getIntent();
        if (intent != null) {
            mExamType = intent.getIntExtra(INTENT_EXTRA_EXAM_TYPE, -1);
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
            mSetting = (ExamSimulationSetting) intent.getSerializableExtra(INTENT_EXTRA_SETTING);
        }
        // Wall-clock start sent in the submitted record, separate from mStartTime, which uses
        // elapsedRealtime for the countdown.
        train_startTime = System.currentTimeMillis();
        initView();
        loadData();

    }

    @Override
    protected void onDestroy() {
        // Resets the shared submit state even when the activity closes without submitting.
        ServerApi.reSetSubmitRecordAndLogState();
        dismissProgressDialogRightOff();
        EventManager.unregister(this);
        super.onDestroy();
    }

    private long train_startTime;

    private void initView() {

        llBottom = findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_back).setOnClickListener(this);

        tv_timing = findViewById(R.id.tv_timing);
        vp = findViewById(R.id.vp);
        ry_tips = findViewById(R.id.ry_tips);
        // Clearing the first-study flag keeps loadData from showing this overlay in later exams.
        ry_tips.setOnClickListener(v -> {
            UserInfoPrefs.getInstance().setExamFirstStudy(false);
            ry_tips.setVisibility(View.GONE);
        });

        btn_collection = findViewById(R.id.btn_collection);
        iv_collection = findViewById(R.id.iv_collection);
        tv_collection = findViewById(R.id.tv_collection);
        ly_right_error = findViewById(R.id.ly_right_error);
        tv_right_count = findViewById(R.id.tv_right_count);
        tv_error_count = findViewById(R.id.tv_error_count);
        tv_current_progress = findViewById(R.id.tv_current_progress);
        tv_question_count = findViewById(R.id.tv_question_count);
        lay_options = (ViewGroup) findViewById(R.id.lay_options);
        iv_right_br_option_1 = findViewById(R.id.iv_right_br_option_1);
        iv_right_br_option_2 = findViewById(R.id.iv_right_br_option_2);
        iv_right_br_option_3 = findViewById(R.id.iv_right_br_option_3);
        iv_right_br_option_4 = findViewById(R.id.iv_right_br_option_4);

        findViewById(R.id.btn_hand_in).setOnClickListener(this);
        findViewById(R.id.btn_next_topic).setOnClickListener(this);
        btn_show_list = findViewById(R.id.btn_show_list);
        btn_show_list.setVisibility(View.VISIBLE);
        btn_show_list.setOnClickListener(this);

        // Each tick replaces the chronometer's count-up text with the remaining time computed in
        // updateChronometerText.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());

        // A missing TopicExtra counts as not collected, so tapping adds the topic to the
        // collection.
        btn_collection.setOnClickListener(view -> {
            if (mCurrentTopic == null) return;
            if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null && DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected) {
                removeTopicCollection();
            } else {
                addTopicCollection();
            }
        });

        tv_right_count.setText(rightCount + "");
        tv_error_count.setText(errortCount + "");
        tv_current_progress.setText("0");

    }


    /**
     * Reads the collected flag again from the database, treating a missing extra as false, then
     * sets the icon, label and colour from it.
     */
    final void changeCollection() {
        mCurrentTopic.isCollectio = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) == null ? false : DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected;
        iv_collection.setImageResource(mCurrentTopic.isCollectio ? R.drawable.ic_collection_purple : R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCurrentTopic.isCollectio ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(!mCurrentTopic.isCollectio ? R.color.gray_99 : R.color.purple));
    }

    private void addTopicCollection() {
        List<String> list = new ArrayList<>();
        list.add(mCurrentTopic.id + "");

        // Sends a one-element id list. Only on success are the database flag and the UI changed;
        // onError leaves both unchanged.
        New_ServerApi.addCollection(new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), list, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(InExamActivityV2.this, "添加收藏成功");
                mCurrentTopic.isCollectio = true;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, true);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException apiException) {

            }
        });

    }

    private void removeTopicCollection() {
        // Mirrors addTopicCollection. The local flag is cleared only after the server confirms the
        // removal.
        New_ServerApi.removeCollection(mCurrentTopic.id + "", new OnResult<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(InExamActivityV2.this, "删除收藏成功");
                mCurrentTopic.isCollectio = false;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, false);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException apiException) {

            }
        });
    }

    private void updateChronometerText() {
        if (tv_timing == null) return;
        // Reads the clock on each tick, so the remaining time follows real elapsed time even
        // when ticks are missed or repeated.
        mTimeLeftMs = mTimeLimitMs + 1000L - (SystemClock.elapsedRealtime() - mStartTime);
        // Once the limit plus one second has passed since mStartTime, the clock stops and hides
        // itself and the exam is handed in as a normal end. For example, with a 2,700,000 ms limit
        // this happens at 2,701,000 ms elapsed.
        if (mTimeLeftMs <= 0) {
            tv_timing.stop();
            tv_timing.setVisibility(View.GONE);

            examEnd(true);
            return;
        }
        setChronometerText(mTimeLeftMs);
    }

    /**
     * Formats mm:ss without capping minutes. For 125,000 ms: minute = 2, seconds = (125000 -
     * 120000) / 1000 = 5, giving "02:05". A 90-minute value shows "90:00".
     */
    private void setChronometerText(long timeMs) {
        int minute = (int) timeMs / 60000;
        int seconds = (int) (timeMs - minute * 60000) / 1000;
        String text1 = minute < 10 ? "0" + minute : "" + minute;
        String text2 = seconds < 10 ? "0" + seconds : "" + seconds;
        tv_timing.setText(text1 + ":" + text2);
    }

    /**
     * Back needs confirmation. Confirming ends with normal false, which opens the result screen
     * without submitting anything.
     */
    @Override
    public void onBackPressed() {
        WarnDialog.showSimpleMessage(this, "确定退出考试？", (dialog, which) -> {
            examEnd(false);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.btn_show_list:
                showTopicListPopup();
                break;
            case R.id.btn_hand_in:
                WarnDialog.showSimpleMessage(this, "确定交卷？", (dialog, which) -> {
                    examEnd(true);
                });
                break;
            // Passing true makes loadNextTopic skip topics already recorded in mAnswerRecordMap.
            case R.id.btn_next_topic:
                nextTopic(true);
                break;
        }
    }

    private void loadData() {

        mTopicList.clear();
        // Without a setting there is nothing to query, so the activity closes before any worker
        // thread starts.
        if (mSetting == null) {
            ToastUtil.showToast(this, "获取配置出错");
            finish();
            return;
        }
        showProgressDialog("数据加载中，请稍候...");

        ThreadManager.getInstance().execute(() -> {
            List<Topic> topics;
            try {
                // The second argument is whether mExamType equals 13.
                topics = DaoManager.getInstance().getTopicListBySetting(mSetting, mExamType == 13);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(InExamActivityV2.this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }

            // An empty result is handled like a load failure: the same toast, then finish on the
            // UI thread.
            if (topics.isEmpty()) {
                runOnUiThread(() -> {
                    dismissProgressDialogRightOff();
                    ToastUtil.showToast(InExamActivityV2.this, "加载题目数据出错，请退出重新登录");
                    finish();
                });
                return;
            }

            for (Topic topic : topics) {
                // Null topics and topics without options are skipped only by this loop; addAll
                // below still adds every element of topics.
                if (topic == null || topic.answerOptions == null) continue;
                if (TrainingHelper.isCanUpset(topic)) {
                    List<TopicAnswerItem> iconList = new ArrayList<>();

                    for (int i = 0; i < topic.answerOptions.size(); i++) {
                        String answer = topic.answerOptions.get(i);
                        boolean isRight = false;
                        // An option counts as right if it equals any entry in answerResults.
                        for (String desc : topic.answerResults) {
                            isRight = isRight || desc.equals(answer);
                        }
                        iconList.add(new TopicAnswerItem(Option.valueOf(i + 1), answer, isRight));
                    }
                    TopicAnswerItem.shuffleOptions(iconList);
                }

            }

            // Filled on the worker thread, before the UI-thread block below builds the adapter
            // over this same list.
            mTopicList.addAll(topics);

            runOnUiThread(() -> {
                topicPageAdapter = new ExamTopicPagerAdapter(getSupportFragmentManager(), mTopicList);
                vp.setAdapter(topicPageAdapter);
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Fires on every arrival at the last position, including swipes back to
                        // it.
                        if (i == (mTopicList.size() - 1)) {
                            ToastUtil.showToast(InExamActivityV2.this, "已翻到最后一题了!");
                        }
                        // Like loadNextTopic, this leaves mNextTopicIndex one past the shown page.
                        mNextTopicIndex = i + 1;
                        mCurrentTopic = mTopicList.get(i);
                        mCurrentTopic.isCollectio = (DaoManager.getInstance().getOrNewTopicExtraByTopicId(mCurrentTopic.id).collected);
                        changeCollection();
                        setCurrentProgress(i + 1);
                        // The right/error counts stay hidden until at least one answer has been
                        // recorded.
                        ly_right_error.setVisibility(mAnswerRecordMap.size() > 0 ? View.VISIBLE : View.GONE);
                        tv_right_count.setText(rightCount + "");
                        tv_error_count.setText(errortCount + "");

                        // Equality checks mean the dialog appears only on a page change while
                        // errortCount is exactly 11 for subject 1 or exactly 6 for subject 4.
                        // After that, isCheckScore blocks it for the rest of the exam.
                        if ((mSubject == 1 && errortCount == 11 && !isCheckScore) || (mSubject == 4 && errortCount == 6 && !isCheckScore)) {
                            isCheckScore = true;
                            isShowScoreDialog = true;

                            // Unread count is 100 or 50 minus recorded answers, and the score
                            // doubles rightCount unless the subject is 1. For example, subject 4
                            // with 20 right and 26 recorded gives 24 unread and a score of 40.
                            ScoreDialog scoreDialog = new ScoreDialog(InExamActivityV2.this).builder()
                                    .setErrorCount(errortCount + "")
                                    .setUnReadCpunt(((mSubject == 1) ? (100 - mAnswerRecordMap.size()) : (50 - mAnswerRecordMap.size())) + "")
                                    .setScore(((mSubject == 1) ? rightCount : rightCount * 2) + "")
                                    .setNegativeBtnListener(view -> {
                                        //交卷
                                        examEnd(true);
                                        isShowScoreDialog = false;
                                    })
                                    .setPositiveBtnListener(view -> {
                                        isShowScoreDialog = false;
                                    });
                            scoreDialog.show();

                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });


                // Created only after loading, so the grid receives the full topic list.
                initTopicListPopup();
                tv_question_count.setText("/" + mTopicList.size());

                // false shows position 0 even if it is already answered, and leaves
                // mNextTopicIndex at 1.
                loadNextTopic(false);

                // duration is in seconds; for example, 2700 becomes 2,700,000 ms.
                mTimeLimitMs = mSetting.duration * 1000;
                // The countdown starts 2000 ms above the limit. Each tick recomputes it from the
                // time elapsed since mStartTime.
                mTimeLeftMs = mTimeLimitMs + 2000;
                // Shows the full limit until the first tick replaces it.
                setChronometerText(mTimeLimitMs);
                // The countdown origin and the chronometer base are the same instant, so each tick
                // measures from the same start.
                mStartTime = SystemClock.elapsedRealtime();
                tv_timing.setBase(mStartTime);
                tv_timing.start();

                dismissProgressDialog();

                ry_tips.setVisibility(UserInfoPrefs.getInstance().getExamFirstStudy() ? View.VISIBLE : View.GONE);

            });
        });
    }


    /**
     * 加载下一道题目
     *
     * @return 如果有下一题返回true
     */
    private boolean loadNextTopic(boolean isTopicListClick) {
        boolean hasNextTopic = true;
        // At or past the end, the index is clamped to the last topic, which is shown again, and
        // false is returned. With isTopicListClick, already-answered positions are skipped by
        // recursion. For example, with three topics, positions 1 and 2 answered and index 1, the
        // index steps to 2, then 3, then is clamped to 2.
        if (mNextTopicIndex >= mTopicList.size()) {
            // 已到末尾时停留在最后一题
            mNextTopicIndex = mTopicList.size() - 1;
            hasNextTopic = false;
        } else if (isTopicListClick && mAnswerRecordMap.containsKey(mNextTopicIndex)) {
            mNextTopicIndex++;
            return loadNextTopic(true);
        }

        // Keeps the grid's highlighted cell in line with the topic about to be shown.
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.setCurrentSelectedIndex(mNextTopicIndex);
        }

        mCurrentTopic = mTopicList.get(mNextTopicIndex);
        // getOrNew always returns an extra, so this cannot fail on a topic that was never stored.
        mCurrentTopic.isCollectio = (DaoManager.getInstance().getOrNewTopicExtraByTopicId(mCurrentTopic.id).collected);
        // ViewPager dispatches onPageSelected synchronously here when the page changes, and that
        // listener also sets mNextTopicIndex. The assignment below uses the saved index so the
        // index ends one past the shown topic either way.
        int shownIndex = mNextTopicIndex;
        vp.setCurrentItem(shownIndex);

        mNextTopicIndex = shownIndex + 1;

        // Because the index is now one past the shown position, this displays the 1-based number,
        // for example "1" for position 0.
        setCurrentProgress(mNextTopicIndex);
        changeCollection();
        // Restarts the per-topic timer for each topic shown.
        if (doTopicsTimeUtils != null) doTopicsTimeUtils.startTimer();
        return hasNextTopic;
    }

    public void nextTopic(boolean isTopicListClick) {
        boolean hasNextTopic = loadNextTopic(isTopicListClick);

        fadeInTopicLayout(hasNextTopic);

    }

    private void fadeInTopicLayout(boolean hasNextTopic) {
        mCurrentSelectedOptions.clear();

        // Offers to hand in only when there is no next topic, no score dialog is open, and right
        // plus wrong equals the topic count.
        if (!hasNextTopic && !isShowScoreDialog && (errortCount + rightCount == mTopicList.size())) {
            WarnDialog.showSimpleMessage(this, "答题结束，要交卷吗？", (dialog, which) -> {
                examEnd(true);
            });
        }
    }


    final void setCurrentProgress(int currentProgress) {
        // Values above the topic count are ignored, and the previous text stays.
        if (currentProgress > mTopicList.size()) return;
        tv_current_progress.setText(currentProgress + "");
    }


    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            mExamTopicGridPopupWindow = new ExamTopicGridPopupWindow(this);
            mExamTopicGridPopupWindow.setData(mTopicList);
            // Tapping a cell starts from that index, but nextTopic(true) moves past answered
            // topics. Tapping an answered cell therefore shows the first unanswered topic after
            // it, or the last topic.
            mExamTopicGridPopupWindow.setOnItemSelectedListener((parent, view, index) -> {
                mNextTopicIndex = index;
                nextTopic(true);
            });
        }
    }

    private void showTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) return;

        mExamTopicGridPopupWindow.show();

    }


    /**
     * 交卷
     */
    final void examEnd(boolean normal) {
        // A second call, for example a hand-in confirmed after the timer has already ended the
        // exam, only closes the screen.
        if (mExamEnd) {
            finish();
            return;
        }
        mExamEnd = true;
        showProgressDialog("正在处理数据，请稍等...");

        // This local value shadows the field; submitExamResult copies it into the field.
        long totalTime = SystemClock.elapsedRealtime() - mStartTime;
        isNormalEnd = normal;
        if (normal) {

            // With no answered topics, nothing is sent. The result screen opens with an empty
            // skill list, and an analytics event is tracked by exam type: one event for types 11
            // and 13, another for all others.
            if (mAnsweredTopicList.isEmpty()) {
                toResultActivity(totalTime, new ArrayList<>(), false);

                if (mExamType == 11 || mExamType == 13)
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_END_COMMIT);
                else
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EXAM_END_COMMINT);
                return;
            }
            submitExamResult(totalTime, getSkillList4Submit(true));

        } else {
            // A non-normal end builds the skill list with zero progress and does not submit.
            toResultActivity(totalTime, getSkillList4Submit(false), false);
        }
    }

    /**
     * Each correctly answered topic adds Config.TOTAL_PROGRESS_PER_EXAM / topic count to every
     * module whose topic_ids contain it, with a minimum of 1. For example, a total of 100 over 30
     * topics gives 3 per correct topic. A topic listed in two modules counts in both. Module sums
     * make up the skill's progress, and modules with null topic_ids are left out.
     */
    private List<SubmitTrainRecord.Skill> getSkillList4Submit(boolean bCalcProgress) {
        if (mTopicList == null || mTopicList.isEmpty())
            return new ArrayList<>();

        int deltaSum = Config.TOTAL_PROGRESS_PER_EXAM / mTopicList.size();
        // Integer division gives 0 when there are more topics than total progress, so the step is
        // raised to 1.
        if (deltaSum <= 0) deltaSum = 1;
        List<SubmitTrainRecord.Skill> skillList = new ArrayList<>();
        List<Skill> daoSkills = DaoManager.getInstance().getDaoSession().getSkillDao().loadAll();
        for (Skill skill : daoSkills) {
            SubmitTrainRecord.Skill submitSkill = new SubmitTrainRecord.Skill();
            submitSkill.modules = new ArrayList<>();
            submitSkill.progress = 0;

            List<ExamModule> daoModules = DaoManager.getInstance().getExamModulesBySkillId(skill.id);

            for (ExamModule module : daoModules) {
                if (module.topic_ids == null) continue;
                SubmitTrainRecord.ExamModule submitModule = new SubmitTrainRecord.ExamModule();
                submitModule.id = module.id;
                submitModule.progress = 0;

                if (bCalcProgress) {
                    for (SubmitTrainRecord.TopicInfo info : mAnsweredTopicList) {
                        if (info.isRight() && module.topic_ids.contains(info.topic_id)) {
                            submitModule.progress += deltaSum;
                        }
                    }
                }

                if (submitModule.progress < 0) continue;

                submitSkill.progress += submitModule.progress;
                submitSkill.modules.add(submitModule);
            }

            if (submitSkill.progress >= 0) {
                submitSkill.id = skill.id;
                skillList.add(submitSkill);
            }

        }
        return skillList;
    }

    /**
     * 提交考试结果
     */
    private void submitExamResult(long totalTime, List<SubmitTrainRecord.Skill> skillList) {
        // Stored for the 1001 event handler, which opens the result screen after a successful
        // submit.
        this.totalTime = totalTime;
        this.skillList4Submit = skillList;
        int singleCount = 0;
        int multipleCount = 0;
        int judgeCount = 0;
        if (mSetting != null) {
            singleCount = mSetting.singlechoice;
            multipleCount = mSetting.multiplechoice;
            judgeCount = mSetting.trueorfalse;
        }

        List<ExamResultReq.Data> list = new ArrayList<>();
        // This local count, taken from mAnsweredTopicList, shadows the rightCount field shown on
        // screen.
        int rightCount = 0;

        if (mAnsweredTopicList != null) {
            for (SubmitTrainRecord.TopicInfo info : mAnsweredTopicList) {
                if (info.isRight()) {
                    rightCount++;
                }

                String topicId = info.topic_id + "";
                // Each answered topic is sent as 1 when right and 2 otherwise.
                int answerResult = info.isRight() ? 1 : 2;
                ExamResultReq.Data data = new ExamResultReq.Data(topicId, answerResult);
                list.add(data);
            }
        }

        // Without a setting the pass mark defaults to 90.
        int passScore = mSetting == null ? 90 : mSetting.passingmark;

        // The score is rightCount for last-selected subject 1 and twice that for any other
        // subject. Start and end are wall-clock times, and the type field is mExamType minus 10.
        New_ServerApi.submitTrainRecord(new ExamResultReq("",
                100, passScore, rightCount * (UserInfoPrefs.getInstance().getLastSelectedSubject() == 1 ? 1 : 2), mAnsweredTopicList.size(), rightCount, train_startTime, System.currentTimeMillis(), list, UserInfoPrefs.getInstance().getLastSelectedSubject(), mExamType - 10), new OnResult<String>() {
            @Override
            public void onSuccess(String result) {
                // Only saves done and error records locally; the result screen is opened by the
                // event handler.
                TopicUtils.saveDoneAndErrorTopicRecord(mAnsweredTopicList);
            }

            @Override
            public void onError(@NotNull ApiException apiException) {
                // Retry resubmits with the same elapsed time and skill list. Cancel opens the
                // result screen as not submitted and resets the submit state. The progress dialog
                // from examEnd stays up while retrying.
                WarnDialog.normal(InExamActivityV2.this, "", "上传考试结果失败，是否尝试重新上传？", "重试", "取消", (dialog, which) -> submitExamResult(totalTime, skillList), (dialog, which) -> {
                    toResultActivity(totalTime, skillList, false);
                    ServerApi.reSetSubmitRecordAndLogState();
                })
                        .show();
            }
        });
    }


    private void toResultActivity(long totalTime, List<SubmitTrainRecord.Skill> skillList, boolean isSubmitSuccess) {
        // Hands all exam state to the result screen, then closes the progress dialog and this
        // activity.
        ExamResultActivity.intentTo(this, mExamType, mSubject, totalTime, mSetting, mSkillList, mTopicList, mAnsweredTopicList, mAnswerRecordMap, skillList, isSubmitSuccess);
        dismissProgressDialogRightOff();
        finish();
    }


}
