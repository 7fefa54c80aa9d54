/*
 * Shows the screen before a sprint mock exam. It fills in the user's avatar, name, training type
 * and subject, shows a tip a limited number of times, and loads an ad into a container.
 * requestData builds the ExamSimulationSetting locally from the subject and then calls
 * parseSetting, which writes the time limit, total question count and section names into the views
 * and rescales the stored duration. Because parseSetting writes to views, onCreate must run
 * initView before requestData. The start button hands the finished setting to the exam screen and
 * closes this one.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;
import com.zalvino.student.utils.TrainingHelper;

import java.util.ArrayList;

public class ExamSprintActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    /**
     * Set only by intentToByResult; when true, onCreate skips the sprint-exam review check.
     */
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, ExamSprintActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void intentToByResult(Context context, int subject){
        Intent intent = new Intent(context, ExamSprintActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_IS_RESULT,true);
        context.startActivity(intent);
    }

    private ImageView iv_avatar;
    private TextView tv_user_name;
    private TextView tv_train_type;
    private TextView tv_subject;
    private TextView tv_time_limit;
    private TextView tv_topic_count;
    private TextView tv_intro;

    private AdvertisementUtils advertisementUtils;

    /**
     * Holds the subject id that drives both the subject label and every count in requestData; it
     * stays -1 only when there is no intent.
     */
    private int mSubject = -1;
    private ExamSimulationSetting mExamSimulationSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_sprint);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 1, which requestData treats as the subject-1 layout.
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
        }
        initView();
        requestData();
        // Launches made through intentToByResult skip the review check; plain intentTo launches
        // run it.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT,false)){
            TopicsReviewUtils.checkSprintExamTopicsReview(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper that initView created for the ad container.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_view_log).setOnClickListener(this);
        findViewById(R.id.btn_exam_guide).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_train_type = (TextView) findViewById(R.id.tv_train_type);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
        tv_topic_count = (TextView) findViewById(R.id.tv_topic_count);
        tv_intro = (TextView) findViewById(R.id.tv_intro);

        UserInfo info = UserInfoPrefs.getInstance().getUserInfo();

        if (info != null) { // 显示头像和用户资料
            GlideHelper.loadCircleImage(this, info.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, info.name);
        }

        TextViewUtils.setTextOrEmpty(tv_train_type,
                UserInfoPrefs.getInstance().getCurrUserTrainTypeText());

        Subject subject = Subject.valueOf(mSubject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        View tips = findViewById(R.id.lay_tips);

        // The stored count grows by one each time the tip box is shown, so once it reaches
        // getMaxShowExamTipCount() the box stays hidden; with a max of 3, for example, the fourth
        // opening hides it.
        int showTimes = UserInfoPrefs.getInstance().getShowExamTipCount();
        if (showTimes >= TrainingHelper.getMaxShowExamTipCount()) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_tips)).setText(TrainingHelper.getRandomExamTip());
            UserInfoPrefs.getInstance().saveShowExamTipCount(showTimes + 1);
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    private void requestData() {
        showProgressDialog();
        // Question counts and sections follow this screen's subject from the intent.
        int subject = mSubject;

        // A new setting is built on every call, so the retry from the start button replaces it
        // with a fresh object; parseSetting depends on this because it rescales duration in place.
        mExamSimulationSetting = new ExamSimulationSetting();

        mExamSimulationSetting.duration = 2700L;
        mExamSimulationSetting.passingmark = 90;
        mExamSimulationSetting.trueorfalse = 20;
        // Subject 1 gets 20 true/false, 60 single-choice and 20 multiple-choice questions; any
        // other subject gets 20, 20 and 10.
        mExamSimulationSetting.singlechoice = subject == 1 ? 60 : 20;
        mExamSimulationSetting.multiplechoice = subject == 1 ? 20 : 10;

        ArrayList<ExamSimulationSetting.Section> sections = new ArrayList<>();
        // Five sections are always added, with amounts totalling 10+65+10+5+10 = 100 for subject 1
        // and 11+5+7+13+9 = 45 otherwise; parseSetting looks up each id string as an exam lesson
        // to build the intro text.
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "-1865038943" : "-163171728", subject == 1 ? 10 : 11));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "483283743" : "1594926895", subject == 1 ? 65 : 5));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "1031543464" : "543146306", subject == 1 ? 10 : 7));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "-1720194783" : "-301132249", subject == 1 ? 5 : 13));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "91599934" : "2105475893", subject == 1 ? 10 : 9));

        // Subject 4 gets two extra sections with 5 and 0 questions, which raises its total from 45
        // to 50.
        if (subject == 4) {
            sections.add(new ExamSimulationSetting.Section("-862095072", 5));
            sections.add(new ExamSimulationSetting.Section("-1720194783", 0));
        }

        mExamSimulationSetting.sections = sections;

        // Halves the duration using long division, so 2700 becomes 1350 before parseSetting
        // converts it.
        mExamSimulationSetting.duration /= 2;

        // All work here is synchronous, so the progress dialog is dismissed as soon as
        // parseSetting has filled the views.
        parseSetting();
        dismissProgressDialog();
    }

    private void parseSetting() {
        if (mExamSimulationSetting == null) {
            return;
        }
        // Rounds the value down to whole tens of minutes: 1350 / 10 = 135, / 60 = 2, * 10 = 20,
        // shown as 20分钟. A second call on the same setting would shrink it again, which is why
        // requestData rebuilds the setting first.
        mExamSimulationSetting.duration = mExamSimulationSetting.duration / 10 / 60 * 10;
        TextViewUtils.setTextOrEmpty(tv_time_limit, mExamSimulationSetting.duration + "分钟");
        // Multiplies back by 60, so the setting passed to the exam holds 1200 when 20 is shown.
        mExamSimulationSetting.duration *= 60;

        int topicCount = 0;
        StringBuilder strIntro = new StringBuilder();
        if (mExamSimulationSetting.sections != null) {
            // Every section's amount counts toward the total even if its lesson is not found
            // locally; only lessons that are found add a name to the intro.
            for (ExamSimulationSetting.Section section : mExamSimulationSetting.sections) {
                topicCount += section.amount;
                ExamLesson lesson = DaoManager.getInstance().getExamLessonById(section.id);
                if (lesson != null) {
                    strIntro.append(lesson.name);
                    strIntro.append("，");
                }
            }
        }

        TextViewUtils.setTextOrEmpty(tv_topic_count, topicCount + "题");
        if (strIntro.length() > 0) {
            // Each name is followed by a full-width comma, so dropping the last character removes
            // the trailing one.
            TextViewUtils.setTextOrEmpty(tv_intro, strIntro.substring(0, strIntro.length() - 1));
        } else {
            // An empty intro means no section lesson was found in the local database.
            tv_intro.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                onBackPressed();
                break;
            case R.id.btn_view_log:// 考试记录
                ExamLogListActivity.intentTo(this, 2,
                        mExamSimulationSetting);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EXAM_HISTORY);
                break;
            case R.id.btn_exam_guide:// 考试指南
                new ExamGuideDialog(this).show();
                break;
            case R.id.btn_start:// 开始考试
                // Refuses to start without a setting; the dialog's confirm action reruns
                // requestData.
                if (mExamSimulationSetting == null) {
                    WarnDialog.showSimpleMessage(this, "获取配置数据失败，不能开始考试，是否尝试重新获取？",
                            (dialog, which) -> requestData());
                    return;
                }
                InExamActivityV2.intentTo(this, 12, mSubject, mExamSimulationSetting);
                // Finishing here removes this screen from the back stack, so pressing back in the
                // exam does not land on it.
                finish();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_SPRINT_EAXM_START);
                break;
        }
    }
}
