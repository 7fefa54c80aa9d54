/*
 * Shows the start screen for key-topic training. It reads the subject from the launch intent,
 * fills the user header, and builds an exam setting in code for that subject. That setting drives
 * the summary labels through parseSetting and is passed unchanged to the log list and the exam
 * screen. initView must run before requestData, because parseSetting writes into the text views
 * that initView binds. A banner ad is loaded into the container view and released in onDestroy.
 */
package com.zalvino.student.exam.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.training.ExamSimulationSetting;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;

public class KeyTopicsStartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate: the subject extra is an int and the result flag a boolean.
     */
    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";

    /**
     * Stays -1 only when no intent is present; otherwise onCreate overwrites it, with 1 when the
     * subject extra is missing.
     */
    private int mSubject = -1;
    private ImageView iv_avatar;
    private TextView tv_user_name, tv_train_type, tv_subject, tv_time_limit, tv_topic_count, tv_intro;
    private AdvertisementUtils advertisementUtils;
    /**
     * Rebuilt by each requestData call and read by the summary labels and by both launch buttons.
     */
    private ExamSimulationSetting mExamSimulationSetting;

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, KeyTopicsStartActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Same as intentTo, but it also sets the result flag, which makes onCreate skip the key-topics
     * review check.
     */
    public static void intentToByResult(Context context, int subject) {
        Intent intent = new Intent(context, KeyTopicsStartActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_topics_start);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
        }
        // Order matters: the view fields must be bound before requestData fills them.
        initView();
        requestData();
        // The review check runs only for launches without the result flag, so a screen opened
        // through intentToByResult never triggers it.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false)) {
            TopicsReviewUtils.checkKeyTopicsReview(this);
        }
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

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_train_type = (TextView) findViewById(R.id.tv_train_type);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
        tv_topic_count = (TextView) findViewById(R.id.tv_topic_count);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        // The avatar and name keep their layout defaults when no user info is stored.
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null) {
            GlideHelper.loadCircleImage(this, userInfo.icon, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrEmpty(tv_user_name, userInfo.name);
        }

        TextViewUtils.setTextOrEmpty(tv_train_type, UserInfoPrefs.getInstance().getCurrUserTrainTypeText());
        // Subject.valueOf can yield null here; an unknown subject leaves the subject label
        // untouched.
        Subject subject = Subject.valueOf(mSubject);
        if (subject != null) {
            TextViewUtils.setTextOrEmpty(tv_subject, subject.getName());
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
        // Creates the ad helper once per activity instance, then loads an ad into the container
        // frame.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, frameLayout);
        }
        advertisementUtils.loadAd();
    }

    /**
     * The setting is built locally, so the progress dialog is shown and dismissed within this
     * call. The subject is this screen's subject from the intent extra.
     */
    private void requestData() {
        showProgressDialog();
        int subject = mSubject;
        // Every value is hard-coded: 2700 seconds and a passing mark of 90 for all subjects, while
        // subject 1 gets 60 single and 20 multiple choice questions, and any other subject gets 20
        // and 10.
        mExamSimulationSetting = new ExamSimulationSetting();
        mExamSimulationSetting.duration = 2700;
        mExamSimulationSetting.passingmark = 90;
        mExamSimulationSetting.trueorfalse = 20;
        mExamSimulationSetting.singlechoice = subject != 1 ? 20 : 60;
        mExamSimulationSetting.multiplechoice = subject != 1 ? 10 : 20;
        // Five sections whose ids and amounts depend on whether the subject is 1; each amount adds
        // to the topic count shown. Subject 1 totals 10+65+10+5+10 = 100, and any other subject
        // totals 11+5+7+13+9 = 45.
        ArrayList<ExamSimulationSetting.Section> sections = new ArrayList<>();
        sections.add(new ExamSimulationSetting.Section(subject != 1 ? "-163171728" : "-1865038943", subject != 1 ? 11 : 10));
        sections.add(new ExamSimulationSetting.Section(subject != 1 ? "1594926895" : "483283743", subject != 1 ? 5 : 65));
        sections.add(new ExamSimulationSetting.Section(subject != 1 ? "543146306" : "1031543464", subject != 1 ? 7 : 10));
        sections.add(new ExamSimulationSetting.Section(subject != 1 ? "-301132249" : "-1720194783", subject != 1 ? 13 : 5));
        sections.add(new ExamSimulationSetting.Section(subject != 1 ? "2105475893" : "91599934", subject != 1 ? 9 : 10));
        // Subject 4 appends two more sections, which raises its total to 45+5+0 = 50; the
        // zero-amount section still adds its lesson name to the intro.
        if (subject == 4) {
            sections.add(new ExamSimulationSetting.Section("-862095072", 5));
            sections.add(new ExamSimulationSetting.Section("-1720194783", 0));
        }
        mExamSimulationSetting.sections = sections;
        parseSetting();
        dismissProgressDialog();
    }

    private void parseSetting() {
        if (mExamSimulationSetting == null) {
            return;
        }
        // Integer division: 2700 seconds shows as 45 minutes, and any remainder under a minute is
        // dropped.
        TextViewUtils.setTextOrEmpty(tv_time_limit, (mExamSimulationSetting.duration / 60) + "分钟");
        int count = 0;
        String lessonStr = "";
        if (mExamSimulationSetting.sections != null) {
            // Each section adds its amount to the count even when its lesson id is not found in
            // the database; only found lessons add a name, each followed by a full-width comma.
            for (ExamSimulationSetting.Section section : mExamSimulationSetting.sections) {
                count += section.amount;
                ExamLesson lesson = DaoManager.getInstance().getExamLessonById(section.id);
                if (lesson != null) {
                    lessonStr += lesson.name;
                    lessonStr += "，";
                }
            }
        }
        TextViewUtils.setTextOrEmpty(tv_topic_count, count + "题");
        // Cuts the trailing separator, so lessons A and B show as A，B; when no lesson is found,
        // the intro falls back to 无.
        if (lessonStr.length() > 0) {
            TextViewUtils.setTextOrEmpty(tv_intro, lessonStr.substring(0, lessonStr.length() - 1));
        } else {
            tv_intro.setText("无");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                onBackPressed();
                break;
            }
            case R.id.btn_view_log: {
                // Passes 3 and the current setting to the log list.
                ExamLogListActivity.intentTo(this, 3, mExamSimulationSetting);
                break;
            }
            case R.id.btn_exam_guide: {
                new ExamGuideDialog(this).show();
                break;
            }
            case R.id.btn_start: {
                // Confirming the dialog calls requestData again, which rebuilds the setting and
                // refreshes the labels.
                if (mExamSimulationSetting == null) {
                    // 未获取到考试配置数据
                    WarnDialog.showSimpleMessage(this, "获取配置数据失败，不能开始重点题训练，是否尝试重新获取？", (DialogInterface.OnClickListener) (dialog, which) -> requestData());
                    return;
                }
                // 开始考试
                InExamActivityV2.intentTo(this, 13, mSubject, mExamSimulationSetting);
                // Finishing removes this screen from the back stack, so leaving the exam does not
                // return here; the exam receives 13, the subject and the setting.
                finish();
                break;
            }
        }
    }
}
