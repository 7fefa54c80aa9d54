/*
 * Runs a home screen for a student app. It wires click handlers for study, practice and exam
 * entries, switches between subject 1 and subject 4, and shows a running study timer with
 * class-hour progress. Timing is driven by a static TimingController and ClassHourUtil statics,
 * while the fragment reacts to EventBus events (registered in onCreate, unregistered in onDestroy)
 * that carry timer ticks, load results and refresh requests. Entries that need chapter data first
 * request it and park the target in chapterType, then navigate when an EventAction with code 38
 * reports the load result. Section visibility is recomputed from UserInfoPrefs whenever a subject
 * is selected, which updateData does on every resume.
 */
package com.zalvino.student.home.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.pager.BannerViewPager;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.CommonBindDocumentDialog;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.clue.view.ClueActivity;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.activity.TopicErrorStartActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.TimingEvent;
import com.zalvino.student.event.TrainTypeChangedEvent;
import com.zalvino.student.event.TrainValidTimeDayEvent;
import com.zalvino.student.event.UpdateHomeUIEvent;
import com.zalvino.student.event.UpdateResourceStatsEvent;
import com.zalvino.student.exam.view.ExamSimulationActivity;
import com.zalvino.student.exam.view.ExamSprintActivity;
import com.zalvino.student.exam.view.KeyTopicsStartActivity;
import com.zalvino.student.game.view.CurrentSkillInfoActivity;
import com.zalvino.student.game.view.HowToPlayDialog;
import com.zalvino.student.home.adapter.HomeBannerAdapter;
import com.zalvino.student.insure.view.InsureTopicsActivity;
import com.zalvino.student.insure.view.ReadBeforeDoActivity;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.match.view.MatchSinglePrepareNewActivity;
import com.zalvino.student.misc.view.NewStudentGuideActivity;
import com.zalvino.student.misc.view.TeachingOutlineActivity;
import com.zalvino.student.misc.view.VideoStudyOutlineActivity;
import com.zalvino.student.misc.view.XWQRCodeScanActivity;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.HourRecordTotal;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.activity.SpecialStudyStartActivity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.task.view.StudyPrivilegeActivity;
import com.zalvino.student.task.view.StudyTaskDialog;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.timing.view.ForbidStudyDialog;
import com.zalvino.student.timing.view.TimLimitDialog2;
import com.zalvino.student.training.view.TrainingStartActivity2;
import com.zalvino.student.utils.DateUtils;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@Deprecated
public class HomeFragment3 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment3";
    /**
     * Progress bar whose max and secondary progress getStudyInfo sets to 100 times the hour
     * values, so fractional hours keep two decimals of precision.
     */
    public ProgressBar pb_hour_progress;
    /**
     * Shows "done/limit" minutes. getStudyInfo resets it to zero before each request and fills it
     * in from the response.
     */
    public TextView tv_finish_hour;
    /**
     * Elapsed chronometer milliseconds, captured when pauseTimerDateUI hides the timer and used to
     * rebuild the chronometer base when it is shown again.
     */
    public long recordingTime = 0;
    private View btn_timing;
    private TextView tv_work_min, tv_subject_1, tv_subject_4, tv_start_hour, tv_error_topic_num, tv_not_hour_title, tv_finish_hour_title;
    private FrameLayout fl_privilege;
    private RelativeLayout rlInsurance;
    private TextView tvLearn;
    private ImageView ivLearn;
    private StudyTaskDialog studyTaskDialog;
    private boolean isFirstInfo = false;
    /**
     * Set by the EventAction with code 14 and read by code 11. When true, the outline opens with
     * subject 5 and App.isClassStudy becomes true.
     */
    private boolean timeMode = false;
    Handler handler = new Handler();
    private HomeBannerAdapter mHomeBannerAdapter;
    private BannerViewPager bvp_banner;
    /**
     * Stays -1 until onViewCreated sets 1. On each resume, updateData replaces it with the last
     * subject saved in UserInfoPrefs.
     */
    private int mSubject = -1;
    private TextView tv_async;
    private Chronometer tv_timing;
    /**
     * Wall-clock time of the last sync dialog. The tv_async click refuses another sync within 30
     * seconds of it.
     */
    long lastSyncTime = 0;
    /**
     * Wall-clock milliseconds when the timer was hidden. It is set only if the unfinished class
     * hour has a positive heartbeat time, otherwise 0.
     */
    public static long startPauseTime;
    /**
     * Wall-clock milliseconds when the timer was shown again. The same heartbeat rule as
     * startPauseTime applies.
     */
    public static long endPauseTime;
    private RelativeLayout ry_work_train,ry_insurance_topic;
    private long temp;

    /**
     * Static, so every fragment instance shares it. Each onCreate replaces it with a controller
     * bound to that fragment, and onDestroy releases whichever one is current.
     */
    private static TimingController mTimingController;
    /**
     * Refreshed from ClassHourUtil each time pauseTimerDateUI runs.
     */
    private static ClassHour unfinishedClassHour;

    private boolean tipAgain;

    public static boolean sAcceptWXLoginEvent = false;
    private static HomeFragment3 instance;

    /**
     * Lazily creates one shared fragment and returns that same object on every later call.
     */
    public static synchronized HomeFragment3 getInstance() {
        if (instance == null) {
            synchronized (HomeFragment3.class) {
                if (instance == null) {
                    instance = HomeFragment3.newInstance();
                }
            }
        }
        return instance;
    }

    public static HomeFragment3 newInstance() {
        return new HomeFragment3();
    }

    private LinearLayout llKeyTopic;
    private LinearLayout ll_home_clue;
    private RelativeLayout ll_home_clue_gone;

    /**
     * Registration happens before the view exists. The sticky subscriber onEventComing receives
     * the latest sticky EventAction at this moment, so its handlers can run before initViews.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
        // The controller is handed this fragment as its host, and lifecycle calls below are
        // forwarded to it.
        mTimingController = new TimingController(this);
    }

    /**
     * Tears down in reverse: the task dialog is closed, the shared controller is released, then
     * the fragment leaves the event bus so no event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (studyTaskDialog != null) {
            studyTaskDialog.dismiss();
            studyTaskDialog = null;
        }

        mTimingController.release();

        EventManager.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_3, container, false);
    }

    /**
     * Order matters here: initViews must bind all view fields before the controller's
     * onViewCreated, upTimerDateUI and getStudyInfo touch them. The config version check runs last
     * and does not wait for the others.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews(rootView);
        mTimingController.onViewCreated();
        // Provisional subject. onResume calls updateData, which overwrites it with the saved
        // subject and restyles the tabs.
        mSubject = 1;
        upTimerDateUI();
        tipAgain = true;
        // Fills the hour text and progress bar for the subject saved in prefs, not for the value
        // just assigned to mSubject.
        getStudyInfo();
        New_ServerApi.checkConfigVersion();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tipAgain = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so subject styling, error counts and job-training
        // visibility follow changes made elsewhere.
        updateData();
    }

    /**
     * Stops before any network call if privilege is already active, if the user already answered
     * the prompt (a stored value above 0), or if the all-on flag equals 1. Only then does it ask
     * the server for study hours.
     */
    private void checkStudyinfo() {
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) return;

        if (UserInfoPrefs.getInstance().isOnStudyPrivilege() > 0) return;

        if (UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) return;

        loadStudyHour();
    }

    /**
     * Fetches hour totals and offers more study services only in a middle band of progress.
     * Answering "open" stores 1 and rebuilds the banner with its third page. Answering "don't
     * remind" stores 2, and since that is above 0, checkStudyinfo stops calling this.
     */
    private void loadStudyHour() {

        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onSuccess(List<HourRecordTotal> data) {
                // A null or empty response shows nothing.
                if (data == null || data.size() == 0) return;

                // The bound is 0.5, and both ends are exclusive. For example, 2.0 hours shows the
                // prompt, while 0.5 or 10.0 hours does not.
                if (data.get(0).validPeriodHour() > (float) 1/2f && data.get(0).validPeriodHour() < 10f) {
                    new CommonDialog(getActivity()).builder()
                            .setTitle("提示")
                            .setContentMsg("您已学到一定程度了,\n" +
                                    "是否打开更多高效学习服务？")
                            .setPositiveBtn("确定打开", view ->{
                                UserInfoPrefs.getInstance().changeOnStudyPrivilege(1);
                                // With the stored value now 1, initBannerAdapter inside cache
                                // picks 3 pages, so the clue page appears.
                                cache();
                            })
                            .setNegativeBtn("不再提醒", view -> {
                                UserInfoPrefs.getInstance().changeOnStudyPrivilege(2);
                            }).show();
                }
            }

            @Override
            public void onError(@NotNull ApiException e) {
            }
        });

    }

    /**
     * Handles integer-coded EventAction events on the main thread. Because it is sticky, it also
     * receives the last such event posted before registration. Each code's data must have the type
     * its case casts to, or the cast throws.
     */
    @Subscribe(sticky = true ,threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction eventAction) {
        switch (eventAction.code) {
            case 6:
                cache();
                break;

            case 7:
                New_ServerApi.loadConfig(AppPrefs.getInstance().getConfigVersion(), true);
                break;

            case 8:
                // Tick handling is skipped while video or classroom study is running.
                if (App.isOnVideoStudy || App.isClassStudy) return;
                updateChronometerText();
                // Adds one timeInterval (60000 ms) to the accumulated study time per tick, with
                // the current wall clock as the heartbeat time.
                saveCumulativeTiming(timeInterval, System.currentTimeMillis());
                break;
            case 14://时间模式
                // The event data must be a Boolean; null or any other type throws at the cast.
                timeMode = (boolean) (eventAction.data);
                break;
            case 40:
                refreshErrorTopic();
                break;
            case 27:
                // The event data must be a String, which is shown as-is in tv_work_min.
                String month = (String) eventAction.data;
                tv_work_min.setText(month);
                break;
            case 38:
                boolean result = (boolean) eventAction.data;
                // A chapterType of 0 means no click is waiting for chapter data, so a code 38
                // result is ignored. Values 1 to 4 come from the entries in
                // weChatAuthGotoActivity.
                if (chapterType > 0) {
                    if (result) {
                        switch (chapterType) {
                            case 1:
                                startInsTopic();
                                break;
                            case 2:
                                ExamSimulationActivity.intentTo(getContext(), mSubject);
                                dismissProgressDialog();
                                break;
                            case 3:
                                ExamSprintActivity.intentTo(getContext(), mSubject);
                                dismissProgressDialog();
                                break;
                            case 4:
                                if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                                    // The key-topics entry still requires active privilege.
                                    // Otherwise the privilege screen opens instead.
                                    KeyTopicsStartActivity.intentTo(getContext(), mSubject);
                                } else {
                                    StudyPrivilegeActivity.moveToActivity(getActivity());
                                }
                                dismissProgressDialog();
                                break;
                        }
                        // Cleared only after a successful load. After a failure the pending value
                        // stays, so a later successful code 38 event still navigates to it.
                        chapterType = 0;
                    } else {
                        ToastUtil.showToast(getActivity(), "加载数据失败，请稍后重试!");
                        dismissProgressDialog();
                    }
                }
                break;
            case 43:
                showBindDocument();
                break;
            case 24:
                upTimerDateUI();
                break;
            case 25:
                refreshJobTrainVisable();
                break;
        }
    }

    /**
     * Shows the bind dialog, which supplies an ID card string. The bind request then either
     * reloads the student document after a delay or shows an error toast.
     */
    private void showBindDocument() {
        CommonBindDocumentDialog dialog = new CommonBindDocumentDialog(getActivity()).builder();
        dialog.setOnBindDocumentListener(idCard -> {
            showProgressDialog("绑定档案中...");
            New_ServerApi.bindDocument(idCard, new OnResult<ResponseEmptyValue>() {
                @Override
                public void onSuccess(ResponseEmptyValue data) {
                    ToastUtil.showToast(getActivity(), "绑定成功");
                    //绑定成功加载档案信息
                    handler.postDelayed(() -> {
                        if (isDetached()) {
                            return;
                        }
                        loadingDocument();
                        dialog.dismiss();
                        dismissProgressDialog();
                    }, 2000);
                }

                @Override
                public void onError(@NotNull ApiException e) {
                    String msg = "";
                    // Only error codes 3 and 9 show the server's own message. Every other code
                    // shows a generic network-error text.
                    if (e.code == 3 || e.code == 9) {
                        msg = e.message_;
                    } else {
                        msg = "网络错误,请稍后重试!";
                    }
                    ToastUtil.showToast(getActivity(), msg);
                    dismissProgressDialog();
                }
            });
        }).show();
    }

    /**
     * Shows the job-training entry only when the stored job-training flag is true. loadingDocument
     * stores that flag and then posts code 25 to call this.
     */
    private void refreshJobTrainVisable() {
        ry_work_train.setVisibility(UserInfoPrefs.getInstance().isjobtrain() ? View.VISIBLE : View.GONE);
    }

    /**
     * Empties the child FragmentManager's internal added list and active map by reflection, then
     * builds a fresh banner adapter. It does nothing before initViews has created the first
     * adapter. If the fields are missing, the exception is printed and the adapter is rebuilt
     * anyway.
     */
    public void cache() {
        if (mHomeBannerAdapter == null) return;
        Class<?> cls = getChildFragmentManager().getClass();
        try {
            Field field = cls.getDeclaredField("mAdded");
            field.setAccessible(true);
            ArrayList<?> mAdded = (ArrayList<?>) field.get(getChildFragmentManager());
            // Clearing both collections drops the banner's child fragments from the manager, so
            // the new adapter's pages are created anew.
            mAdded.clear();

            field = cls.getDeclaredField("mActive");
            field.setAccessible(true);
            SparseArray<?> mActive = (SparseArray<?>) field.get(getChildFragmentManager());
            mActive.clear();


        } catch (Exception e) {
            e.printStackTrace();
        }
        initBannerAdapter();
    }

    /**
     * Binds every view field and listener. It must run before any method that reads these fields,
     * and every id below must exist in fragment_home_3.
     */
    private void initViews(View view) {
        view.findViewById(R.id.btn_qrcode_scan).setOnClickListener(this);
        tv_subject_1 = (TextView) view.findViewById(R.id.tv_subject_1);
        tv_start_hour = (TextView) view.findViewById(R.id.tv_start_hour);
        tv_error_topic_num = (TextView) view.findViewById(R.id.tv_error_topic_num);
        ry_insurance_topic = (RelativeLayout) view.findViewById(R.id.ry_insurance_topic);
        tv_subject_4 = (TextView) view.findViewById(R.id.tv_subject_4);
        tv_finish_hour = (TextView) view.findViewById(R.id.tv_finish_hour);
        pb_hour_progress = (ProgressBar) view.findViewById(R.id.pb_hour_progress);
        btn_timing = view.findViewById(R.id.btn_timing);
        tv_async = view.findViewById(R.id.tv_async);
        tv_not_hour_title = view.findViewById(R.id.tv_not_hour_title);
        tv_finish_hour_title = view.findViewById(R.id.tv_finish_hour_title);
        tv_async.setOnClickListener(this);
        btn_timing.setOnClickListener(this);
        tv_timing = view.findViewById(R.id.tv_timing);
        // Each chronometer tick redraws the "HH:MM:SS" text and saves the elapsed whole minutes as
        // the heartbeat time.
        tv_timing.setOnChronometerTickListener(chronometer -> updateChronometerText());
        bvp_banner = view.findViewById(R.id.bvp_banner);
        bvp_banner.setTabVisible(true);
        bvp_banner.setRepeatMode(2);
        initBannerAdapter();

        ry_work_train = (RelativeLayout) view.findViewById(R.id.ry_work_train);
        tv_work_min = (TextView) view.findViewById(R.id.tv_work_min);
        llKeyTopic = view.findViewById(R.id.ll_key_topic);
        rlInsurance = view.findViewById(R.id.rl_insurance);
        ll_home_clue = view.findViewById(R.id.ll_home_clue);
        ll_home_clue_gone = view.findViewById(R.id.ll_home_clue_gone);
        fl_privilege = view.findViewById(R.id.fl_privilege);
        //屏蔽学习服务UI
        ry_insurance_topic.setVisibility(View.GONE);
        fl_privilege.setVisibility(View.GONE);
        view.findViewById(R.id.rl_learnv2).setVisibility(View.GONE);
        // All listed ids share this fragment's click listener. A missing id would return null from
        // findViewById and throw here.
        onClick(view,
                R.id.rl_learnv2,
                R.id.rl_chapter,
                R.id.rl_insurance,
                R.id.iv_key_topic,
                R.id.ll_exam_sprint,
                R.id.ll_exam_simulation,
                R.id.ry_work_train,
                R.id.tv_exam_what,
                R.id.ry_chapter_topic,
                R.id.ry_insurance_topic,
                R.id.ry_special,
                R.id.ry_error_topic,
                R.id.iv_tag_tips,
                R.id.tv_hour_tips,
                R.id.ry_video_study,
                R.id.tv_subject_1,
                R.id.tv_subject_4
        );
        ImageView iv_learn_tag = view.findViewById(R.id.iv_learn_tag);
        iv_learn_tag.setImageResource(R.drawable.home_icon_vip_start_icon);
        ivLearn = view.findViewById(R.id.iv_learn);
        tvLearn = view.findViewById(R.id.tv_learn);
    }

    /**
     * Attaches this fragment as the click listener to each child id of the given root view.
     */
    public void onClick(View view, int... ids) {
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Builds the banner with 3 pages when privilege is active, the opt-in value is 1, or the
     * all-on flag is 1, and with 2 pages otherwise. With 2 pages the clue entry at position 2
     * cannot be reached. For example, a user who answered "don't remind" (value 2) without
     * privilege gets 2 pages.
     */
    private void initBannerAdapter() {
        int size = 3;
        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState() && UserInfoPrefs.getInstance().isOnStudyPrivilege() != 1 && UserInfoPrefs.getInstance().isAllOnStudyPrivilege() != 1) {
            size = 2;
        }


        mHomeBannerAdapter = new HomeBannerAdapter(getContext());
        mHomeBannerAdapter.setItemCount(size);
        // Position 0 opens the teaching outline, 1 opens the new-student guide, and 2 opens the
        // clue screen or, without privilege, the privilege screen.
        mHomeBannerAdapter.setOnItemClickListener(position -> {
            switch (position) {
                case 0:
                    videoStudy();
                    break;
                case 1:
                    NewStudentGuideActivity.intentTo(getContext());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                    break;
                case 2:
                    if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        ClueActivity.intentTo(getContext());
                    } else {
                        showPrivilegeDialog();
                    }
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                    break;
            }
        });
        bvp_banner.setBannerAdapter(mHomeBannerAdapter);
        bvp_banner.setCurrentItem(2, false);
    }

    public     void videoStudy() {
        TeachingOutlineActivity.intentTo(getContext(), mSubject);
        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_REQUIRE_COURSE);
    }

    /**
     * Uploads every finished class hour stored locally. checkStudyTime calls this after each start
     * or stop toggle.
     */
    public void changeTimeController() {
        ClassHourUtil.uploadAllFinishededClassHours(getContext());
    }

    public void beginStudy_GetStudyInfo_N_TakePic(final int subject) {
        mTimingController.beginStudy_GetStudyInfo_N_TakePic(subject);
    }

    public void studyEndPic() {
        mTimingController.studyEndPic();
    }

    /**
     * The study toggle runs only if every requested permission is granted, since RxPermissions
     * emits true only when all of them are. On refusal, a dialog offers to open the app settings
     * screen.
     */
    @SuppressLint("CheckResult")
    public void checkStudyTime() {
        new RxPermissions(getActivity()).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe(granted -> {
            if (granted) {
                // tv_start_hour is visible only while the chronometer is hidden (see upTimerDateUI
                // and pauseTimerDateUI). In that state the heartbeat loop is stopped before the
                // controller toggles study.
                if (tv_start_hour.getVisibility() == View.VISIBLE) {
                    ClassHourUtil.stopHeartbeatLoop();
                }

                mTimingController.startOrStopStudy();
                changeTimeController();
            } else {
                new CommonDialog(getActivity()).builder().setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取读写权限、相机,请打开设置-> 应用->下滑至权限管理打开")
                        .setPositiveBtn("确定", view -> openAppSettingManager())
                        .setNegativeBtnListener(view -> {

                        }).show();
            }
        });
    }

    /**
     * Handles direct actions first. Every click then also goes through weChatAuthGotoActivity,
     * which covers the remaining ids, and ids found in neither switch do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qrcode_scan:
            {
                gotoScan();
                break;
            }
            case R.id.btn_current_skill_info:
                CurrentSkillInfoActivity.intentTo(getContext());
                break;
            case R.id.btn_timing:
            {

                StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();

                // The direct path applies only to a stored document whose status is below 2 and
                // only when record training is off. Every other case, including a null document,
                // goes through loadJP3StudentInfo, which checks status and record status first.
                if (!UserInfoPrefs.getInstance().isStudentrecordtrain() && document != null && document.getStatus() < 2) {
                    checkStudyTime();
                } else {
                    loadJP3StudentInfo(2);
                }

                break;
            }
            case R.id.iv_tag_tips:
            case R.id.tv_hour_tips://新生必读
                NewStudentGuideActivity.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                break;
            case R.id.rl_learnv2:
            {
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_CLICK_PRIVILEGE);
                // Both branches open the privilege screen. A non-empty task list goes through
                // showPrivilegeDialog, which also passes the current subject.
                if (MainActivity.subTaskTypeDetailsList.size() > 0) {
                    showPrivilegeDialog();
                } else
                    StudyPrivilegeActivity.moveToActivity(getActivity());
                break;
            }
            case R.id.ry_work_train:

                StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();

                // Same gate as the timing button, but the fallback type 1 leads to checkTraining
                // instead of checkStudyTime.
                if (!UserInfoPrefs.getInstance().isStudentrecordtrain() && document != null && document.getStatus() < 2) {
                    checkTraining();
                } else {
                    loadJP3StudentInfo(1);
                }

                break;
            case R.id.tv_async:
            {
                // Throttles syncing to one per 30 seconds measured from when the dialog was shown.
                // For example, with clicks at 0 s, 20 s and 31 s, the click at 20 s shows a toast
                // and the one at 31 s opens the dialog.
                if (System.currentTimeMillis() - lastSyncTime > 30 * 1000) {
                    aSync();
                } else {
                    ToastUtil.showToast(getActivity(), "您的操作太频繁了，请稍后再来吧~");
                }
                break;
            }
            case R.id.ry_video_study://教学大纲
                videoStudy();

                break;
            case R.id.tv_exam_what:

                new HomeExplainDialog(getActivity(), 1).show();

                break;
            case R.id.tv_how_play:
                new HowToPlayDialog(getActivity()).show();
                break;
            case R.id.tv_subject_1:
                // The progress dialog is shown and dismissed around a synchronous call, then
                // getStudyInfo refetches the hour totals for the new subject.
                showProgressDialog("科目切换中...");
                onSubjectSelected(1);
                dismissProgressDialog();
                getStudyInfo();
                break;

            case R.id.tv_subject_4:
                showProgressDialog("科目切换中...");
                onSubjectSelected(4);
                dismissProgressDialog();
                getStudyInfo();
                break;
        }
        // Runs for every click, after the first switch.
        weChatAuthGotoActivity(view);
    }

    /**
     * Requests audio, vibrate and camera permissions for this fragment. The QR scanner opens only
     * when all are granted; otherwise a dialog points to the app settings.
     */
    private void gotoScan() {
        new RxPermissions(this).request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE,
                Manifest.permission.CAMERA
        ).subscribe(granted -> {
            if (granted) {
                XWQRCodeScanActivity.intentTo(getActivity());
            } else {
                new CommonDialog(getActivity()).builder().setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取音頻、拍照权限,请打开设置-> 应用->下滑至权限管理打开")
                        .setPositiveBtn("确定", view -> openAppSettingManager())
                        .setNegativeBtnListener(view -> {

                        }).show();
            }
        });
    }

    /**
     * The throttle time is stored before the confirm dialog appears, so choosing "give up" still
     * blocks another sync for 30 seconds. Only "continue" starts loadingDocument.
     */
    private void aSync() {
        lastSyncTime = System.currentTimeMillis();
        WarnDialog.showSimpleMessage(getActivity(), "本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？",
                "继续", "放弃", (dialog, which) -> {
                    // 资料同步
                    loadingDocument();
                });
    }

    //    如果本地没有查到档案信息，则从服务器申请档案
    final void loadingDocument() {
        // Only a missing local document triggers a server query. An existing one goes straight to
        // the activation check with upload-style feedback.
        if (UserInfoPrefs.getInstance().getUserDocument() == null) {

            New_ServerApi.queryStudentInfo(new OnResult<StudentDocument>() {
                @Override
                public void onSuccess(StudentDocument data) {
                    New_ServerApi.querySchoolInfo();
                    // The document is stored as Gson JSON along with its job-training flag and
                    // license type. Posting code 25 then refreshes the job-training entry before
                    // the activation check.
                    UserInfoPrefs.getInstance().setUserDocument((new Gson().toJson(data)));
                    UserInfoPrefs.getInstance().saveIsjobtrain(data.getIsTrainJob() == 1);
                    UserInfoPrefs.getInstance().saveCurrUserTrainType(LicenseType.fromText(data.getTrainType()));
                    EventBus.getDefault().post(new EventAction<>(25));
                    checkTheoryActivation(true);
                }

                @Override
                public void onError(@NotNull ApiException e) {

                    // Error code 9 posts code 43, which opens the bind-document dialog through
                    // onEventComing.
                    if (e.code == 9) {
                        EventBus.getDefault().post(new EventAction<>(43));
                    }

                    // The local document is re-read here, so a document stored in the meantime
                    // still lets the activation check run.
                    if (UserInfoPrefs.getInstance().getUserDocument() == null) {
                        ToastUtil.showToast(getActivity(), "系统尚未录入学员资料！");
                    } else {
                        checkTheoryActivation(true);
                    }
                }
            });
        } else {
            checkTheoryActivation(true);
        }
    }

    /**
     * Second click dispatch for practice and exam entries. Entries that need chapter data either
     * navigate at once or request the data for the last selected subject and park their target in
     * chapterType.
     */
    private void weChatAuthGotoActivity(View view) {

        switch (view.getId()) {
            case R.id.ll_training:
                TrainingStartActivity2.intentTo(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;
            case R.id.ry_special://专项学习
                // The course query's result arrives as code 35 in onRefreshEvent, which dismisses
                // this progress dialog.
                showProgressDialog("加载专项数据中...");
                New_ServerApi.queryCourse();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_SPECIALTRAIN);
                break;
            case R.id.ry_chapter_topic://章节练习
                ChapterListActivity.intentTo(getActivity());
                break;
            case R.id.ry_insurance_topic://保险
                showProgressDialog("加载保险题数据中...");
                // The progress dialog stays up while chapter data loads. The code 38 event or
                // startInsTopic dismisses it.
                if (!UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())) {
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 1;
                } else {
                    startInsTopic();
                }
                break;
            case R.id.ll_match_difficulty: {
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            }
            case R.id.ll_match_simple:
            {
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            }
            case R.id.ry_error_topic://错题本
                TopicErrorStartActivity.Companion.start(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_ERROR_BOOK);
                break;
            case R.id.iv_key_topic:
                if (!UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 4;
                } else {

                    if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        KeyTopicsStartActivity.intentTo(getContext(), mSubject);
                    } else {
                        StudyPrivilegeActivity.moveToActivity(getActivity());
                    }

                }
                break;
            case R.id.ll_exam_sprint:
                if (!UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 3;
                } else {
                    ExamSprintActivity.intentTo(getContext(), mSubject);
                }
                break;
            case R.id.ll_exam_simulation:
                if (!UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 2;
                } else {
                    ExamSimulationActivity.intentTo(getContext(), mSubject);
                }
                break;
            case R.id.tv_practice:
                // Math.random() is in [0,1), so this gives an int in 1 to 3 with equal odds. For
                // example, 0.7 * 3 + 1 = 3.1, which becomes 3.
                int randNum = (int) (Math.random() * (4 - 1) + 1);
                if (randNum == 1) {
                    TrainingStartActivity2.intentTo(getActivity());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                } else if (randNum == 2) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                } else if (randNum == 3) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                }
                break;

        }
    }

    /**
     * Picks where insurance practice starts. The first visit goes to the read-first screen, a
     * saved review resumes at its lesson and position, otherwise the first exam lesson starts at
     * position 0. If there is none of these, a toast is shown. The progress dialog is dismissed in
     * every case.
     */
    private void startInsTopic() {
        if (UserInfoPrefs.getInstance().getFirstInsureTopics()) {
            ReadBeforeDoActivity.intentTo(getActivity(), mSubject, false);
        } else {
            TopicsReviewMsg tr = TopicsReviewUtils.checkLastInsureTopicsReview();
            if (tr != null) {
                InsureTopicsActivity.intentTo(getActivity(), mSubject, tr.getLessonId(), tr.getLastPosition());
            } else {
                List<ExamLesson> examLessons = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
                if (examLessons.size() > 0) {
                    InsureTopicsActivity.intentTo(getActivity(), mSubject, examLessons.get(0).id, 0);
                } else {
                    ToastUtil.showToast(getActivity(), "获取数据异常，请重试");
                }
            }
        }
        dismissProgressDialog();
    }

    /**
     * Any subject other than 4 gets the subject-1 tab styling, but the raw value is still stored.
     * The choice is saved to prefs, then activation and privilege UI, lesson stats and the error
     * count are refreshed.
     */
    private void onSubjectSelected(int subject) {
        if (subject == 4) {
            tv_subject_1.setTextSize(14);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_1.setCompoundDrawables(null, null, null, null);
            tv_subject_4.setTextSize(18);
            tv_subject_4.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            int w = AppUtil.dp2px(getContext(), 44);
            int h = AppUtil.dp2px(getContext(), 3);
            // setCompoundDrawables draws with the drawable's own bounds. Without this 44 by 3 dp
            // box, the underline would have empty bounds and not show.
            drawable.setBounds(0, 0, w, h);
            tv_subject_4.setCompoundDrawables(null, null, null, drawable);
        } else {
            tv_subject_1.setTextSize(18);
            tv_subject_1.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            int w = AppUtil.dp2px(getContext(), 44);
            int h = AppUtil.dp2px(getContext(), 3);
            drawable.setBounds(0, 0, w, h);
            tv_subject_1.setCompoundDrawables(null, null, null, drawable);
            tv_subject_4.setTextSize(14);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_4.setCompoundDrawables(null, null, null, null);
        }

        mSubject = subject;
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
        Subject s = Subject.valueOf(mSubject);
        if (s != null) {
            s.getName();
        }
        // Runs checkTheoryActivation without upload feedback, then refreshStudyPrivilege.
        requestData();

        //更新已完成数量/总数量
        EventManager.sendEvent(new UpdateResourceStatsEvent());

        refreshErrorTopic();
    }

    /**
     * Does nothing before the view exists or without a logged-in user. The badge is hidden when
     * the count is 0 but always receives the count text.
     */
    public void refreshErrorTopic() {
        if (tv_error_topic_num != null && UserInfoPrefs.getInstance().getUserInfo() != null) {
            List<?> list = DaoManager.getInstance().getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id);
            if (list.size() > 0) {
                tv_error_topic_num.setVisibility(View.VISIBLE);
            } else {
                tv_error_topic_num.setVisibility(View.GONE);
            }
            tv_error_topic_num.setText("" + list.size());
        }
    }

    /**
     * Runs on each resume and on train-type changes. It restores the saved subject, reapplies its
     * styling and follow-up loads, and asks the server for error topics.
     */
    private void updateData() {
        ry_work_train.setVisibility(UserInfoPrefs.getInstance().isjobtrain() ? View.VISIBLE : View.GONE);
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        onSubjectSelected(mSubject);
        New_ServerApi.getAllErrorTopic();
        refreshJobTrainVisable();
    }

    /**
     * The clue, privilege and insurance sections show when any of the three privilege flags holds.
     * The key-topic entry shows only when privilege is not active but the user opted in or the
     * all-on flag is 1.
     */
    private void updateStudyPrivilegeUi() {
        if (ll_home_clue == null) {
            return;
        }
        ll_home_clue.setVisibility((UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) ? View.VISIBLE : View.GONE);
        fl_privilege.setVisibility((UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) ? View.VISIBLE : View.GONE);
        ry_insurance_topic.setVisibility((UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) ? View.VISIBLE : View.GONE);

        llKeyTopic.setVisibility((UserInfoPrefs.getInstance().getStudyPrivilegeState()) ? View.GONE:
                (UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * 查询信息
     */
    private void requestData() {

        //检查理论课激活
        checkTheoryActivation(false);
        //再查学习服务
        refreshStudyPrivilege();
    }

    /**
     * 0 means nothing pending. 1 is insurance, 2 simulation, 3 sprint and 4 key topics, set in
     * weChatAuthGotoActivity and consumed by code 38.
     */
    private int chapterType = 0;

    /**
     * Returns early before the view exists. With active privilege, the key-topic entry is hidden
     * and the label counts tasks with finishCount below finishSum. For example, tasks at 2/2, 1/3
     * and 0/1 give 2 unfinished. An empty task list keeps the default label.
     */
    public void refreshStudyPrivilege() {//会员状态
        if(llKeyTopic==null)return;
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            llKeyTopic.setVisibility(View.GONE);

            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            int unFinishedMissionNum = 0;
            for (SubTaskTypeDetails details : MainActivity.subTaskTypeDetailsList) {
                if (details.getFinishCount() < details.getFinishSum())
                    unFinishedMissionNum++;
            }
            if (MainActivity.subTaskTypeDetailsList.size() == 0) {
                tvLearn.setText("考试必备");
            } else {
                if (unFinishedMissionNum == 0) {
                    tvLearn.setText("任务已完成");
                } else {
                    tvLearn.setText(getActivity().getString(R.string.un_finish_mission, String.valueOf(unFinishedMissionNum)));
                }
            }
        } else {
            llKeyTopic.setVisibility(View.VISIBLE);

            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            tvLearn.setText("考试必备");
        }
    }

    /**
     * Non-sticky main-thread handler. Code 35 carries a Boolean load result for the special-study
     * query, code 11 opens the video outline, and code 41 reruns requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction event) {
        switch (event.code) {
            case 35:
                if ((boolean) event.data) {
                    // Special study opens only when the stored type list is non-empty. The
                    // progress dialog is dismissed either way.
                    if (UserInfoPrefs.getInstance().getSpecialTypeStr().size() != 0) {
                        SpecialStudyStartActivity.start(getActivity());
                        App.getInstance().isUpdateSpecialTopicStudyType = true;
                    }
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                    ToastUtil.showToast(getActivity(), "加载专项数据失败，请稍后重试...");
                }
                break;
            case 11:
                App.isClassStudy = timeMode;

                // Time mode opens the outline with subject 5; otherwise it uses the subject chosen
                // in the study dialog.
                VideoStudyOutlineActivity.Companion.intentTo(getActivity(), timeMode ? 5 : StudyDialogHelper.sSelectedSubject);
                break;
            case 41:
                requestData();
                break;
        }
    }

    /**
     * While the heartbeat loop runs, the chronometer is shown counting from mTimingBase, an
     * elapsedRealtime-based value. Otherwise it is stopped, cleared and swapped back for the start
     * label.
     */
    private void upTimerDateUI() {
        if (ClassHourUtil.isHeartbeatLooping()) {
            tv_start_hour.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            tv_timing.setBase(mTimingBase);
            tv_timing.start();

            updateChronometerText();
        } else {
            tv_timing.stop();
            tv_timing.setText("");
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns early before the view exists. Showing the timer sets the base to now minus
     * recordingTime, so 125000 ms resumes at 00:02:05. Hiding it stores the elapsed time back into
     * recordingTime. ClassHourUtil must return an unfinished class hour here, since its
     * heartBeatTime is read directly.
     */
    public void pauseTimerDateUI(boolean on) {
        if (tv_timing == null) {
            return;
        }

        unfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();

        if (on) {
            tv_start_hour.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            Log.e("时间", "elapsedRealtime =" + DateUtils.formatDataTime(SystemClock.elapsedRealtime()) + " recordtime=" + DateUtils.formatDataTime(recordingTime));
            tv_timing.setBase(SystemClock.elapsedRealtime() - recordingTime);
            tv_timing.start();
            endPauseTime = unfinishedClassHour.heartBeatTime > 0 ? System.currentTimeMillis() : 0;
            updateChronometerText();
        } else {
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
            tv_timing.stop();
            Log.e("时间", "elapsedRealtime =" + DateUtils.formatDataTime(SystemClock.elapsedRealtime()) + " recordtime=" + DateUtils.formatDataTime(tv_timing.getBase()));
            recordingTime = SystemClock.elapsedRealtime() - tv_timing.getBase();
            tv_timing.setText("");
            startPauseTime = unfinishedClassHour.heartBeatTime > 0 ? System.currentTimeMillis() : 0;
        }
    }

    /**
     * Amount added to the accumulated time on each code 8 tick.
     */
    private long timeInterval = 60 * 1000;// 60s
    /**
     * Accumulated study milliseconds, reset to a single interval when App.isNewStudy marks a new
     * session.
     */
    private long trainValidTime = 0;// 累计学时时长

    private int lastMin = -1;
    /**
     * Whole minutes of trainValidTime, used for the 30-minute check on the daily limit.
     */
    private int trainMinutes = 0;

    /**
     * Chronometer base taken from the latest UpdateHomeUIEvent with a positive value; non-positive
     * values keep the previous base.
     */
    private long mTimingBase;

    /**
     * Splits the elapsed time into hours, minutes and seconds. For example, 3725000 ms gives hour
     * 1, minute (3725000 - 3600000) / 60000 = 2 and second 5, shown as 01:02:05, and 62 minutes is
     * saved. Hours of 100 or more print unpadded.
     */
    private void updateChronometerText() {
        if (tv_timing == null) {
            return;
        }
        long millisecond = SystemClock.elapsedRealtime() - tv_timing.getBase();
        int hour = (int) (millisecond / (1000 * 60 * 60));
        int min = (int) ((millisecond - hour * (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) ((millisecond - hour * (1000 * 60 * 60) - min * (1000 * 60)) / 1000);

        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = hour + "";
        }
        String minStr = "";
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }

        String secStr = "";
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        tv_timing.setBackgroundResource(R.drawable.shape_semicircle_stroke_6156f4);
        Log.e("时间", "elapsedRealtime =" + DateUtils.formatDataTime(SystemClock.elapsedRealtime()) + " recordtime=" + DateUtils.formatDataTime(tv_timing.getBase()));
        tv_timing.setText("正在计时 " + hourStr + ":" + minStr + ":" + secStr);
        Log.e("mInfo", hourStr + ":" + minStr + ":" + secStr);

        // Parsing the zero-padded strings back gives the total whole minutes (hour * 60 + min)
        // stored as the heartbeat time.
        int minTime = Integer.parseInt(hourStr) * 60 + Integer.parseInt(minStr);
        ClassHourUtil.saveHearBeatTime(minTime);
    }

    // 保存累计学时，检测是否需要随机拍照
    private void saveCumulativeTiming(long trainTime, long heartBeatTime) {
        Log.e("mInfo", "保存课时！");
        // The first tick of a new session replaces the sum instead of adding to it, then clears
        // the flag so later ticks accumulate.
        if (App.isNewStudy) {
            trainValidTime = trainTime;
        } else {
            trainValidTime += trainTime;
        }
        App.isNewStudy = false;

        // 保存累计学时
        ClassHourUtil.saveCumulativeTiming(trainTime, heartBeatTime);

        boolean isOpenRandomPhoto = UserInfoPrefs.getInstance().isRandomPhoto() == 1;
        Log.e("mInfo", String.valueOf(isOpenRandomPhoto));
        int intervalMin = 0;
        if (UserInfoPrefs.getInstance().randomPhotoType() == 1) {// 固定拍照模式
            intervalMin = UserInfoPrefs.getInstance().getTrainingValidTrainMin();// 周期拍照间隔时长
        } else {// 随机拍照模式
            // Random mode draws an interval in 0 to the valid minutes inclusive; a draw of 0 is
            // replaced by the valid minutes.
            intervalMin = new Random().nextInt(UserInfoPrefs.getInstance().getTrainingValidTrainMin() + 1);
        }
        int photoIntervalMin = intervalMin == 0 ? UserInfoPrefs.getInstance().getTrainingValidTrainMin() : intervalMin;
        // With random photo on, a photo is due when the whole minutes divide evenly by the
        // interval; for example, 40 minutes with interval 20 is due. With it off, a photo is due
        // only when the minutes equal the valid minutes exactly.
        boolean isOnTimePhoto = isOpenRandomPhoto ?
                (trainValidTime / (60 * 1000)) % photoIntervalMin == 0 :
                trainValidTime / (60 * 1000) == UserInfoPrefs.getInstance().getTrainingValidTrainMin();
        int times = isOnTimePhoto ? 1 : 0;
        // Requires the training-check flag, a due photo, no face recognition in progress and no
        // common dialog already showing. The host activity must be MainActivity for the cast.
        if (UserInfoPrefs.getInstance().getIsTrainingCheck() && times != 0 && !FaceRecognitionActivity.isStart) {// 人脸识别进行中不拍照
            Log.e("mInfo", "弹出定时拍照弹框");
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.commonDialog == null || !mainActivity.commonDialog.isShowing()) {
                // 计时弹框
                mainActivity.showStudyingDialog();
            }
        }

        // Skipped once the daily-limit state has been set. Each 30-minute mark with no daily data
        // loaded fetches it; otherwise a timeout applies the configured action. Actions 1 and 3
        // end the study hour and send the forbid event, action 2 sends a warning if enabled, and
        // both return early. Any other action continues to the state upload.
        if (!ClassHourUtil.isTrainValidTimeDay) {
            trainMinutes = (int) (trainValidTime / 60_000);
            if (trainMinutes % 30 == 0 && ClassHourUtil.sTrainValidTimeDay == null) {
                ClassHourUtil.getTrainValidTimeDay();
            } else if (ClassHourUtil.isTimeout(trainValidTime)) {
                int overDailyStudyType = UserInfoPrefs.getInstance().getOverdailystudytimeaction();
                Log.e("HomeFragment3", "overDailyStudyType = " + overDailyStudyType);
                ClassHourUtil.isTrainValidTimeDay = UserInfoPrefs.getInstance().getOverDayHourState();
                if (overDailyStudyType == 1 || overDailyStudyType == 3) {
                    ClassHourUtil.endStudyHour();
                    EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_FORBID));
                    return;
                } else if (overDailyStudyType == 2) {
                    boolean isShowCumulativeTimingWarning = App.getInstance().isShowCumulativeTimingWarning();
                    if (isShowCumulativeTimingWarning) {
                        EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_WARNING));
                    }
                    return;
                }
            }
        }

        // Fires at every whole multiple of 3 minutes (3, 6, 9 and so on), provided an unfinished
        // class hour exists, uploading state 6 with that hour's subject.
        if ((trainValidTime / 60000) % 3 == 0) {
            ClassHour unfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
            if (null != unfinishedClassHour) {
                // 上传训练状态
                New_ServerApi.uploadTrainState(6, unfinishedClassHour.subject);
            }
        }
    }

    /**
     * All six views follow one condition: theory activation and open training together. If either
     * is missing, the config is reloaded. Closed training then stops, a known activation goes to
     * checkUiState, and an unknown one is queried first. isFromUpload controls only the progress
     * dialog and toasts.
     */
    private void checkTheoryActivation(boolean isFromUpload) {
        if (isDetached()) return;
        btn_timing.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_finish_hour.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_finish_hour_title.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        pb_hour_progress.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_not_hour_title.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.GONE : View.VISIBLE);
        tv_async.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.GONE : View.VISIBLE);
        if (!(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining())) {

            if (isFromUpload) showProgressDialog("资料同步中...");
            //重新请求配置查询服务
            New_ServerApi.loadConfig(() -> {
                // The config callback can arrive after the fragment is detached, so it checks
                // again before touching views.
                if (isDetached()) return;

                if (!UserInfoPrefs.getInstance().getOpenTraining()) {
                    if (isFromUpload) {
                        ToastUtil.showToast(getActivity(), "驾校禁止培训!！");
                        dismissProgressDialog();
                    }
                    return;
                }

                if (UserInfoPrefs.getInstance().getTheoryActivation()) {
                    checkUiState(isFromUpload);
                } else {
                    // 查询理论课激活服务
                    New_ServerApi.queryTheoryActivation(()-> checkUiState(isFromUpload));
                }
            }, false);
        }
    }

    /**
     * Without activation, the sync button and notice show, and the timing section is hidden only
     * when no heartbeat loop is running, so a running timer stays visible. With activation, the
     * timing section shows and hour totals are refetched.
     */
    public void checkUiState(boolean isFromUpload) {
        if (!UserInfoPrefs.getInstance().getTheoryActivation()) {
            if (isFromUpload) {
                ToastUtil.showToast(getActivity(), "没有理论计时权限！");
                dismissProgressDialog();
            }
            tv_async.setVisibility(View.VISIBLE);
            tv_not_hour_title.setVisibility(View.VISIBLE);
            if (!ClassHourUtil.isHeartbeatLooping()) {
                btn_timing.setVisibility(View.GONE);
                tv_finish_hour.setVisibility(View.GONE);
                tv_finish_hour_title.setVisibility(View.GONE);
                pb_hour_progress.setVisibility(View.GONE);
            }
        } else {
            btn_timing.setVisibility(View.VISIBLE);
            tv_finish_hour.setVisibility(View.VISIBLE);
            tv_finish_hour_title.setVisibility(View.VISIBLE);
            pb_hour_progress.setVisibility(View.VISIBLE);
            tv_not_hour_title.setVisibility(View.GONE);
            tv_async.setVisibility(View.GONE);
            if (isFromUpload) {
                ToastUtil.showToast(getActivity(), "资料同步成功,请在首页右上角进入计时培训");
                dismissProgressDialog();
            }
            getStudyInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the controller after the base handling.
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignored during video or classroom study. A positive base replaces mTimingBase, and the timer
     * view is then redrawn either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeUIEvent(UpdateHomeUIEvent event) {
        // 视频学习或课堂学习时不刷新计时
        if (App.isOnVideoStudy || App.isClassStudy) {
            return;
        }

        long timingBase = event.getTimingBase();
        if (timingBase > 0L) {
            mTimingBase = timingBase;
        }

        upTimerDateUI();

    }

    /**
     * Ignored while the heartbeat loop runs. A successful daily-time load checks the limit:
     * actions 1 and 3 show the forbid dialog, action 2 shows the limit dialog whose confirm starts
     * study, and any other action starts study at once. A failed load also starts study.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TrainValidTimeDayEvent(TrainValidTimeDayEvent event) {
        if (ClassHourUtil.isHeartbeatLooping()) {
            return;
        }
        switch (event.eventType) {
            case Success:
                if (ClassHourUtil.isTimeout()) {
                    int overDailyStudyType = UserInfoPrefs.getInstance().getOverdailystudytimeaction();
                    Log.e("HomeFragment3", "overDailyStudyType = " + overDailyStudyType);
                    ClassHourUtil.isTrainValidTimeDay = UserInfoPrefs.getInstance().getOverDayHourState();
                    if (overDailyStudyType == 1 || overDailyStudyType == 3) {
                        new ForbidStudyDialog(getContext()).show();
                    } else if (overDailyStudyType == 2) {
                        TimLimitDialog2.start(getContext())
                                .setOnConfirmListener(view -> {
                                    TimLimitDialog2.dispose();

                                    Log.e("HomeFragment3", "checkStudyTime - 2");
                                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                                })
                                .setOnCloseListener(view -> {
                                    TimLimitDialog2.dispose();
                                });
                    } else {
                        Log.e("HomeFragment3", "checkStudyTime - 1");
                        beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                    }
                } else {
                    Log.e("HomeFragment3", "checkStudyTime - 0");
                    beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                }
                break;
            case Fail:
                beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                Log.e("HomeFragment3", "checkStudyTime -1");
                break;
        }
    }

    /**
     * Runs on a background thread and counts, across all lessons of a snapshot of mSubject, the
     * sections whose video has been watched. For example, lessons with 3 and 4 sections and 5
     * watched give 5 of 7.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateResourceStatsEvent(UpdateResourceStatsEvent event) {
        int completedCount = 0;
        int totalCount = 0;

        int subject = mSubject;
        List<Lesson> lessons = DaoManager.getInstance().getLessonsBySubject(subject);
        for (Lesson lesson : lessons) {
            List<Section> sections = DaoManager.getInstance().getSectionsByLessonId(lesson.id);
            for (Section section : sections) {
                if (DaoManager.getInstance().isVideoWatched(section.VideoId)) {
                    completedCount++;
                }
                totalCount++;
            }
        }

        int finalCompletedCount = completedCount;
        int finalTotalCount = totalCount;
        // Adapter views may only change on the main thread, so the result is posted there. The
        // snapshot subject labels the numbers even if the user switched subjects meanwhile.
        new Handler(Looper.getMainLooper()).post(() -> mHomeBannerAdapter.setStudyProgress(subject, finalCompletedCount, finalTotalCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
        // A train-type change reruns the full resume refresh.
        updateData();
    }

    /**
     * 展示学习特权介绍
     */
    private void showPrivilegeDialog() {
        // Opens the privilege screen for the current subject.
        StudyPrivilegeActivity.moveToActivity(getActivity(), mSubject);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("HomeFragment3", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("HomeFragment3", "onStop");
    }

    /**
     * Rebuilds the chronometer base from the text after its last space, so counting continues from
     * the shown value. For example, a text ending in 00:02:05 gives a base 125000 ms before now.
     * An empty text parses as a zero duration and counts from zero.
     */
    public void restoreCountDown() {
        String text = tv_timing.getText().toString();
        tv_timing.setBase(convertStrTimeToLong(text.substring(text.lastIndexOf(' ') + 1)));
        tv_timing.start();
    }

    public void pauseCountDown() {
        // Stops the display only; the base is kept, and restoreCountDown recomputes it from the
        // text.
        tv_timing.stop();
    }

    /**
     * 将字符串转为时间戳
     */
    protected long convertStrTimeToLong(String timeStr) {
        long minute;
        long hour;
        long second;
        long ms;//实际要减去的毫秒数

        String strArray[] = timeStr.split(":");
        if (strArray.length == 2) { //00:00 形式
            minute = Integer.parseInt(strArray[0]) * 1000 * 60;
            second = Integer.parseInt(strArray[1]);
            ms = minute + second * 1000;
        } else if (strArray.length == 3) { //00:00:00 形式
            hour = Integer.parseInt(strArray[0]) * 1000 * 60 * 60;
            minute = Integer.parseInt(strArray[1]) * 1000 * 60;
            second = Integer.parseInt(strArray[2]);
            ms = hour + minute + second * 1000;
        } else {
            ms = 0;
        }

        return SystemClock.elapsedRealtime() - ms;
    }

    /**
     * Resets the display to zero first, so stale values never show while the request runs. On
     * success, subject 1 reads record index 0 and any other subject reads index 3, so the list
     * must have at least 4 entries. For example, a limit of 12 and 3.5 valid hours give max 1200
     * and secondary progress 350.
     */
    public void getStudyInfo() {
        ServerApi.queryCourseDataMin();
        pb_hour_progress.setSecondaryProgress(0);
        tv_finish_hour.setText((0 + "分钟/" + 0 + "分钟"));
        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onSuccess(List<HourRecordTotal> data) {
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();
                int classHourCount = UserInfoPrefs.getInstance().getHourCount();
                // The limit text is the part limit multiplied by the stored class-hour count.
                tv_finish_hour.setText((subject == 1 ? data.get(0).getValidPeriod() + "分钟/" + (hourLimit.getPart1_limit() * classHourCount) + "分钟" :
                        data.get(3).getValidPeriod() + "分钟/" + (hourLimit.getPart4_limit() * classHourCount) + "分钟"));
                pb_hour_progress.setMax((int) (100 * (subject == 1 ? hourLimit.getPart1_limit() : hourLimit.getPart4_limit())));
                pb_hour_progress.setSecondaryProgress((int) (100 * (subject == 1 ? data.get(0).validPeriodHour() : data.get(3).validPeriodHour())));
            }

            @Override
            public void onError(@NotNull ApiException e) {
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();
                int classHourCount = UserInfoPrefs.getInstance().getHourCount();
                // On error, progress goes back to zero and the text shows 0 against the limit.
                pb_hour_progress.setSecondaryProgress(0);
                tv_finish_hour.setText((subject == 1 ? 0 + "分钟/" + (hourLimit.getPart1_limit() * classHourCount) + "分钟" :
                        0 + "分钟/" + (hourLimit.getPart4_limit() * classHourCount) + "分钟"));
            }
        });
    }

    /**
     * Refuses to start while a theory heartbeat loop is running. Otherwise it shows the rules,
     * including the minimum session minutes, and "start" queries course data through the host,
     * which must be a BaseActivity.
     */
    private void checkTraining(){
        if (ClassHourUtil.isHeartbeatLooping()) {
            new CommonDialog(getActivity()).builder()
                    .setTitle("温馨提示")
                    .setContentMsg("您已存在理论学习计时，请结束后再来吧！")
                    .setPositiveBtn("确定",view -> {

                    })
                    .show();
            return;
        }

        new CommonDialog(getActivity()).builder()
                .setTitle("培训规则")
                .setContentMsg("1、学习开始和结束时，必须由学员本人\n" +
                        "拍照验证；\r\n" +
                        "2、没有正常拍照结束学习，会导致学时\r\n" +
                        "无效；\r\n" +
                        "3、同时在不同终端上学习，会导致学时\r\n" +
                        "无效；\r\n" +
                        "4、单次培训时长不少于"+ UserInfoPrefs.getInstance().getValidTrainMin()+"分钟；\r\n" +
                        "5、每个视频只计算一次学时；\r\n"+
                        "6、全部视频观看完后可以重置视频继续\r\n" +
                        "练习。",true)
                .setPositiveBtn("拍照开始培训", view -> {
                    ServerApi.getQueryCourseData((BaseActivity) getActivity());
                }).setNegativeBtn("取消", view -> {
        }).show();
    }

    /**
     * Blocks documents with status above 2, with a toast naming status 4, status 5 or, for any
     * other value, completion. It also blocks a record status other than 2. A null document passes
     * both checks. Type 2 toggles theory timing, type 1 opens training, and any other type does
     * nothing.
     */
    public void loadJP3StudentInfo(int type){

        StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();

        if (document != null && document.getStatus() > 2) {
            ToastUtil.showToast(getActivity(), "学员"+(document.getStatus() == 4 ? "已转学" : document.getStatus() == 5 ? "已退学" : "已结业"));
            return;
        }

        if (document != null && document.getRecordStatus() != 2) {
            ToastUtil.showToast(getActivity(), "请联系驾校进行备案操作!");
            return;
        }

        switch (type) {

            case 2:
                checkStudyTime();
                break;
            case 1:
                checkTraining();
                break;
        }

    }
}
