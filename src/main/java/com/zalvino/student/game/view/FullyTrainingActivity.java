/*
 * Shows a subject-specific training hub. It has a subject picker in a popup, clue and skip-card
 * counts, a four-stage ability progress bar, and entries to training, clues, skill info and two
 * single-player match modes. Each onResume restores the stored subject through setSubject, which
 * saves it, refreshes the clue count and fetches skill stats. The stats pass through
 * TrainingHelper into a bar position, level marks and texts, and the progress dialog opened on
 * resume or on a subject switch is dismissed at the end of that chain. Opening clues checks a
 * cached or fetched permission and may route through a purchase dialog. A WeChat response event,
 * when one is awaited, reports a share and then syncs user info.
 */
package com.zalvino.student.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.IntValueWrapper;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.CluePermission;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.view.BuyClueDialog;
import com.zalvino.student.clue.view.BuyClueFailedDialog;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.WXMessageRespEvent;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.training.view.TipShareToWechatDialog;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullyTrainingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five anchors split the bar's 0-10000 range into four segments, one per level.
     * setUiTrainingProgress places a level's own 0-10000 progress linearly between that level's
     * two anchors.
     */
    private static final int POINT_0_PROGRESS = 0; // 训练进度区间:[0%,16%]
    private static final int POINT_1_PROGRESS = 1666; // 训练进度区间:[16%,50%]
    private static final int POINT_2_PROGRESS = 5000; // 训练进度区间:[50%,83%]
    private static final int POINT_3_PROGRESS = 8334; // 训练进度区间:[83%,100%]
    private static final int POINT_4_PROGRESS = 10000;

    private TextView tv_label_study_progress; // 用与标签-学习进度
    private TextView btn_select_subject; // 按钮:科目选择
    private TextView tv_skip_answer_card_count; // 文本：跳题卡个数
    private TextView tv_clue_count; // 文本：锦囊个数
    private TextView tv_subject1;
    private TextView tv_subject4;
    private ImageView iv_game_single_normal; // 单机赛-简单
    private ImageView iv_game_single_hard;

    private ProgressBar pb_training_progress; // 进度条
    private View lay_progress_pointer_left; // 进度条-指针-左
    private View lay_progress_pointer_right; // 进度条-指针-右
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;
    private View view_level_1_point; // 等级断点1
    private View view_level_2_point; // 等级断点2
    private View view_level_3_point; // 等级断点3
    private TextView tv_study_target; // 文本：当前目标
    private TextView tv_progress_desc; // 文本：进度描述
    private TextView tv_study_mission; // 当前任务

    private PopupWindow mPopupWindow;
    /**
     * The subject item that currently carries the check drawable, kept so setSelectedItem can
     * strip it when another item is chosen.
     */
    private TextView mLastSelectedItem = null;

    private List<RecommendSkill> mDataList = new ArrayList<>(); // 当前科目的推荐技能列表
    /**
     * Starts at -1 and is replaced in onResume by the stored subject. It is the subject passed to
     * the match screens and used for skill stats and clue lookups.
     */
    private int mSelectedSubject = -1;

    private boolean mLockGameEntrance = true; // 是否锁住游戏入口
    /**
     * Set when the share dialog is shown and cleared by the first WXMessageRespEvent that follows,
     * so only one share is reported per dialog.
     */
    private boolean mWaitingForShareToWxResp = false;

    /**
     * Created once in initView and released in onDestroy.
     */
    private AdvertisementUtils advertisementUtils;

    /**
     * No extras are passed; the subject is read from UserInfoPrefs in onResume.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, FullyTrainingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fully_training);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Paired with the unregister call in onDestroy, so onWXMessageRespEvent can receive events
        // for the activity's whole lifetime.
        EventManager.register(this);
        // initView must run before initData, because checkShareToWechatTimes sets images on the
        // match views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);

        if(advertisementUtils !=null){
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_select_subject = findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);
        // Built here so tv_subject1 and tv_subject4 exist before setSubject marks one of them in
        // onResume.
        initPopupWindow();
        tv_skip_answer_card_count = findViewById(R.id.tv_skip_answer_card_count);
        tv_clue_count = findViewById(R.id.tv_clue_count);

        findViewById(R.id.btn_clue).setOnClickListener(this);
        findViewById(R.id.btn_training).setOnClickListener(this);
        iv_game_single_normal = findViewById(R.id.iv_game_single_normal);
        iv_game_single_hard = findViewById(R.id.iv_game_single_hard);
        findViewById(R.id.btn_match_single_normal).setOnClickListener(this);
        findViewById(R.id.btn_match_single_hard).setOnClickListener(this);
        findViewById(R.id.btn_current_skill_info).setOnClickListener(this);

        pb_training_progress = findViewById(R.id.pb_training_progress);
        lay_progress_pointer_left = findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = findViewById(R.id.lay_progress_desc_right);
        view_level_1_point = findViewById(R.id.view_level_1_point);
        view_level_2_point = findViewById(R.id.view_level_2_point);
        view_level_3_point = findViewById(R.id.view_level_3_point);
        tv_study_target = findViewById(R.id.tv_study_target);
        tv_progress_desc = findViewById(R.id.tv_progress_desc);
        tv_study_mission = findViewById(R.id.tv_study_mission);
        findViewById(R.id.btn_how_to_play).setOnClickListener(this);
        tv_label_study_progress = findViewById(R.id.tv_label_study_progress);

        /************* 广告*****************/
        FrameLayout frameLayout = findViewById(R.id.container);
        // Only creates the ad helper if none exists, then loads an ad into the container frame.
        if(advertisementUtils == null)
            advertisementUtils = new AdvertisementUtils(this, frameLayout);
        advertisementUtils.loadAd();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        // The width is fixed at 140dp and the height wraps the subject list.
        mPopupWindow = new PopupWindow(contentView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it. The dismiss
        // listener then restores the background alpha to 1.0.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));

        // Touches that no subject item consumes reach this listener and close the popup. Returning
        // false leaves the event unconsumed.
        contentView.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        tv_subject1 = contentView.findViewById(R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = contentView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }

    private void initData() {
        // This is the only startup data step; it unlocks the match entrances and sets their
        // images.
        checkShareToWechatTimes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissed at the end of the progress refresh that setSubject starts, or when the
        // training-setting fetch fails.
        showProgressDialog();
        // Re-reading the stored subject on each resume refreshes counts and progress every time
        // the screen comes back to the foreground.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        setSubject(mSelectedSubject);
        // Fetched on its own request; its result does not affect the progress dialog.
        getSkipAnswerCardCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_select_subject:
                showMenu(v);
                break;

            case R.id.tv_subject1:
                // The dialog is dismissed once setSubject's asynchronous progress refresh
                // completes, not when the popup closes.
                showProgressDialog("科目切换中...");
                setSubject(1);
                mPopupWindow.dismiss();
                break;

            case R.id.tv_subject4:
                showProgressDialog("科目切换中...");
                setSubject(4);
                mPopupWindow.dismiss();
                break;

            case R.id.btn_clue:
                // With study privilege the clue screen opens directly. Otherwise a cached
                // permission that is available opens it, and a missing or unavailable one triggers
                // a server check that may lead to the purchase dialog.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    gotoClueActivity(true);
                } else {
                    CluePermission permission = UserInfoPrefs.getInstance().getCluePermission();
                    if (permission != null) {
                        if (permission.available) {
                            gotoClueActivity(true);
                        } else {
                            getCluePermissionInfo();
                        }
                    } else {
                        getCluePermissionInfo();
                    }
                }
                // Tracked on every tap, whichever path above was taken.
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                break;

            case R.id.btn_training:
                TrainingStartActivity2.intentTo(this);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;

            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(this);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_EVALUATE);
                break;

            case R.id.btn_match_single_normal:
                // checkShareToWechatTimes clears mLockGameEntrance during onCreate. While the flag
                // is set, the share dialog is shown instead of the match screen.
                if (mLockGameEntrance) {
                    showShareToWechatDialog();
                } else {
                    // The last argument selects the mode: 1 here for the normal entry, 2 in the
                    // hard case below.
                    MatchSinglePrepareNewActivity.intentTo(this, mSelectedSubject, 1);
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;

            case R.id.btn_match_single_hard:
                if (mLockGameEntrance) {
                    showShareToWechatDialog();
                } else {
                    MatchSinglePrepareNewActivity.intentTo(this, mSelectedSubject, 2);
                }
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_MUTILPK);
                break;

            case R.id.btn_how_to_play:
                new HowToPlayDialog(this).show();
                break;

            default:
                break;
        }
    }

    private void showMenu(View v) {
        if (!mPopupWindow.isShowing()) {
            // Shown below the button and shifted 60dp left. A second tap while it is showing
            // closes it.
            mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60), AppUtil.dp2px(v.getContext(), 0));
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Saves and displays the subject, then refreshes the progress bar asynchronously and the clue
     * count directly. Only subjects 1 and 4 update the popup selection; any other value leaves the
     * popup as it is but is still saved and queried.
     */
    private void setSubject(int selectedSubject) {
        mSelectedSubject = selectedSubject;
        btn_select_subject.setText(Subject.getSubjectText(mSelectedSubject));

        switch (mSelectedSubject) {
            case 1:
                setSelectedItem(tv_subject1);
                tv_subject1.setSelected(true);
                tv_subject4.setSelected(false);
                break;

            case 4:
                setSelectedItem(tv_subject4);
                tv_subject1.setSelected(false);
                tv_subject4.setSelected(true);
                break;
        }

        // Saved so the next onResume restores this subject.
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
        tv_label_study_progress.setText(Subject.getSubjectText(mSelectedSubject)+"考试能力评估");
        updateTrainingProgress();

        // 更新锦囊个数
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            int count = DaoManager.getInstance().getCluesBySubject(mSelectedSubject).size();
            tv_clue_count.setText(("" + count));
        } else {
            MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSelectedSubject);
            if (myBaseClue != null && myBaseClue.clues != null) {
                int count = myBaseClue.clues.size();
                tv_clue_count.setText(("" + count));
            } else {
                tv_clue_count.setText("0");
            }
        }
    }

    private void setSelectedItem(TextView item) {
        // Clears the previous item's selected state and icon, so only one item carries the check
        // mark.
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        Drawable drawable = item.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, unlike the
            // intrinsic-bounds variant, so they are set to 14dp square first.
            drawable.setBounds(0, 0, AppUtil.dp2px(item.getContext(), 14), AppUtil.dp2px(item.getContext(), 14));
        }
        item.setCompoundDrawables(null, null, drawable, null);
        item.setSelected(true);
        mLastSelectedItem = item;
    }

    private void updateTrainingProgress() {
        ServerApi.getSkillStats(mSelectedSubject, new ApiExceptionSubscriber<SkillStats>() {
            @Override
            protected void onError(ApiException e) {
                // Errors with code 9 skip the toast. Every error still draws the bar, with null
                // stats passed on.
                if (e.code != 9) {
                    ToastUtil.showToast(FullyTrainingActivity.this, e.message_);
                }
                updateTrainingProgress(null);
            }

            @Override
            public void onNext(SkillStats data) {
                updateTrainingProgress(data);
            }
        });
    }

    /**
     * Draws progress from the stats, which are null after a failed stats request.
     */
    private void updateTrainingProgress(SkillStats skillStats) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        // With no cached setting, this fetches it, caches it and calls itself again, so the second
        // pass takes the cached branch. If that fetch fails, its message is shown and the
        // progress dialog is dismissed without drawing the progress.
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                public void onNext(TrainingSetting data) {
                    AppPrefs.getInstance().saveTrainingSetting(data);
                    updateTrainingProgress(skillStats);
                }

                @Override
                protected void onError(ApiException e) {
                    ToastUtil.showToast(FullyTrainingActivity.this, e.message_);
                    dismissProgressDialog();
                }
            });
            return;
        }

        // The level picks the bar segment and the progress picks the position inside it; both come
        // from TrainingHelper.
        int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
        float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
        setUiTrainingProgress(trainingSetting, level, progress);
        dismissProgressDialog();
    }

    /**
     * Maps the level and in-level progress onto the bar and sets the texts. For example, level 1
     * with progress 4000 gives 1666 + 3334 × 4000 / 10000 = 2999.6, cast down to 2999, about 30%
     * of the bar. Level 3 with progress 10000 reaches exactly 10000. A level outside 0-3 leaves
     * the bar at 0 and matches no text case.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float progress) {
        // 按等级在相邻锚点之间按进度(0~10000)插值
        int progressValue = POINT_0_PROGRESS;
        switch (level) {
            case 0:
                progressValue = (int) (POINT_0_PROGRESS + (POINT_1_PROGRESS - POINT_0_PROGRESS) * progress / 10000.0f);
                break;

            case 1:
                progressValue = (int) (POINT_1_PROGRESS + (POINT_2_PROGRESS - POINT_1_PROGRESS) * progress / 10000.0f);
                break;

            case 2:
                progressValue = (int) (POINT_2_PROGRESS + (POINT_3_PROGRESS - POINT_2_PROGRESS) * progress / 10000.0f);
                break;

            case 3:
                progressValue = (int) (POINT_3_PROGRESS + (POINT_4_PROGRESS - POINT_3_PROGRESS) * progress / 10000.0f);
                break;
        }
        setTrainingProgress(progressValue);

        // All marks are hidden and the target is shown first, so each level case only turns on
        // what it needs.
        view_level_1_point.setVisibility(View.INVISIBLE);
        view_level_2_point.setVisibility(View.INVISIBLE);
        view_level_3_point.setVisibility(View.INVISIBLE);
        tv_study_target.setVisibility(View.VISIBLE);

        switch (level) {
            case 0:
                tv_progress_desc.setText("我才刚起步");
                tv_study_target.setText("当前目标：碰碰运气");
                break;

            case 1:
                view_level_1_point.setVisibility(View.VISIBLE);
                // This compares in-level progress, not bar position. 5000 is the middle of the
                // level's range, so the text changes halfway through the segment.
                if (progress < POINT_2_PROGRESS) {
                    tv_progress_desc.setText("我最好别碰碰运气");
                } else {
                    tv_progress_desc.setText("我要把运气变把握");
                }
                tv_study_target.setText("当前目标：有点把握");
                break;

            case 2:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                if (progress < POINT_2_PROGRESS) {
                    tv_progress_desc.setText("把握还不够大，加油！");
                } else {
                    tv_progress_desc.setText("努力的人，运气不会差");
                }
                tv_study_target.setText("当前目标：出神入化");
                break;

            case 3:
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                // The top level has no further target, so the target line is removed from the
                // layout.
                tv_study_target.setVisibility(View.GONE);
                break;
        }

        // Looks up the thresholds for the next level. When none is found, the mission line is
        // hidden.
        TrainingSetting.LevelSetting levelSetting = trainingSetting.findLevelSetting(level + 1);
        if (levelSetting != null) {
            tv_study_mission.setVisibility(View.VISIBLE);
            // progress_lower is divided by 100 before "%" is appended.
            tv_study_mission.setText("当前任务：学习活跃度≥" + levelSetting.activity_lower + "点" +
                    "   综合技能进度≥" + levelSetting.progress_lower/100 + "%");
        } else {
            tv_study_mission.setVisibility(View.GONE);
        }
    }


    /**
     * Positions the pointer row and the description row by layout weight. The left spacer gets the
     * progress value and the right one gets 10000 minus it, so with 2999 each row's marker sits
     * about 30% along. The casts require all four views to have LinearLayout parents.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        params.weight = Math.min(progress, progress);
        lay_progress_pointer_left.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();
        params.weight = 10000 - Math.min(progress, progress);
        lay_progress_pointer_right.setLayoutParams(params);

        pb_training_progress.setProgress(progress);
        params = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();
        params.weight = Math.min(progress, progress);
        lay_progress_desc_left.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();
        params.weight = 10000 - Math.min(progress, progress);
        lay_progress_desc_right.setLayoutParams(params);
    }

    /**
     * Shows a dialog until the request finishes either way. On success it caches the permission
     * and opens either the clue screen or the purchase dialog.
     */
    private void getCluePermissionInfo() {
        showProgressDialog();
        ServerApi.getCluePermissionInfo(new SimpleErrorSubscriber<CluePermission>(this) {
            @Override
            public void onAllHandlingFinished() {
                super.onAllHandlingFinished();
                dismissProgressDialog();
            }

            @Override
            public void onNext(CluePermission data) {
                UserInfoPrefs.getInstance().saveCluePermission(data);
                gotoClueActivity(data.available);
            }
        });
    }

    /**
     * When clues are not available, the purchase dialog's OK hands the chosen period and price to
     * buyCluePermission.
     */
    private void gotoClueActivity(boolean available) {
        if (available) {
            ClueActivity.intentTo(this);
        } else {
            BuyClueDialog buyClueDialog = new BuyClueDialog(this);
            buyClueDialog.setOnClickOKListener((studyDay, selectPrice) -> {
                buyCluePermission(studyDay, selectPrice);
            });
            buyClueDialog.show();
        }
    }

    /**
     * On success the new permission is cached and gotoClueActivity runs again, so an unavailable
     * result reopens the purchase dialog. Error 20003003 shows the purchase-failed dialog, and any
     * other error shows the server message.
     */
    private void buyCluePermission(int period, long price) {
        ServerApi.buyCluePermission(period, price, new ApiExceptionSubscriber<CluePermission>() {
            @Override
            protected void onError(ApiException e) {
                if (e.code == 20003003) {
                    BuyClueFailedDialog dialog = new BuyClueFailedDialog(FullyTrainingActivity.this);
                    dialog.show();
                } else {
                    ToastUtil.showToast(FullyTrainingActivity.this, e.message_);
                }
            }

            @Override
            public void onNext(CluePermission data) {
                UserInfoPrefs.getInstance().saveCluePermission(data);
                gotoClueActivity(data.available);
            }
        });
    }

    /**
     * Unlocks the match entrances and shows their normal images. It also runs after a share has
     * been reported and user info synced.
     */
    private void checkShareToWechatTimes() {
        mLockGameEntrance = false;
        iv_game_single_normal.setImageResource(R.drawable.bg_match_simple);
        iv_game_single_hard.setImageResource(R.drawable.bg_match_difficulty);
    }

    private void showShareToWechatDialog() {
        new TipShareToWechatDialog(this).show();
        // Set after the dialog is shown, so the next WeChat response is counted as this share.
        mWaitingForShareToWxResp = true;
    }

    /**
     * A null body is shown as 0 cards.
     */
    private void getSkipAnswerCardCount() {
        ServerApi.requestSkipAnswerCardCount(new SimpleErrorSubscriber<IntValueWrapper>(this) {
            @Override
            public void onNext(IntValueWrapper data) {
                if (data == null) {
                    tv_skip_answer_card_count.setText("0");
                } else {
                    tv_skip_answer_card_count.setText(data.value + "");
                }
            }
        });
    }

    /**
     * Reports one share and, on success, syncs user info.
     */
    private void addShareTimes() {
        ServerApi.addShareTimes(new SimpleErrorSubscriber<ResponseEmptyValue>(this) {
            @Override
            public void onNext(ResponseEmptyValue data) {
                syncUserInfo();
            }
        });
    }

    /**
     * After the sync, the entrance state is refreshed through checkShareToWechatTimes; the
     * returned user info is not read here.
     */
    private void syncUserInfo() {
        ServerApi.syncUserInfo(new SimpleErrorSubscriber<UserInfo>(this) {
            @Override
            public void onNext(UserInfo data) {
                checkShareToWechatTimes();
            }
        });
    }

    /**
     * Delivered on the main thread, so views may be touched downstream. The flag is cleared before
     * the request so a repeated event does not report twice, and any response event counts
     * whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXMessageRespEvent(WXMessageRespEvent event) {
        if (mWaitingForShareToWxResp) {
            mWaitingForShareToWxResp = false;
            addShareTimes();
        }
    }
}
