/*
 * Shows the intro screen for a simulated exam in one subject: avatar and name, training type, time
 * limit, question count and covered lessons, along with a rotating tip and an ad. requestData
 * builds the exam setting locally from the subject number and parseSetting renders it. The same
 * setting object is passed on to the exam log list and, when the user starts, to the exam screen.
 * Opening through intentToByResult skips the topic review check that intentTo triggers in
 * onCreate.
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

public class ExamSimulationActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    /**
     * When true, onCreate skips TopicsReviewUtils.checkSimExamTopicsReview.
     */
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    private AdvertisementUtils advertisementUtils;

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, ExamSimulationActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void intentToByResult(Context context, int subject) {
        Intent intent = new Intent(context, ExamSimulationActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    private ImageView iv_avatar;
    private TextView tv_user_name;
    private TextView tv_train_type;
    private TextView tv_subject;
    private TextView tv_time_limit;
    private TextView tv_topic_count;
    private TextView tv_intro;

    private ExamSimulationSetting mExamSimulationSetting;

    /**
     * -1 is only the starting value; onCreate replaces it with the intent extra, which defaults to
     * 1.
     */
    private int mSubject = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_simulation);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
        }
        initView();
        requestData();
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false))
            TopicsReviewUtils.checkSimExamTopicsReview(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_view_log).setOnClickListener(this);
        findViewById(R.id.btn_exam_guide).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_train_type = findViewById(R.id.tv_train_type);
        tv_subject = findViewById(R.id.tv_subject);
        tv_time_limit = findViewById(R.id.tv_time_limit);
        tv_topic_count = findViewById(R.id.tv_topic_count);
        tv_intro = findViewById(R.id.tv_intro);

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, userInfo.name);
        }
        TextViewUtils.setTextOrEmpty(tv_train_type, UserInfoPrefs.getInstance().getCurrUserTrainTypeText());
        // When Subject.valueOf gives null the subject label keeps the text from the layout.
        Subject subject = Subject.valueOf(mSubject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }

        View lay_tips = findViewById(R.id.lay_tips);
        int count = UserInfoPrefs.getInstance().getShowExamTipCount();
        // The tip shows until the saved count reaches the maximum; with a maximum of 3, openings
        // with saved counts 0, 1 and 2 show a tip and save 1, 2 and 3, and the fourth hides it.
        if (count >= TrainingHelper.getMaxShowExamTipCount()) {
            lay_tips.setVisibility(View.GONE);
        } else {
            lay_tips.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_tips)).setText(TrainingHelper.getRandomExamTip());
            // ++count saves the incremented value, so each opening that shows a tip counts toward
            // the limit.
            UserInfoPrefs.getInstance().saveShowExamTipCount(++count);
        }

        FrameLayout frameLayout = findViewById(R.id.container);
        // Created once per activity and released in onDestroy.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, frameLayout);
        }
        advertisementUtils.loadAd();
    }

    private void requestData() {
        showProgressDialog();
        // 按当前页面的科目在本地生成考试配置
        int subject = mSubject;
        mExamSimulationSetting = new ExamSimulationSetting();
        // Duration is in seconds: 45 * 60 = 2700, which parseSetting shows as 45 minutes.
        mExamSimulationSetting.duration = 45 * 60;
        mExamSimulationSetting.passingmark = 90;
        mExamSimulationSetting.trueorfalse = 20;
        // Subject 1 gets 20 true/false, 60 single and 20 multiple choice, 100 in all; every other
        // subject gets 20, 20 and 10, 50 in all.
        mExamSimulationSetting.singlechoice = subject == 1 ? 60 : 20;
        mExamSimulationSetting.multiplechoice = subject != 1 ? 10 : 20;
        ArrayList<ExamSimulationSetting.Section> sections = new ArrayList<>();
        // Each section pairs a lesson id, looked up in parseSetting, with a question amount;
        // subject 1 sums to 10 + 65 + 10 + 5 + 10 = 100 and other subjects to 11 + 5 + 7 + 13 + 9
        // = 45.
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "-1865038943" : "-163171728", subject == 1 ? 10 : 11));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "483283743" : "1594926895", subject == 1 ? 65 : 5));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "1031543464" : "543146306", subject == 1 ? 10 : 7));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "-1720194783" : "-301132249", subject == 1 ? 5 : 13));
        sections.add(new ExamSimulationSetting.Section(subject == 1 ? "91599934" : "2105475893", subject != 1 ? 9 : 10));
        // Subject 4 adds two more sections of 5 and 0 questions, bringing its section total to 50.
        if (subject == 4) {
            sections.add(new ExamSimulationSetting.Section("-862095072", 5));
            sections.add(new ExamSimulationSetting.Section("-1720194783", 0));
        }
        mExamSimulationSetting.sections = sections;
        // The setting is built synchronously, so the progress dialog is dismissed right after
        // parsing.
        parseSetting();
        dismissProgressDialog();
    }

    private void parseSetting() {
        if (mExamSimulationSetting == null) {
            return;
        }
        TextViewUtils.setTextOrEmpty(tv_time_limit, mExamSimulationSetting.duration / 60 + "分钟");
        int totalCount = 0;
        String subjectsStr = "";
        if (mExamSimulationSetting.sections != null) {
            for (ExamSimulationSetting.Section section : mExamSimulationSetting.sections) {
                // Every section's amount counts toward the total, even when its lesson is not in
                // the local database.
                totalCount += section.amount;
                ExamLesson lesson = DaoManager.getInstance().getExamLessonById(section.id);
                if (lesson != null) {
                    // Each name is followed by a full-width comma; lessons A and B give "A，B，",
                    // and the substring below drops the last comma to give "A，B".
                    subjectsStr += lesson.name;
                    subjectsStr += "，";
                }
            }
        }
        TextViewUtils.setTextOrEmpty(tv_topic_count, totalCount + "题");
        if (subjectsStr.length() > 0) {
            TextViewUtils.setTextOrEmpty(tv_intro, subjectsStr.substring(0, subjectsStr.length() - 1));
        } else {
            // When no section's lesson is found the intro reads 无.
            tv_intro.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_view_log:
                ExamLogListActivity.intentTo(this, 1, mExamSimulationSetting);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_HISTORT);
                break;
            case R.id.btn_exam_guide:
                new ExamGuideDialog(this).show();
                break;
            case R.id.btn_start:
                if (mExamSimulationSetting == null) {
                    // Offers to rebuild the setting with requestData instead of starting without
                    // one.
                    WarnDialog.showSimpleMessage(this, "获取配置数据失败，不能开始考试，是否尝试重新获取？", (dialog, which) -> requestData());
                } else {
                    InExamActivityV2.intentTo(this, 11, mSubject, mExamSimulationSetting);
                    // This screen closes once the exam screen is launched, so going back from the
                    // exam skips it.
                    finish();
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_REAL_EXAM_START);
                }
                break;
        }
    }
}
