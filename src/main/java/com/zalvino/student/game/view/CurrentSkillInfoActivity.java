/*
 * Shows a student's training progress for the chosen exam subject: an overall bar split into four
 * level segments with matching captions and a next-level task, a list of per-skill progress rows,
 * and an activity chart on a second tab. Opening or resuming the screen calls setSubject with the
 * subject last saved in UserInfoPrefs. That call updates the subject picker and starts two server
 * requests: loadExamAssessmentData fills the skill list and drives updateTrainingProgress, while
 * loadActivity feeds the chart. The inner adapter shares mDataList with the activity, and each row
 * looks up its skill in the local database. A popup switches between subjects 1 and 4, and a
 * launch extra decides whether that choice is saved.
 */
package com.zalvino.student.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.api.data.training.SkillStats;
import com.zalvino.student.api.data.training.TrainingSetting;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ActivityEntity;
import com.zalvino.student.common.entity.ActivityRecord;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.ActivityChartView;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.misc.view.TrainingProgressRuleDialog;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CurrentSkillInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the current subject's text and opens the subject popup when tapped.
     */
    private TextView btn_subject;
    /**
     * Built once in initPopupWindow and reused for every show and dismiss.
     */
    private PopupWindow mSelectSubjectPopupWindow;
    /**
     * Rebuilt on each showIntroPopup call and set to null whenever it is dismissed through its own
     * touch listener.
     */
    private PopupWindow mIntroPopupWindow;

    /**
     * Receives values on the 0–10000 scale whose top is POINT_4_PROGRESS, set by
     * setTrainingProgress.
     */
    private ProgressBar pb_training_progress;
    private FrameLayout view_level_1_point;
    private FrameLayout view_level_2_point;
    private FrameLayout view_level_3_point;
    private TextView tv_study_target;
    private TextView tv_progress_desc;
    private TextView tv_study_mission;
    /**
     * These four spacer views get LinearLayout weights from setTrainingProgress so that the
     * pointer and the caption sit at the progress position.
     */
    private View lay_progress_pointer_left;
    private View lay_progress_pointer_right;
    private View lay_progress_desc_left;
    private View lay_progress_desc_right;

    private TextView tvSkill;
    private TextView tvActivity;

    private RecyclerView rv_data;
    private LinearLayout llActivity;
    private TextView tvActivityNum;
    private ActivityChartView activityChartView;

    private AdvertisementUtils advertisementUtils;
    private ViewGroup container;

    /**
     * Launches without the remember_subject extra, so onCreate reads its default of true and later
     * subject switches are saved.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, CurrentSkillInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches with remember_subject false: the screen still opens on the last saved subject, but
     * switching subjects here does not overwrite the saved choice.
     */
    public static void customSkillIntentTo(Context context) {
        Intent intent = new Intent(context, CurrentSkillInfoActivity.class);
        intent.putExtra("remember_subject", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_skill_info);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Read before initView so that the first onResume loads this subject; it replaces the
        // field's initial value of 1.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // Defaults to true when the extra is absent, as with intentTo.
        rememberSubject = getIntent().getBooleanExtra("remember_subject", true);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the selection marks and both server requests are
        // refreshed each time. initView must already have created the popup items that setSubject
        // touches.
        setSubject(mSelectedSubject);
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btn_subject = findViewById(R.id.btn_subject);
        btn_subject.setOnClickListener(this);

        pb_training_progress = findViewById(R.id.pb_training_progress);
        view_level_1_point = findViewById(R.id.view_level_1_point);
        view_level_2_point = findViewById(R.id.view_level_2_point);
        view_level_3_point = findViewById(R.id.view_level_3_point);
        tv_study_target = findViewById(R.id.tv_study_target);
        tv_progress_desc = findViewById(R.id.tv_progress_desc);
        tv_study_mission = findViewById(R.id.tv_study_mission);
        lay_progress_pointer_left = findViewById(R.id.lay_progress_pointer_left);
        lay_progress_pointer_right = findViewById(R.id.lay_progress_pointer_right);
        lay_progress_desc_left = findViewById(R.id.lay_progress_desc_left);
        lay_progress_desc_right = findViewById(R.id.lay_progress_desc_right);

        findViewById(R.id.btn_intro_rule).setOnClickListener(this);
        findViewById(R.id.ll_explain).setOnClickListener(this);

        tvSkill = findViewById(R.id.tv_skill);
        tvSkill.setOnClickListener(this);
        tvActivity = findViewById(R.id.tv_activity);
        tvActivity.setOnClickListener(this);
        rv_data = findViewById(R.id.rv_data);
        // mAdapter is a field initializer, so it already exists when onCreate runs even though it
        // is declared further down.
        rv_data.setAdapter(mAdapter);

        llActivity = findViewById(R.id.ll_activity);
        tvActivityNum = findViewById(R.id.tv_activity_num);
        activityChartView = findViewById(R.id.view_chart_activity);

        initPopupWindow();

        container = findViewById(R.id.container);
        // The null check keeps a single AdvertisementUtils per activity instance, and onDestroy
        // releases it.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    /**
     * The subject popup item that currently carries the check drawable; setSelectedItem clears it
     * before marking another.
     */
    private TextView mLastSelectedItem = null;
    private TextView tv_subject1;
    private TextView tv_subject4;
    /**
     * Subject code sent to the server in both requests; the popup offers only 1 and 4.
     */
    private int mSelectedSubject = 1;

    /**
     * Backing list of the skill adapter, cleared and refilled on each skill stats response.
     */
    private List<RecommendSkill> mDataList = new ArrayList<>();
    /**
     * Start positions of each level's segment on the 0–10000 overall bar. Levels 0 and 3 each span
     * 1666 units and levels 1 and 2 each span 3334, so the boundaries sit near one sixth, one half
     * and five sixths of the bar.
     */
    private static final int POINT_0_PROGRESS = 0;
    private static final int POINT_1_PROGRESS = 1666;
    private static final int POINT_2_PROGRESS = 5000;
    private static final int POINT_3_PROGRESS = 8334;
    private static final int POINT_4_PROGRESS = 10000;

    /**
     * Copied from the remember_subject extra in onCreate; when it is false, setSubject skips
     * saving the subject.
     */
    private boolean rememberSubject = true;
    /**
     * Created the first time the explain area is tapped, then reused.
     */
    private ExplainDialog explainDialog;

    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow() {
        // Inflated without a parent, so the window size set here governs it: 140dp wide with
        // wrapped height.
        View view = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        mSelectSubjectPopupWindow = new PopupWindow(view, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        mSelectSubjectPopupWindow.setFocusable(true);
        mSelectSubjectPopupWindow.setOutsideTouchable(true);
        // Restores full background alpha on every dismissal, whatever closed the popup.
        mSelectSubjectPopupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1.0f);
        });
        // A touch that reaches this listener closes the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener((v, event) -> {
            if (mSelectSubjectPopupWindow != null && mSelectSubjectPopupWindow.isShowing()) {
                mSelectSubjectPopupWindow.dismiss();
            }
            return false;
        });

        tv_subject1 = view.findViewById(R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = view.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }

    /**
     * Both states keep 18sp text, so only the colour and the bottom drawable mark the selected
     * tab. setBounds is needed because setCompoundDrawables draws at the bounds already set, here
     * a 40dp by 3dp underline.
     */
    private void setTabSelected(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#6156F4"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            drawable.setBounds(0, 0, AppUtil.dp2px(this, 40), AppUtil.dp2px(this, 3));
            textView.setCompoundDrawables(null, null, null, drawable);
        } else {
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Records which tab onClick last showed: 1 for the skill list, 2 for the activity chart.
     */
    private int chooseUiType = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_intro_rule:
                new TrainingProgressRuleDialog(this).show();
                break;

            case R.id.btn_subject:
                showMenu(v);
                break;

            // The progress dialog stays up until the skill stats request started by setSubject
            // returns; both its success and error paths dismiss it.
            case R.id.tv_subject1:
                showProgressDialog("科目切换中...");
                setSubject(1);
                mSelectSubjectPopupWindow.dismiss();
                break;

            case R.id.tv_subject4:
                showProgressDialog("科目切换中...");
                setSubject(4);
                mSelectSubjectPopupWindow.dismiss();
                break;

            case R.id.ll_explain: {
                showExplainDialog();
                break;
            }
            // Tabs only swap visibility. setSubject already loaded both data sets, so switching
            // tabs does not fetch again.
            case R.id.tv_skill: {
                chooseUiType = 1;
                rv_data.setVisibility(View.VISIBLE);
                llActivity.setVisibility(View.GONE);
                setTabSelected(tvSkill, true);
                setTabSelected(tvActivity, false);
                break;
            }
            case R.id.tv_activity: {
                chooseUiType = 2;
                llActivity.setVisibility(View.VISIBLE);
                rv_data.setVisibility(View.GONE);
                setTabSelected(tvSkill, false);
                setTabSelected(tvActivity, true);
                break;
            }
        }
    }

    /**
     * Reuses one dialog and skips show while it is already visible, so repeated taps do not stack
     * dialogs.
     */
    private void showExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new ExplainDialog(this);
        }
        if (!explainDialog.isShowing()) {
            explainDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad helper created in initView.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    /**
     * Toggles the subject popup, so a tap on the button while the popup is showing closes it. The
     * -60dp x offset shifts the popup left of the anchor's start edge.
     */
    private void showMenu(View anchor) {
        if (!mSelectSubjectPopupWindow.isShowing()) {
            mSelectSubjectPopupWindow.showAsDropDown(anchor, AppUtil.dp2px(anchor.getContext(), -60), AppUtil.dp2px(anchor.getContext(), 0));
        } else {
            mSelectSubjectPopupWindow.dismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showIntroPopup(View anchor, int resId, String text) {
        if (mIntroPopupWindow != null && mIntroPopupWindow.isShowing()) {
            mIntroPopupWindow.dismiss();
            mIntroPopupWindow = null;
        }

        View view = getLayoutInflater().inflate(resId, null, false);
        mIntroPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mIntroPopupWindow.setFocusable(true);
        mIntroPopupWindow.setOutsideTouchable(true);
        // Nulling the field after dismissing tells the next call that no popup is open.
        view.setOnTouchListener((v, event) -> {
            if (mIntroPopupWindow != null && mIntroPopupWindow.isShowing()) {
                mIntroPopupWindow.dismiss();
                mIntroPopupWindow = null;
            }
            return false;
        });

        TextView tvContent = view.findViewById(R.id.tv_content);
        TextViewUtils.setTextOrEmpty(tvContent, text);

        // The 22dp x and -26dp y offsets place the popup right of the anchor and overlapping its
        // bottom edge.
        mIntroPopupWindow.showAsDropDown(anchor, AppUtil.dp2px(this, 22), AppUtil.dp2px(this, -26));
    }

    /**
     * Every subject change passes through here. It updates the button text and the popup check
     * marks, saves the choice if rememberSubject is set, then starts both requests. A subject
     * other than 1 or 4 still updates the text and loads data, but marks no popup item.
     */
    private void setSubject(int subject) {
        mSelectedSubject = subject;
        btn_subject.setText(Subject.getSubjectText(mSelectedSubject));

        switch (subject) {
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
        if (rememberSubject) {
            UserInfoPrefs.getInstance().saveLastSelectedSubject(subject);
        }

        loadExamAssessmentData();
        loadActivity();
    }

    /**
     * Moves the check mark: the previous item loses its selection and right drawable, and the new
     * item gets a 14dp icon on its right plus the selected state.
     */
    private void setSelectedItem(TextView textview) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }

        Drawable drawable = textview.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        // The 14dp bounds are set only when the drawable resolved; setCompoundDrawables then
        // receives it either way.
        if (drawable != null) {
            drawable.setBounds(0, 0, AppUtil.dp2px(textview.getContext(), 14), AppUtil.dp2px(textview.getContext(), 14));
        }
        textview.setCompoundDrawables(null, null, drawable, null);
        textview.setSelected(true);

        mLastSelectedItem = textview;
    }

    private void loadExamAssessmentData() {
        // The callbacks below run once the server replies; onNext and onError both close the
        // progress dialog opened by a subject switch.
        ServerApi.getSkillStats(mSelectedSubject, new ApiExceptionSubscriber<SkillStats>() {
            @Override
            protected void onError(ApiException apiException) {
                dismissProgressDialog();
                // Error code 9 closes the dialog without a toast; any other code shows the
                // server's message.
                if (apiException.code != 9) {
                    ToastUtil.showToast(CurrentSkillInfoActivity.this, apiException.message_);
                }
            }

            @Override
            public void onNext(final SkillStats skillStats) {
                dismissProgressDialog();
                // Clearing first means a response with null skills leaves the list empty instead
                // of showing the previous subject's rows.
                mAdapter.clear();
                if (skillStats != null && skillStats.skills != null) {
                    mAdapter.addAll(skillStats.skills);
                }
                if (skillStats != null) {
                    // The activity count and the overall progress area are updated only when stats
                    // are non-null; otherwise they keep their previous values.
                    tvActivityNum.setText("" + skillStats.activity);
                    updateTrainingProgress(skillStats);
                }
            }
        });
    }

    private void loadActivity() {
        // The training type is read from prefs on each call, so a change of type takes effect on
        // the next load.
        String trainingType = UserInfoPrefs.getInstance().getCurrUserTrainTypeText();//获取当前用户训练类型
        ServerApi.getActivityRecordList(mSelectedSubject, trainingType, new SimpleErrorSubscriber<List<ActivityRecord>>() {
            @Override
            public void onNext(List<ActivityRecord> activityRecords) {

                // Copies each record's activity and create time into the entity type the chart
                // draws.
                List<ActivityEntity> activityEntities = new ArrayList<>();
                for (int i = 0; i < activityRecords.size(); i++) {
                    ActivityEntity activityEntity = new ActivityEntity();
                    activityEntity.activity = activityRecords.get(i).getActivity();
                    activityEntity.time = activityRecords.get(i).getCreate_time();
                    activityEntities.add(activityEntity);
                }

                // Sorts ascending by activity value, not by time. Collections.sort is stable, so
                // records with equal activity keep their server order.
                Collections.sort(activityEntities, new Comparator<ActivityEntity>() {
                    @Override
                    public int compare(ActivityEntity activityEntity1, ActivityEntity activityEntity2) {
                        if (activityEntity1.activity > activityEntity2.activity) {
                            return 1;
                        } else if (activityEntity1.activity < activityEntity2.activity) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                activityChartView.drawChat(activityEntities);
            }
        });
    }

    /**
     * Needs the cached TrainingSetting to build the next-level task text. When none is cached, it
     * fetches one, saves it, then calls itself again, so the second pass finds the saved copy and
     * takes the else branch. TrainingHelper supplies the level and the progress within that level.
     */
    private void updateTrainingProgress(final SkillStats skillStats) {
        TrainingSetting trainingSetting = AppPrefs.getInstance().getTrainingSetting();
        if (trainingSetting == null) {
            ServerApi.getTrainingSetting(new ApiExceptionSubscriber<TrainingSetting>() {
                @Override
                public void onNext(TrainingSetting trainingSetting) {
                    AppPrefs.getInstance().saveTrainingSetting(trainingSetting);
                    updateTrainingProgress(skillStats);
                }

                @Override
                protected void onError(ApiException apiException) {

                }
            });
        } else {
            int level = TrainingHelper.calculateSkillProgressLevel(skillStats);
            float progress = TrainingHelper.calculateSkillProgress(skillStats, level);
            setUiTrainingProgress(trainingSetting, level, progress);
        }
    }

    /**
     * Maps a level and its 0–10000 in-level progress onto the overall bar as the segment's start
     * plus the fraction times the segment length. For example, level 1 with levelProgress 5000
     * gives 1666 + 5000 × 3334 / 10000 = 3333. A level outside 0–3 leaves uiProgress at 0.
     */
    private void setUiTrainingProgress(TrainingSetting trainingSetting, int level, float levelProgress) {
        int uiProgress = 0;
        switch (level) {
            case 0: {
                float p1 = POINT_0_PROGRESS;
                uiProgress = (int) (p1 + levelProgress * (POINT_1_PROGRESS - POINT_0_PROGRESS) / POINT_4_PROGRESS);
                break;
            }
            case 1: {
                float p1 = POINT_1_PROGRESS;
                uiProgress = (int) (p1 + levelProgress * (POINT_2_PROGRESS - POINT_1_PROGRESS) / POINT_4_PROGRESS);
                break;
            }
            case 2: {
                float p1 = POINT_2_PROGRESS;
                uiProgress = (int) (p1 + levelProgress * (POINT_3_PROGRESS - POINT_2_PROGRESS) / POINT_4_PROGRESS);
                break;
            }
            case 3: {
                float p1 = POINT_3_PROGRESS;
                uiProgress = (int) (p1 + levelProgress * (POINT_4_PROGRESS - POINT_3_PROGRESS) / POINT_4_PROGRESS);
                break;
            }
        }
        setTrainingProgress(uiProgress);

        // All three level markers are hidden first, then each case shows only those already
        // reached, so markers left over from a higher-level subject disappear.
        view_level_1_point.setVisibility(View.INVISIBLE);
        view_level_2_point.setVisibility(View.INVISIBLE);
        view_level_3_point.setVisibility(View.INVISIBLE);

        // Made visible again here because level 3 hides it.
        tv_study_target.setVisibility(View.VISIBLE);

        switch (level) {
            case 0: {
                tv_progress_desc.setText("我才刚起步");
                tv_study_target.setText("当前目标：碰碰运气");
                break;
            }
            case 1: {
                view_level_1_point.setVisibility(View.VISIBLE);
                // Below 5000 means the first half of the current level, which picks the first of
                // the two captions.
                if (levelProgress < 5000) {
                    tv_progress_desc.setText("我最好别碰碰运气");
                } else {
                    tv_progress_desc.setText("我要把运气变把握");
                }
                tv_study_target.setText("当前目标：有点把握");
                break;
            }
            case 2: {
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                if (levelProgress < 5000) {
                    tv_progress_desc.setText("把握还不够大，加油！");
                } else {
                    tv_progress_desc.setText("努力的人，运气不会差");
                }
                tv_study_target.setText("当前目标：出神入化");
                break;
            }
            case 3: {
                view_level_1_point.setVisibility(View.VISIBLE);
                view_level_2_point.setVisibility(View.VISIBLE);
                view_level_3_point.setVisibility(View.VISIBLE);
                tv_progress_desc.setText("我是学霸！");
                tv_study_target.setVisibility(View.GONE);
                break;
            }
        }

        // The task shown is the one for the next level, level + 1; when findLevelSetting returns
        // null the task line is hidden.
        TrainingSetting.LevelSetting leveSetting = trainingSetting.findLevelSetting(level + 1);
        if (leveSetting != null) {
            tv_study_mission.setVisibility(View.VISIBLE);
            // progress_lower is divided by 100 so that a value on the 0–10000 scale reads as a
            // percent before the % sign.
            tv_study_mission.setText("当前任务：学习活跃度≥" + leveSetting.activity_lower + "点   综合技能进度≥" + (leveSetting.progress_lower / 100) + "%");
        } else {
            tv_study_mission.setVisibility(View.GONE);
        }
    }

    /**
     * Places the pointer row and the caption row with LinearLayout weights. In each row the left
     * spacer takes progress and the right spacer takes 10000 minus progress. For example, progress
     * 3333 gives weights 3333 and 6667, so both rows sit a third of the way along, in line with
     * the bar.
     */
    private void setTrainingProgress(int progress) {
        pb_training_progress.setProgress(progress);

        LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) lay_progress_pointer_left.getLayoutParams();
        layoutParamsLeft.weight = Math.min(progress, progress);
        lay_progress_pointer_left.setLayoutParams(layoutParamsLeft);

        LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) lay_progress_pointer_right.getLayoutParams();
        layoutParamsRight.weight = POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_pointer_right.setLayoutParams(layoutParamsRight);

        pb_training_progress.setProgress(progress);

        LinearLayout.LayoutParams layoutParamsLeft1 = (LinearLayout.LayoutParams) lay_progress_desc_left.getLayoutParams();
        layoutParamsLeft1.weight = Math.min(progress, progress);
        lay_progress_desc_left.setLayoutParams(layoutParamsLeft1);

        LinearLayout.LayoutParams layoutParamsRight1 = (LinearLayout.LayoutParams) lay_progress_desc_right.getLayoutParams();
        layoutParamsRight1.weight = POINT_4_PROGRESS - Math.min(progress, progress);
        lay_progress_desc_right.setLayoutParams(layoutParamsRight1);
    }

    /**
     * Initialised with the activity instance, before onCreate, which lets initView attach it at
     * once.
     */
    private DataListAdapter mAdapter = new DataListAdapter();

    /**
     * Inner class, so it reads the activity's mDataList directly; addAll and clear are the only
     * ways the shown code changes that list.
     */
    public class DataListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int ITEM_RESOURCE = R.layout.list_item_training_skill_progress;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but attach set to false, as RecyclerView
            // requires.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The last row is flagged so that bind can hide its divider line.
            holder.bind(mDataList.get(position), position == mDataList.size() - 1);
        }


        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<RecommendSkill> list) {
            // Appends to the list and redraws everything; callers clear first when they want to
            // replace the data.
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one skill row. bind fills them from a RecommendSkill plus the Skill
     * stored locally under the same id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSkillChapter;
        private ImageView iv_skill_icon;
        private TextView tv_name;
        private TextView tv_progress;
        private ProgressBar pb_progress;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            llSkillChapter = itemView.findViewById(R.id.ll_skill_relation_chapter);
            iv_skill_icon = itemView.findViewById(R.id.iv_skill_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_progress = itemView.findViewById(R.id.tv_progress);
            pb_progress = itemView.findViewById(R.id.pb_progress);
            viewLine = itemView.findViewById(R.id.view_line);
        }

        public void bind(RecommendSkill item, boolean isLast) {
            // Returns without touching any view when the local database has no skill for item.id.
            Skill skill = DaoManager.getInstance().getSkillById(item.id);
            if (skill == null) {
                return;
            }

            GlideHelper.loadIntoView(iv_skill_icon.getContext(), skill.logo, iv_skill_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
            // item.progress is on a 0–10000 scale. For example, 1234 becomes 0.1234, which the
            // pattern 0.##% prints as 12.34%, and the bar gets 1234 / 100 = 12 by integer
            // division.
            DecimalFormat df = new DecimalFormat("0.##%");
            tv_progress.setText("进度 " + df.format((item.progress / 10000f)));
            pb_progress.setProgress(item.progress / 100);

            if (isLast) {
                viewLine.setVisibility(View.INVISIBLE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }

            // Chapters are looked up by skill name; an empty list hides the chapter area.
            List<String> thisChapterLists = SkillUtils.getChapterList(skill.name);

            try {
                if (thisChapterLists.size() > 0) {
                    // sp2px is used for both the chapter padding and the top margin, so the
                    // spacing follows the user's font scale.
                    int padding = AppUtil.sp2px(CurrentSkillInfoActivity.this, 6);
                    llSkillChapter.setVisibility(View.VISIBLE);
                    // Rows are recycled, so the previous chapter views are removed before the
                    // header and the chapters are added again.
                    llSkillChapter.removeAllViews();
                    LinearLayout.LayoutParams chapterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(CurrentSkillInfoActivity.this);
                    textView.setLayoutParams(chapterParams);
                    textView.setTextColor(Color.parseColor("#5D646D"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    textView.setText("关联章节");
                    // The header always takes index 0, so chapter i is inserted at i + 1 right
                    // after it.
                    llSkillChapter.addView(textView, 0, chapterParams);

                    for (int i = 0; i < thisChapterLists.size(); i++) {
                        TextView textChapter = new TextView(CurrentSkillInfoActivity.this);
                        textChapter.setLayoutParams(chapterParams);
                        textChapter.setPadding(padding, padding, padding, padding);
                        textChapter.setBackgroundResource(R.drawable.shape_rounded_rectangle_4_1a757185);
                        textChapter.setLines(1);
                        textChapter.setEllipsize(TextUtils.TruncateAt.END);
                        textChapter.setTextColor(Color.parseColor("#333333"));
                        textChapter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        textChapter.setText(thisChapterLists.get(i));
                        chapterParams.setMargins(0, padding, 0, 0);
                        // Each chapter's text is held to one line, with any overflow cut at the
                        // end.
                        llSkillChapter.addView(textChapter, i + 1, chapterParams);
                    }
                } else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
