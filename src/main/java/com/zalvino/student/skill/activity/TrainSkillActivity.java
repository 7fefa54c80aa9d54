/*
 * Runs a timed skill-training session: a lesson video plays, pauses at each topic's start second,
 * and shows a grid of options that must be tapped in rising ondex order before the topic's
 * duration runs out. A 300 ms polling loop in updateProgress tracks playback, pauses at topics and
 * detects the end. initOption and countTime run the per-topic answer timer, while countTotalTime
 * bills seconds in which the video advances. These loops and the click handlers share the counters
 * currentPosition, rightCount, errorCount and totalTime, and showUi switches the overlay state.
 * Playback starts only when the start button calls initVideoPlayer, and the end of the video
 * triggers submitResult.
 */
package com.zalvino.student.skill.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillJsonDataEntity;
import com.zalvino.student.api.data.skill.SkillNativeEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.api.data.skill.TrainSkillHistoryEntity;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.activity.InvestXcoinActivity;
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.TrainSkillOptionSelectedAdapter;
import com.zalvino.student.skill.widget.ExpendTipsDialog;
import com.zalvino.student.skill.widget.SkillVideoStateDialog;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TrainSkillActivity extends BaseActivity {
    @BindView(R.id.polyv_video_view)
    PolyvVideoView train_video;
    @BindView(R.id.iv_player_state)
    ImageView iv_player_state;
    /**
     * Stays true until initVideoPlayer first runs; showUi shows the start button only while it is
     * true.
     */
    boolean isFirstPlayer = true;
    @BindView(R.id.ry_option)
    RelativeLayout ry_option;
    @BindView(R.id.ry_tips)
    RelativeLayout ry_tips;
    @BindView(R.id.subProgressbar)
    SubsctionProgressBar subProgressbar;
    @BindView(R.id.tv_result_tips)
    TextView tv_result_tips;
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.btn_back)
    ImageView btn_back;
    @BindView(R.id.tv_option_tips)
    TextView tv_option_tips;
    @BindView(R.id.tv_pre)
    TextView tv_pre;
    @BindView(R.id.tv_reward_medal)
    TextView tv_reward_medal;
    @BindView(R.id.tv_reStart)
    TextView tv_reStart;
    @BindView(R.id.tv_next_skill)
    TextView tv_next_skill;
    @BindView(R.id.tv_option_time)
    TextView tv_option_time;
    @BindView(R.id.tv_tips_msg)
    TextView tv_tips_msg;
    @BindView(com.zalvino.lib.polyvsdk.R.id.tv_start)
    TextView tv_start;
    /**
     * Seconds that count toward the coin cost, raised by countTotalTime while the video advances
     * and by countTime while options are shown; cost is totalTime / spend_sec * speedNum cast to
     * int, e.g. 90 seconds at spend_sec 30 and speedNum 1 costs 3 coins.
     */
    private long totalTime = 0L;
    /**
     * Multiplier in every cost formula; onCreate sets it to 1.0 before any cost is computed.
     */
    private float speedNum = 3f;
    /**
     * Playback position in whole seconds from the last poll, compared for equality with each
     * topic's startT.
     */
    private float currentTime;
    /**
     * The currentTime seen at the previous countTotalTime tick; totalTime grows only when the
     * position moved past it, so a paused video is not billed by that loop.
     */
    float tempTotalTime = 0f;
    /**
     * Seconds spent on the current topic's options; initOption zeroes it and resetOptionUi stores
     * it as the topic's history time.
     */
    long tempTime = 0L;
    /**
     * True only while options are shown; it keeps updateProgress from reopening the same topic and
     * ends the countTime chain once cleared, which showUi always does.
     */
    boolean isCountTime = false;
    /**
     * Index of the next topic to ask, advanced on a finished, wrong or timed-out topic; a value
     * equal to the topic count means none remain.
     */
    private int currentPosition = 0;
    private int resetRightCunt;//重新训练时比上次记录更快答对的题数
    int rightCount = 0;//对的题
    int errorCount = 0;//错的题
    /**
     * Counts restarts plus error-free submissions; the restart button needs it below 2, a value
     * above 1 switches the end text to the challenge result, and above 0 correct topics are
     * compared with saved times.
     */
    private int reSetTrainTask = 0;
    /**
     * Set when playback reaches its end; it stops countTotalTime and unlocks the end-of-run
     * buttons in showUi.
     */
    boolean isPlayerEnd = false;
    SkillJsonDataEntity topicDataEntity;
    String payType = "1";
    /**
     * Built with no looper argument while the activity is constructed, so posted tasks run on the
     * UI thread; onDestroy nulls it and every loop checks for null before posting again.
     */
    Handler handler = new Handler();
    /**
     * Kept so countTime can remove a pending tick before posting a new one, which leaves a single
     * timer chain.
     */
    private Runnable countTimeTask;
    /**
     * Replaced in onCreate by the intent's video URL and then by the proxy URL.
     */
    String testUrl = "http://mirror.aarnet.edu.au/pub/TED-talks/911Mothers_2010W-480p.mp4";
    String name;
    private long videoId;
    private long skillid;
    private long areaId;
    /**
     * The ondex the next correct tap must carry: 1 when options open, raised after each correct
     * tap, -1 while no options are shown.
     */
    int optionIndex = -1;
    /**
     * Highest ondex among the current topic's options; a correct tap on it finishes the topic.
     */
    int maxOptionIndex = 1;
    private String bgUrl;
    @BindView(R.id.iv_player_bg)
    ImageView iv_player_bg;

    /**
     * @param videoUrl 视频Url
     * @param skillid  技巧索引
     * @param name     技巧名称
     */
    public static void start(Activity activity, String videoUrl, long videoId, SkillJsonDataEntity data, String name, int skillid, long areaId, String bgUrl) {
        // Keys must match the reads in onCreate: skillid goes in as an int and is read with
        // getIntExtra, and data is read back with getSerializableExtra.
        Intent mIntent = new Intent(activity, TrainSkillActivity.class);
        mIntent.putExtra("videoUrl", videoUrl);
        mIntent.putExtra("videoId", videoId);
        mIntent.putExtra("data", data);
        mIntent.putExtra("name", name);
        mIntent.putExtra("skillid", skillid);
        mIntent.putExtra("areaId", areaId);
        mIntent.putExtra("bgUrl", bgUrl);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_skill);
        ButterKnife.bind(this);
        testUrl = getIntent().getStringExtra("videoUrl");
        name = getIntent().getStringExtra("name");
        // Missing long extras read as 0.
        videoId = getIntent().getLongExtra("videoId", 0L);
        skillid = getIntent().getIntExtra("skillid", 0);
        areaId = getIntent().getLongExtra("areaId", 0L);
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // reference.
        bgUrl = "" + getIntent().getStringExtra("bgUrl");
        topicDataEntity = (SkillJsonDataEntity) getIntent().getSerializableExtra("data");
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Playback uses the URL returned by the app proxy instead of the raw one.
        testUrl = App.getProxy().getProxyUrl(testUrl);
        speedNum = 1.0f;
        // Type 0 with isFirstPlayer still true shows the tips panel with the start button.
        showUi(0);
        // The positive button does nothing, leaving the start button to begin playback; the
        // negative button closes the screen.
        ExpendTipsDialog.showExpendStartTrainSkill(this, "确定开始找巧点操作之后,每" + SkillPrefs.getInstance().getSpend_sec() + "秒消耗1个象币", new ExpendTipsDialog.OnPositiveListener() {
            @Override
            public void onPositive(View v) {

            }
        }, new ExpendTipsDialog.OnNegativeListener() {
            @Override
            public void onNegative(View v) {
                finish();
            }
        });
        GlideHelper.loadIntoView(this, bgUrl, iv_player_bg, R.drawable.black_shape);
    }

    private void initVideoPlayer() {
        // Releasing first makes a restart reload the video from scratch.
        train_video.release();
        train_video.setVideoPath(testUrl);
        isFirstPlayer = false;
        // On a replay the view may report the completed state, so it is rewound to 0 and started;
        // then the next-topic panel shows if topics remain, otherwise the panel hides.
        train_video.setOnPreparedListener(() -> {
            if (train_video.isCompletedState()) {
                train_video.resume();
                train_video.seekTo(0);
                train_video.start();
            }
            showUi(topicDataEntity.getTopics().size() > currentPosition ? 3 : -1);
        });
        // Starts the polling loop that drives pauses, progress and the end of the run.
        updateProgress();
    }

    public void updateProgress() {
        if (handler != null) {
            handler.postDelayed(() -> {
                // Position in milliseconds becomes whole seconds for comparison with topic start
                // times.
                currentTime = new BigDecimal(train_video.getCurrentPosition() / 1000).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                ArrayList<String> rangeList = new ArrayList<>();
                for (SkillJsonDataEntity.TopicsBean topicsBean : topicDataEntity.getTopics()) {
                    // Each range marks a half-second window after a topic start on a 0 to 1000
                    // scale: startT 12 in a 120000 ms video gives 12000 / 120000 * 1000 = 100, up
                    // to 12500 / 120000 * 1000 = about 104.17.
                    rangeList.add((topicsBean.getStartT() * 1000.0f) / train_video.getDuration() * 1000 + ":" + ((topicsBean.getStartT() + 0.5) * 1000.0) / train_video.getDuration() * 1000);
                }
                subProgressbar.setDataList(rangeList);
                subProgressbar.setCurrentProgress((currentTime * 1000.0f) / train_video.getDuration() * 1000);
                Log.e("进度时间", "" + currentTime);
                // While the duration is still 0 and nothing plays, the loop just polls again.
                if (train_video.getDuration() > 0 || train_video.isPlaying()) {
                    // Polling continues until the video has ended and stopped, or the position
                    // comes within 1100 ms of the end; with a 120000 ms video, second 118
                    // continues (118000 < 118900) and second 119 ends the run.
                    if (!(isPlayerEnd && !train_video.isPlaying()) && currentTime * 1000.0f < train_video.getDuration() - 1100) {
                        updateProgress();
                        if (topicDataEntity.getTopics().size() > currentPosition) {
                            SkillJsonDataEntity.TopicsBean topic = topicDataEntity.getTopics().get(currentPosition);
                            // Polls come 300 ms apart, so a whole-second value lasts across
                            // several polls; isCountTime stops those polls from opening the same
                            // topic twice.
                            if (currentTime == topic.getStartT() && !isCountTime) {
                                if (train_video.isPlaying()) {
                                    train_video.pause();
                                    iv_player_state.setImageResource(R.drawable.skill_player_stop);
                                    iv_player_state.setVisibility(View.VISIBLE);
                                }
                                initOption(0);
                            }
                        }
                    } else if (currentTime > 0) {
                        iv_player_state.setImageResource(R.drawable.skill_player_stop);
                        iv_player_state.setVisibility(View.VISIBLE);
                        isPlayerEnd = true;
                        submitResult();
                    }
                    // Billing ticks are started only after playback has moved and before the end.
                    if (currentTime > 0 && !isPlayerEnd) {
                        countTotalTime();
                    }
                } else {
                    updateProgress();
                }
            }, 300L);
        }
    }

    private void submitResult() {
        showProgressDialog("提交记录中...");
        // The part number comes from the skill data cached in prefs as JSON, using the selected
        // subject position as the page index.
        SkillSubjectDataEntity currentSkillPage = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData.get(UserInfoPrefs.getInstance().getSelectSkillSubjectPosition());
        ServerApi.commitTrainSkillResult(new ApiExceptionSubscriber<ResponseEmptyValue>() {
            @Override
            protected void onError(ApiException ex) {
                SkillNativeEntity skillRecordBean = DaoManager.getInstance().getSkillNativeEntity(((UserInfoPrefs.getInstance().getUserInfo().user_id)));
                skillRecordBean.setNative_elephant_money(skillRecordBean.getNative_elephant_money() + (long) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum));
                DaoManager.getInstance().saveSkillNativeEntity(skillRecordBean);
                dismissProgressDialog();
            }

            @Override
            public void onNext(ResponseEmptyValue data) {
                dismissProgressDialog();
                ServerApi.getSkillData();
                SkillNativeEntity skillRecordBean = DaoManager.getInstance().getSkillNativeEntity(((UserInfoPrefs.getInstance().getUserInfo().user_id)));
                skillRecordBean.setNative_elephant_money(0L);
                DaoManager.getInstance().saveSkillNativeEntity(skillRecordBean);
                totalTime = 0L;
            }
        }, "" + currentSkillPage.getPart(), "" + skillid, "" + areaId, "" + videoId, "" + totalTime,
                payType, "" + (int) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum), errorCount == 0 ? "1" : "0", "" + (rightCount + errorCount), "" + rightCount);
        // Incremented before showUi so the end panel sees it: an error-free first run gives 1 and
        // allows one restart, the restart makes it 2, and an error-free second run makes it 3,
        // which shows the challenge result and hides the restart button.
        if (errorCount == 0) {
            reSetTrainTask++;
        }
        showUi(0);
    }

    @OnClick({R.id.btn_back, R.id.tv_pre, R.id.tv_reStart, R.id.tv_next_skill, com.zalvino.lib.polyvsdk.R.id.tv_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onExit();
                break;
            case R.id.tv_pre:
                finish();
                break;
            case R.id.tv_reStart:
                // A restart needs a balance of at least the lowest amount; otherwise the shortfall
                // is shown and the recharge screen opens with reward_medal cast to int.
                if (SkillPrefs.getInstance().getElephantMoney() < SkillPrefs.getInstance().getLowest_amount()) {
                    ToastUtil.showToast(this, "象币余额不足扣除本次消耗，还差" + (SkillPrefs.getInstance().getLowest_amount() - SkillPrefs.getInstance().getElephantMoney()) + "，请充值~");
                    InvestXcoinActivity.intentTo(this, (int) SkillPrefs.getInstance().getReward_medal());
                    return;
                }
                // All run state goes back to its start values before the player reloads, so the
                // loops begin from position 0.
                reSetTrainTask++;
                tempTotalTime = 0f;
                currentTime = 0f;
                totalTime = 0L;
                isPlayerEnd = false;
                isCountTime = false;
                currentPosition = 0;
                rightCount = 0;
                errorCount = 0;
                tempTime = 0L;
                subProgressbar.setCurrentProgress(0);
                iv_player_state.setVisibility(View.GONE);
                initVideoPlayer();
                showUi(3);
                tv_tips_msg.setText("我是下一题的提示语");
                break;
            case R.id.tv_next_skill:
                showUi(-1);
                if (topicDataEntity.getTopics().size() > currentPosition) {
                    // Seeking to the pending topic's start in milliseconds lets the polling loop
                    // pause there and open its options.
                    train_video.seekTo(topicDataEntity.getTopics().get(currentPosition).getStartT() * 1000);
                    if (topicDataEntity.getTopics().size() > currentPosition) {
                        showUi(3);
                    }
                } else {
                    ToastUtil.showToast(this, "没有下一题了");
                }
                break;
            case com.zalvino.lib.polyvsdk.R.id.tv_start:
                initVideoPlayer();
                break;
        }
    }

    /**
     * Type 0 shows the tips panel (start button before the first play, end buttons after the end),
     * 3 shows it with the next button, 1 opens options, and other values such as -1 hide it; every
     * call clears isCountTime and hides the options.
     */
    public void showUi(int type) {
        isCountTime = false;
        ry_tips.setVisibility((type == 0 || type == 3) ? View.VISIBLE : View.GONE);
        tv_next_skill.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        tv_start.setVisibility((type == 0 && isFirstPlayer) ? View.VISIBLE : View.GONE);
        // Restart appears only at the end of an error-free run while fewer than two restarts or
        // clean submissions are counted.
        tv_reStart.setVisibility((type == 0 && isPlayerEnd && (reSetTrainTask < 2) && errorCount == 0) ? View.VISIBLE : View.GONE);
        tv_pre.setVisibility((type == 0 && isPlayerEnd) ? View.VISIBLE : View.GONE);
        if (type == 3) {
            tv_tips_msg.setText("我是下一题的提示语");
        }
        if (isPlayerEnd) {
            // After a restart the text reports success when at least 60% of answered topics beat
            // their saved time, e.g. 3 of 5 gives 60; otherwise it lists the duration, the cost
            // and a reward of cost * reward_ratio / 100 for an error-free run, e.g. 10 coins at
            // ratio 50 gives 5.
            tv_tips_msg.setText(reSetTrainTask > 1 ? "挑战记录" + ((resetRightCunt * 100f / (rightCount + errorCount)) >= 60 ? "成功" : "失败") : "巧点“" + name + "”学习结束，本次耗时 " + getDate((int) totalTime) + "'，消耗" + (int) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum) + "象币，挑战本次记录可奖励 "
                    + (errorCount == 0 ? "" + (int) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum * (SkillPrefs.getInstance().getReward_ratio() / 100f)) : 0) + "象币 ");
        }
        ry_option.setVisibility(View.GONE);
        if (type == 1) {
            initOption(0);
        }
    }

    /**
     * 时间转化
     */
    public String getDate(Integer seconds) {
        // Seconds become ’-separated parts: 45 gives "0’45 ’", 125 gives "2’5’", 3725 gives
        // "1’2’5’".
        if (seconds < 60) {
            return "0’" + seconds + " ’";
        } else if (seconds >= 60 && seconds < 3600) {
            return seconds / 60 + "’" + seconds % 60 + "’";
        } else {
            return seconds / 3600 + "’" + (seconds % 3600) / 60 + "’" + (seconds % 3600) % 60 + "’";
        }
    }

    /**
     * Needs currentPosition below the topic count, since the topic is fetched by index; showUi(-1)
     * comes first because it clears isCountTime, which is set only afterwards.
     */
    public void initOption(int showNum) {
        tv_option_tips.setText(topicDataEntity.getTopics().get(currentPosition).getQName());
        showUi(-1);
        ry_option.setVisibility(View.VISIBLE);
        maxOptionIndex = 1;
        tempTime = 0L;
        isCountTime = true;
        countTime();
        // showNum 0 gives a two-column grid and adapter mode 0, any other value one column and
        // mode 1.
        ry.setLayoutManager(new GridLayoutManager(this, showNum == 0 ? 2 : 1));
        optionIndex = 1;
        List<SkillJsonDataEntity.TopicsBean.OptionsBean> optionsBeans = new ArrayList<>();
        // Options are copied into a new list, so removing tapped options changes only this copy.
        optionsBeans.addAll(topicDataEntity.getTopics().get(currentPosition).getOptions());
        for (SkillJsonDataEntity.TopicsBean.OptionsBean optionsBean : optionsBeans) {
            if (optionsBean.getOndex() > maxOptionIndex) {
                maxOptionIndex = optionsBean.getOndex();
            }
        }
        TrainSkillOptionSelectedAdapter adapter = new TrainSkillOptionSelectedAdapter(this, optionsBeans, showNum == 0 ? 0 : 1);
        // An array so the lambda can change it; it ignores taps during the 100 ms before a result
        // is applied.
        final boolean[] pending = {false};
        adapter.setItemClickListener((position) -> {
            if (pending[0]) {
                return;
            }
            pending[0] = true;
            tv_result_tips.setVisibility(View.VISIBLE);
            tv_result_tips.setTextColor(getResources().getColor(optionIndex == optionsBeans.get(position).getOndex() ? R.color.blue : R.color.red));
            boolean isRight = optionIndex == optionsBeans.get(position).getOndex();
            tv_result_tips.setText(isRight ? "操作正确" : "操作错误");
            adapter.setSelectPosition(position, isRight);
            adapter.notifyDataSetChanged();
            if (handler != null) {
                // Options with ondex 1, 2, 3: tapping 1 is right, raises optionIndex to 2 and
                // removes it; tapping 3 next is wrong and ends the topic as an error, while
                // tapping 2 then 3 finishes it as right.
                handler.postDelayed(() -> {
                    if (isRight) {
                        // A topic also finishes when only one option is left.
                        boolean isFinish = optionsBeans.size() == 1 || maxOptionIndex == optionsBeans.get(position).getOndex();
                        if (!isFinish) {
                            optionIndex++;
                            optionsBeans.remove(position);
                            adapter.reSetPosition();
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, optionsBeans.size() - position);
                        } else {
                            if (reSetTrainTask > 0) {
                                // Reads the time stored under the key resetOptionUi writes, before
                                // that call overwrites it with this run's time, and counts the
                                // topic when it was answered faster now.
                                TrainSkillHistoryEntity TrainSkillHistoryEntity = new Gson().fromJson(SkillPrefs.getInstance().getSkillHistoryJson(topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id), TrainSkillHistoryEntity.class);
                                if (TrainSkillHistoryEntity.time > tempTime) {
                                    resetRightCunt += 1;
                                }
                            }
                            resetOptionUi();
                            rightCount += 1;
                        }
                    } else {
                        errorCount += 1;
                        resetOptionUi();
                    }
                    tv_result_tips.setVisibility(View.GONE);
                    pending[0] = false;
                }, 100L);
            }
        });
        ry.setAdapter(adapter);
    }

    private void resetOptionUi() {
        // The record key joins the question name, skill id and user id, and each answer overwrites
        // it, so later runs compare with the latest time.
        String id_Tag = topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id;
        TrainSkillHistoryEntity TrainSkillHistoryEntity = new TrainSkillHistoryEntity();
        TrainSkillHistoryEntity.setId_tag(id_Tag);
        TrainSkillHistoryEntity.setTime(tempTime);
        SkillPrefs.getInstance().setSkillHistoryJson(id_Tag, new Gson().toJson(TrainSkillHistoryEntity));
        currentPosition++;
        ry_option.setVisibility(View.GONE);
        // The next-topic panel shows only while topics remain.
        if (topicDataEntity.getTopics().size() > currentPosition) {
            showUi(3);
        }
        isCountTime = false;
        optionIndex = -1;
        // Playback resumes after each answered topic so the polling loop can reach the next start
        // second.
        if (!train_video.isPlaying()) {
            train_video.start();
            iv_player_state.setVisibility(View.GONE);
        }
    }

    public void countTime() {
        if (handler != null) {
            // Removing any pending tick first keeps a single chain even if options open again
            // before the old tick fires.
            handler.removeCallbacks(countTimeTask);
            countTimeTask = () -> {
                if (!isCountTime) {
                    return;
                }
                String time;
                tempTime += 1L;
                // 75 seconds gives min 1 and "01:15"; 9 seconds gives "00:09".
                long min = tempTime / 60;
                totalTime += 1L;
                tv_reward_medal.setText("" + (int) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum) + "象币");
                if (min > 0) {
                    long sec = tempTime - min * 60;
                    time = (min > 9 ? min + "" : "0" + min) + ":" + (sec > 9 ? sec + "" : "0" + sec);
                } else {
                    long sec = tempTime - min * 60;
                    time = "00:" + (sec > 9 ? sec + "" : "0" + sec);
                }
                tv_option_time.setText(time);
                // The option timer compares the elapsed seconds with the
                // topic's duration. For example, a duration of 10 expires at tempTime 10. A
                // timeout counts as an error and moves on to the next topic.
                if (topicDataEntity.getTopics().size() > currentPosition && tempTime == topicDataEntity.getTopics().get(currentPosition).getDuration()) {
                    String id_Tag = topicDataEntity.getTopics().get(currentPosition).getQName() + skillid + UserInfoPrefs.getInstance().getUserInfo().user_id;
                    TrainSkillHistoryEntity TrainSkillHistoryEntity = new TrainSkillHistoryEntity();
                    TrainSkillHistoryEntity.setId_tag(id_Tag);
                    TrainSkillHistoryEntity.setTime(tempTime);
                    currentPosition++;
                    ry_option.setVisibility(View.GONE);
                    isCountTime = false;
                    optionIndex = -1;
                    errorCount += 1;
                    if (!train_video.isPlaying()) {
                        train_video.start();
                        iv_player_state.setVisibility(View.GONE);
                    }
                }
                // The chain re-posts itself only while options stay open.
                if (isCountTime) {
                    countTime();
                }
            };
            handler.postDelayed(countTimeTask, 1000L);
        }
    }

    public void countTotalTime() {
        if (handler != null) {
            // Counts a second only when playback moved since the last tick; while options are open
            // the video is paused, so countTime does the billing instead.
            handler.postDelayed(() -> {
                if (currentTime > tempTotalTime && !isPlayerEnd) {
                    totalTime += 1;
                    tv_reward_medal.setText("" + (int) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum) + "象币");
                }
                // The chain ends once the video has ended.
                if (!isPlayerEnd) {
                    countTotalTime();
                }
                tempTotalTime = currentTime;
            }, 1000L);
        }
    }

    public void onStopVideo() {
        if (train_video.isPlaying()) {
            train_video.pause();
            iv_player_state.setImageResource(R.drawable.skill_player_stop);
            iv_player_state.setVisibility(View.VISIBLE);
        }
        SkillVideoStateDialog dialog = new SkillVideoStateDialog(this).builder();
        // Continuing resumes the video only if no options are open, so a pending question stays
        // paused.
        dialog.setPositiveBtn("继续学习", (view) -> {
            if (!train_video.isPlaying() && ry_option.getVisibility() == View.GONE) {
                train_video.start();
                iv_player_state.setVisibility(View.GONE);
            }
        }).setNegativeBtn("重新学习", (view) -> {
            // The answers start over with the video; the time watched so far stays spent.
            currentPosition = 0;
            rightCount = 0;
            errorCount = 0;
            subProgressbar.setCurrentProgress(0);
            iv_player_state.setVisibility(View.GONE);
            train_video.resume();
            train_video.seekTo(1);
            train_video.start();
            // showUi(3) also clears isCountTime and hides the options, so a running option timer
            // stops at its next tick.
            showUi(3);
            tv_tips_msg.setText("我是下一题的提示语");
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause dialog appears only when playback has begun, the screen is not closing and the
        // run has not ended.
        if (subProgressbar.getCurrentProgress() > 0 && !isFinishing() && !isDestroyed() && !isPlayerEnd) {
            onStopVideo();
        }
    }

    public void onExit() {
        if (train_video.isPlaying()) {
            train_video.pause();
            iv_player_state.setImageResource(R.drawable.skill_player_stop);
        }
        // Confirming exit adds the cost of the seconds billed so far to the locally stored balance
        // before closing; cancelling resumes only a running video with no options open.
        ExpendTipsDialog dialog = new ExpendTipsDialog(this).builder();
        dialog.setMsg("是否退出本视频学习？").setPositiveBtn("确定退出", (view) -> {
            SkillNativeEntity skillRecordBean = DaoManager.getInstance().getSkillNativeEntity(((UserInfoPrefs.getInstance().getUserInfo().user_id)));
            skillRecordBean.setNative_elephant_money(skillRecordBean.getNative_elephant_money() + (long) ((totalTime / SkillPrefs.getInstance().getSpend_sec()) * speedNum));
            DaoManager.getInstance().saveSkillNativeEntity(skillRecordBean);
            finish();
        }).setNegativeBtn("取消", (view) -> {
            if (!train_video.isPlaying() && !isPlayerEnd && ry_option.getVisibility() == View.GONE) {
                train_video.start();
                iv_player_state.setVisibility(View.GONE);
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit confirmation as the back button.
        onExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these flags and the handler stops the timer loops: a task already posted runs
        // once more, then finds the flags set or the handler null and posts nothing.
        isCountTime = false;
        isPlayerEnd = true;
        handler = null;
        if (train_video == null) {
            return;
        }
        train_video.pause();
        train_video.release();
        train_video.destroy();
    }
}
