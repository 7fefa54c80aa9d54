/*
 * Drives the home screen for theory study. It wires subject tabs, a banner pager, exam and
 * practice entries and the online class-hour timer to activities, dialogs and server calls. A
 * click goes through onClick and then weChatAuthGotoActivity; entries that need chapter data first
 * request it and record the pending target in chapterType, and the EventAction handler for code 38
 * resumes them later. Timing starts in checkStudyTime and goes through the static
 * TimingController, while EventAction code 48 ticks redraw the elapsed text and, on each whole
 * minute, call saveCumulativeTiming to accumulate study time, open photo checks, apply daily
 * limits and upload state. Most visibility choices read UserInfoPrefs flags, and the chosen
 * subject is stored there so it survives view recreation.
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
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvino.student.new_ui.util.HourStudyTimeUtil;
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
import com.zalvino.student.utils.TopicsReviewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 首页
 */
public class HomeFragment4 extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment3";

    /**
     * Shared instance handed out by getInstance; newInstance does not touch it, so fragments made
     * that way are separate objects.
     */
    private static HomeFragment4 instance;

    /**
     * Set by pauseTimerDateUI: endPauseTime when timing resumes and startPauseTime when it pauses,
     * each to the current wall-clock time, or to 0 when the unfinished class hour has no heartbeat
     * time yet.
     */
    public static long endPauseTime;
    public static long startPauseTime;

    /**
     * Creates the shared fragment on the first call and returns the same object afterwards;
     * because the method is already synchronized, the inner lock and the second null check also
     * run under that lock.
     */
    public static synchronized HomeFragment4 getInstance() {
        if (instance == null) {
            synchronized (HomeFragment4.class) {
                if (instance == null)
                    instance = newInstance();
            }
        }
        return instance;
    }

    public static HomeFragment4 newInstance() {
        HomeFragment4 fragment = new HomeFragment4();
        return fragment;
    }

    /**
     * Set by EventAction code 14; EventAction code 11 copies it into App.isClassStudy and uses it
     * to pick the argument passed to the video outline screen.
     */
    private boolean timeMode = false;

    private StudyTaskDialog studyTaskDialog;
    private TextView tv_subject_1;
    private TextView tv_subject_4;
    private TextView tv_start_hour;
    public TextView tv_finish_hour;
    public ProgressBar pb_hour_progress;
    private View btn_timing;
    private TextView tv_async;
    private TextView tv_timing;
    private BannerViewPager bvp_banner;
    private HomeBannerAdapter mHomeBannerAdapter;
    private RelativeLayout ry_work_train;
    private TextView tv_work_min;
    /**
     * Static, so every onCreate of any instance replaces it and all instances share it; onDestroy
     * releases whichever controller is current.
     */
    private static TimingController mTimingController;
    private TextView tv_not_hour_title;
    private TextView tv_finish_hour_title;
    private RelativeLayout ry_insurance_topic;
    private TextView tv_error_topic_num;
    private LinearLayout llKeyTopic;
    private RelativeLayout rlInsurance;
    private LinearLayout ll_home_clue;
    //在线计时
    HourStudyTimeUtil hourStudyTimeUtil;
    /**
     * Latest unfinished class hour, refreshed on each pauseTimerDateUI call and read there for its
     * heartbeat time.
     */
    private static ClassHour unfinishedClassHour;
    private RelativeLayout ll_home_clue_gone;
    private FrameLayout fl_privilege;
    private ImageView ivLearn;
    private TextView tvLearn;
    public static boolean sAcceptWXLoginEvent;

    private boolean tipAgain;

    /**
     * Currently selected subject, 1 or 4 from the tab handlers; it is -1 until onViewCreated sets
     * 1, and onResume then replaces it with the subject stored in UserInfoPrefs.
     */
    private int mSubject = -1;

    private boolean isFirstInfo = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which outlives the view, so handlers can
        // run between onDestroyView and the next onViewCreated; several of the handlers that touch
        // views check for null fields or detachment first.
        EventManager.register(this);
        // Each new fragment instance replaces the static controller with one bound to itself.
        mTimingController = new TimingController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (studyTaskDialog != null) {
            studyTaskDialog.dismiss();
            studyTaskDialog = null;
        }
        // The timer helper released last must already exist, which holds once onViewCreated has
        // run.
        mTimingController.release();
        EventManager.unregister(this);
        hourStudyTimeUtil.releaseTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because defaultUI and getStudyInfo below read view fields
        // that it assigns.
        initViews(view);
        mTimingController.onViewCreated();
        // Default subject for a fresh view; onResume overrides it with the stored choice.
        mSubject = 1;
        // A fresh timer helper for each view; the Handler posts to the thread running
        // onViewCreated, which is the main thread.
        hourStudyTimeUtil = new HourStudyTimeUtil(new Handler());
        defaultUI();
        tipAgain = true;
        // Fills the class-hour progress bar and text for the stored subject.
        getStudyInfo();
        New_ServerApi.checkConfigVersion();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tipAgain = true;
        // onViewCreated makes a new one, so this one's task ends with its view.
        hourStudyTimeUtil.releaseTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Privilege visibility is applied first. updateData then reaches refreshStudyPrivilege
        // through onSubjectSelected and requestData, so llKeyTopic ends with the value that method
        // sets.
        updateStudyPrivilegeUi();
        updateData();
    }

    private void checkStudyinfo() {
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) return;
        if (UserInfoPrefs.getInstance().isOnStudyPrivilege() > 0) return;
        if (UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) return;
        loadStudyHour();
    }

    private void loadStudyHour() {
        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onSuccess(List<HourRecordTotal> data) {
                if (data == null || data.size() == 0) return;
                if (data.get(0).validPeriodHour() > 0.5f && data.get(0).validPeriodHour() < 10) {
                    new CommonDialog(getActivity()).builder().setTitle("提示").setContentMsg("您已学到一定程度了,\n是否打开更多高效学习服务？").setPositiveBtn("确定打开",
                            v -> {
                                UserInfoPrefs.getInstance().changeOnStudyPrivilege(1);
                                HomeFragment4.this.cache();
                            }).setNegativeBtn("不再提醒",
                            v -> {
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
     * Sticky subscription: when the fragment registers in onCreate, EventBus delivers the last
     * sticky EventAction posted, so a code can arrive before any view exists. onRefreshEvent
     * receives the same EventAction objects, and no code is handled in both switches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventComing(EventAction eventAction) {

        switch (eventAction.code) {
            case 7:
                // Reloads configuration using the stored config version.
                New_ServerApi.loadConfig(AppPrefs.getInstance().getConfigVersion(), true);
                break;
            case 38:
                // Result of a chapter-data load started in weChatAuthGotoActivity. chapterType
                // holds the entry that asked for it (1 insurance, 2 simulation, 3 sprint, 4 key
                // topics); 0 means none is waiting, so a result that nobody asked for is ignored.
                boolean isSinc = (boolean) eventAction.data;
                if (chapterType <= 0) {
                    return;
                }
                // A failed load only shows a toast and closes the progress dialog.
                if (!isSinc) {
                    ToastUtil.showToast(getActivity(), "加载数据失败，请稍后重试!");
                    dismissProgressDialog();
                    return;
                }
                switch (chapterType) {
                    case 4:
                        if (UserInfoPrefs.getInstance().getStudyPrivilegeState())
                            KeyTopicsStartActivity.intentTo(getContext(), mSubject);
                        else StudyPrivilegeActivity.moveToActivity(getActivity());
                        dismissProgressDialog();
                        break;
                    case 3:
                        ExamSprintActivity.intentTo(getContext(), mSubject);
                        dismissProgressDialog();
                        break;
                    case 2:
                        ExamSimulationActivity.intentTo(getContext(), mSubject);
                        dismissProgressDialog();
                        break;
                    case 1:
                        // startInsTopic closes the progress dialog itself.
                        startInsTopic();
                        break;
                }
                // Clears the pending target so a later result does not reopen the same screen.
                chapterType = 0;
                break;
            case 43:
                showBindDocument();
                break;
            case 48:
                // Timer tick; it is ignored while video study or class study is running.
                if (App.isOnVideoStudy || App.isClassStudy) return;

                updateChronometerText();

                //计时推送
                if (HourStudyTimeUtil.Companion.getTotalTime() % timeInterval == 0) {

                    // Runs only when the total elapsed time is an exact multiple of timeInterval
                    // (60,000 ms): at 120,000 ms it fires, at 121,000 ms it does not. Each call
                    // adds one interval to the accumulated study time.
                    saveCumulativeTiming(timeInterval, System.currentTimeMillis());
                }
                break;
            case 25:
                refreshJobTrainVisable();
                break;
            case 40:
                refreshErrorTopic();
                break;
            case 27:
                //UI显示进度
                tv_work_min.setText((String) eventAction.data);
                break;
            case 14:
                // Stores the boolean payload; it is used when code 11 arrives in onRefreshEvent.
                timeMode = (boolean) eventAction.data;
                break;
            case 6:
                cache();
                break;
            case 49:
                // Boolean payload: true starts the on-screen timer if a heartbeat loop is running,
                // and false resets the display.
                boolean isTiming = (boolean) eventAction.data;
                upTimerDateUI(isTiming);
                break;
        }
    }

    private void showBindDocument() {
        // Each submitted code is sent to the server while a progress dialog shows. On success, the
        // dialog closes only after a 2,000 ms delay posted on handler, and the student document is
        // then reloaded; the delayed step does nothing once the fragment is detached. On error the
        // binding dialog stays open.
        CommonBindDocumentDialog dialog = new CommonBindDocumentDialog(getActivity()).builder();
        dialog.setOnBindDocumentListener(code -> {
            showProgressDialog("绑定档案中...");
            New_ServerApi.bindDocument(code, new OnResult<ResponseEmptyValue>() {
                @Override
                public void onSuccess(ResponseEmptyValue data) {

                    ToastUtil.showToast(getActivity(), "绑定成功");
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
                    String message = "网络错误,请稍后重试!";
                    // Codes 3 and 9 show the server's own message; every other code shows the
                    // generic network text.
                    switch (e.code) {
                        case 3:
                        case 9:
                            message = e.message_;
                            break;
                    }
                    ToastUtil.showToast(getActivity(), message);
                    dismissProgressDialog();
                }
            });
        }).show();
    }

    private void refreshJobTrainVisable() {
        // Shows the job-training entry only when the stored job-training flag is set;
        // loadingDocument saves that flag and then posts code 25, which runs this.
        boolean isjobtrain = UserInfoPrefs.getInstance().isjobtrain();
        ry_work_train.setVisibility(isjobtrain ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the banner so that it picks up a new page count after the privilege state changes.
     * Before that, it uses reflection on the child FragmentManager to clear its private mAdded
     * list and mActive array. Any exception, such as a missing field, is only printed, and the
     * adapter is rebuilt anyway. Nothing happens before initBannerAdapter has run once.
     */
    public void cache() {
        if (mHomeBannerAdapter != null) {
            Class<?> fragmentManagerClass = getChildFragmentManager().getClass();
            Field mAdded = null;
            try {
                mAdded = fragmentManagerClass.getDeclaredField("mAdded");
                mAdded.setAccessible(true);
                ((ArrayList) mAdded.get(getChildFragmentManager())).clear();
                Field mActive = fragmentManagerClass.getDeclaredField("mActive");
                mActive.setAccessible(true);
                ((SparseArray) mActive.get(getChildFragmentManager())).clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            initBannerAdapter();
        }
    }

    /**
     * Binds the view fields and click targets. Every listed id must exist in fragment_home_3: a
     * missing one makes findViewById return null and the listener call throw. The insurance entry
     * and privilege frame start hidden until updateStudyPrivilegeUi decides, and rl_learnv2 is
     * hidden here.
     */
    private void initViews(View view) {
        view.findViewById(R.id.btn_qrcode_scan).setOnClickListener(this);
        tv_subject_1 = (TextView)view.findViewById(R.id.tv_subject_1);
        tv_start_hour=(TextView) view.findViewById(R.id.tv_start_hour);
        tv_error_topic_num=(TextView) view.findViewById(R.id.tv_error_topic_num);
        ry_insurance_topic=(RelativeLayout) view.findViewById(R.id.ry_insurance_topic);
        tv_subject_4=(TextView) view.findViewById(R.id.tv_subject_4);
        tv_finish_hour=(TextView) view.findViewById(R.id.tv_finish_hour);
        pb_hour_progress=(ProgressBar) view.findViewById(R.id.pb_hour_progress);
        btn_timing=view.findViewById(R.id.btn_timing);
        tv_async=(TextView) view.findViewById(R.id.tv_async);
        tv_not_hour_title=(TextView) view.findViewById(R.id.tv_not_hour_title);
        tv_finish_hour_title=(TextView) view.findViewById(R.id.tv_finish_hour_title);
        tv_async.setOnClickListener(this);
        btn_timing.setOnClickListener(this);
        tv_timing =(TextView) view.findViewById(R.id.tv_timing); //计时
        bvp_banner = (BannerViewPager) view.findViewById(R.id.bvp_banner);
        bvp_banner.setTabVisible(true);
        bvp_banner.setRepeatMode(2);
        // The pager and its settings are in place before the adapter is attached.
        initBannerAdapter();

        ry_work_train = (RelativeLayout) view.findViewById(R.id.ry_work_train);
        tv_work_min = (TextView) view.findViewById(R.id.tv_work_min);

        llKeyTopic = (LinearLayout) view.findViewById(R.id.ll_key_topic);
        rlInsurance = (RelativeLayout) view.findViewById(R.id.rl_insurance);
        ll_home_clue = (LinearLayout) view.findViewById(R.id.ll_home_clue);
        ll_home_clue_gone = (RelativeLayout) view.findViewById(R.id.ll_home_clue_gone);
        fl_privilege = (FrameLayout) view.findViewById(R.id.fl_privilege);

        //ui
        ry_insurance_topic.setVisibility(View.GONE);
        fl_privilege.setVisibility(View.GONE);

        View openPrivilege = view.findViewById(R.id.rl_learnv2);
        openPrivilege.setVisibility(View.GONE);
        // 首页点击
        onClick(view,R.id.rl_learnv2,R.id.rl_chapter,R.id.rl_insurance,R.id.iv_key_topic,R.id.ll_exam_sprint,R.id.ll_exam_simulation,R.id.ry_work_train,R.id.tv_exam_what,R.id.ry_chapter_topic,R.id.ry_insurance_topic, R.id.ry_special, R.id.ry_error_topic,R.id.iv_tag_tips,R.id.tv_hour_tips,R.id.ry_video_study,R.id.tv_subject_1,R.id.tv_subject_4,
                R.id.btn_current_skill_info,R.id.tv_how_play,R.id.tv_practice,R.id.ll_training,R.id.ll_match_simple,R.id.ll_match_difficulty);
        ImageView vipNew = (ImageView) view.findViewById(R.id.iv_learn_tag);
        vipNew.setImageResource(R.drawable.home_icon_vip_start_icon);
        ivLearn = (ImageView) view.findViewById(R.id.iv_learn);
        tvLearn = (TextView) view.findViewById(R.id.tv_learn);
    }

    /**
     * Registers this fragment as the click listener for each id under root. It shares its name
     * with View.OnClickListener's method but is an overload with a different signature.
     */
    public void onClick(View root, @IdRes int... ids) {
        for (@IdRes int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Creates a new adapter each time. It has 3 pages when privilege state is on or either opt-in
     * flag equals 1, and 2 otherwise, so page index 2 exists only in the first case. Page 0 opens
     * the teaching outline, page 1 the new-student guide, and page 2 the clue screen, or the
     * privilege screen for the current subject when privilege state is off.
     */
    private void initBannerAdapter() {
        mHomeBannerAdapter = new HomeBannerAdapter(getContext());
        mHomeBannerAdapter.setItemCount((UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1) ? 3 : 2);
        mHomeBannerAdapter.setOnItemClickListener(index -> {
            switch (index) {
                case 0:
                    // 视频引导
                    videoStudy();
                    break;
                case 1:
                    NewStudentGuideActivity.intentTo(getContext());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                    break;
                case 2:
                    if (UserInfoPrefs.getInstance().getStudyPrivilegeState())
                        ClueActivity.intentTo(getContext());
                    else showPrivilegeDialog();
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_EXAM_CLUE);
                    break;
            }
        });
        bvp_banner.setBannerAdapter(mHomeBannerAdapter);
        // Starts on item 2 without animation; BannerViewPager decides how that index maps onto the
        // repeating pages.
        bvp_banner.setCurrentItem(2, false);
    }

    /**
     * Opens the teaching outline for the current subject and records the click; both banner page 0
     * and the video-study entry use it.
     */
    public void videoStudy() {
        TeachingOutlineActivity.intentTo(getContext(), mSubject);
        App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_REQUIRE_COURSE);
    }

    /**
     * Asks ClassHourUtil to upload finished class hours; checkStudyTime calls it after the
     * controller starts or stops study.
     */
    public void changeTimeController() {
        ClassHourUtil.uploadAllFinishededClassHours(getContext());
    }

    /**
     * Delegates to the static controller; TrainValidTimeDayEvent calls it with the subject chosen
     * in StudyDialogHelper.
     */
    public void beginStudy_GetStudyInfo_N_TakePic(int subject) {
        mTimingController.beginStudy_GetStudyInfo_N_TakePic(subject);
    }

    public void studyEndPic() {
        mTimingController.studyEndPic();
    }

    /**
     * Requests storage and camera permissions; RxPermissions emits true only when all of them are
     * granted. If any permission is refused, a dialog offers to open the app settings, and its
     * negative button runs no action.
     */
    @SuppressLint("CheckResult")
    public void checkStudyTime() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
                .subscribe(granted -> {
                    if (granted) {
                        // The start label is visible while no timer is displayed (see defaultUI
                        // and upTimerDateUI); in that state the heartbeat loop is stopped before
                        // the controller toggles study.
                        if (tv_start_hour.getVisibility()==View.VISIBLE){
                            ClassHourUtil.stopHeartbeatLoop();
                        }
                        mTimingController.startOrStopStudy();
                        changeTimeController();
                    } else {
                        new CommonDialog(getActivity()).builder()
                                .setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取读写权限、相机,请打开设置-> 应用->下滑至权限管理打开")
                                .setPositiveBtn("确定", v -> {
                                    openAppSettingManager();
                                }).setNegativeBtnListener(v -> {
                        }).show();
                    }
                });
    }

    /**
     * Handles the buttons that belong to this screen, then passes every click that falls through
     * the switch to weChatAuthGotoActivity for the navigation entries. The subject tabs and the
     * two help dialogs return early and skip that second switch; ids that match neither switch do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_qrcode_scan :
                gotoScan();
                break;
            case R.id.btn_current_skill_info :
                CurrentSkillInfoActivity.intentTo(getContext());
                break;
            case R.id.tv_subject_1:
                // Switching the subject runs synchronously, so the progress dialog opens and
                // closes around it; getStudyInfo then reloads class hours for the new subject.
                showProgressDialog("科目切换中...");
                onSubjectSelected(1);
                dismissProgressDialog();
                getStudyInfo();
                return;
            case R.id.tv_subject_4:
                showProgressDialog("科目切换中...");
                onSubjectSelected(4);
                dismissProgressDialog();
                getStudyInfo();
                return;
            case R.id.tv_exam_what:
                new HomeExplainDialog(getActivity(), 1).show();
                return;
            case R.id.tv_how_play:
                new HowToPlayDialog(getActivity()).show();
                return;
            case R.id.btn_timing:
                // Goes straight to timing only when the student is not flagged for record training
                // and has a document with status below 2. Any other case, including a missing
                // document, goes through loadJP3StudentInfo, which blocks statuses above 2 and
                // documents whose recordStatus is not 2.
                StudentDocument document = UserInfoPrefs.getInstance().getUserDocument();
                if (!UserInfoPrefs.getInstance().isStudentrecordtrain() && document != null && document.getStatus()<2)
                checkStudyTime();
                else loadJP3StudentInfo(2);
                break;
            case R.id.tv_async:
                // Limited to one sync every 30 seconds. lastSyncTime is set when the confirm
                // dialog opens, so a tap at 0 s followed by one at 20 s shows the warning even if
                // the first dialog was declined.
                if (System.currentTimeMillis() - lastSyncTime > 30*1000)
                aSync();
                else
                    ToastUtil.showToast(getActivity(),"您的操作太频繁了，请稍后再来吧~");
                break;
           case R.id.ry_work_train:
                // Same gate as btn_timing, but it leads to the job-training check (entrance 1).
                StudentDocument doc = UserInfoPrefs.getInstance().getUserDocument();
                if (!UserInfoPrefs.getInstance().isStudentrecordtrain() && doc != null && doc.getStatus()<2)
                    checkTraining();
                else loadJP3StudentInfo(1);
                break;
            case R.id.rl_learnv2:
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_CLICK_PRIVILEGE);
                // With a non-empty task list from MainActivity, opens the privilege screen for the
                // current subject; otherwise opens it without a subject.
                if (MainActivity.subTaskTypeDetailsList.size() > 0)
                    showPrivilegeDialog();
                else StudyPrivilegeActivity.moveToActivity(getActivity());
                break;
            case R.id.iv_tag_tips:
            case R.id.tv_hour_tips:
                NewStudentGuideActivity.intentTo(getContext());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_LEARNING_GUIDELINES);
                break;

            case R.id.ry_video_study:
                videoStudy();
                break;
        }
        weChatAuthGotoActivity(view);
    }

    /**
     * Requests vibration and camera permissions through this fragment and opens the QR scanner
     * only when both are granted; a refusal shows the same settings prompt as checkStudyTime.
     */
    private void gotoScan() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.VIBRATE
                , Manifest.permission.CAMERA
        )
                .subscribe(granted -> {
                    if (granted) {
                        XWQRCodeScanActivity.intentTo(getActivity());
                    } else {
                        new CommonDialog(getActivity()).builder()
                                .setContentMsg("您已经拒绝授予" + getResources().getString(R.string.app_name) + "应用获取拍照权限,请打开设置-> 应用->下滑至权限管理打开")
                                .setPositiveBtn("确定", v -> {
                                    openAppSettingManager();
                                }).setNegativeBtnListener(v -> {
                        }).show();
                    }
                });
    }

    /**
     * Wall-clock time of the last sync prompt; the starting value of 0 lets the first tap pass.
     */
    long lastSyncTime = 0;

    /**
     * Shows a confirm dialog; only its positive button runs loadingDocument.
     */
    private void aSync(){
        lastSyncTime = System.currentTimeMillis();
        WarnDialog.showSimpleMessage(getActivity(),
                "本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？",
                "继续","放弃",
                (dialog, which) -> {
            loadingDocument();
        });
    }
    /**
     * Uses the cached student document when one exists and fetches it otherwise. A fetched
     * document is stored as JSON together with its job-training flag (isTrainJob == 1) and license
     * type, event 25 refreshes the job-training entry, and school info is requested. Every path
     * except the missing-document toast ends in checkTheoryActivation(true), which shows progress
     * and toasts.
     */
    final void loadingDocument(){
        if (UserInfoPrefs.getInstance().getUserDocument() ==
                null) {
            New_ServerApi.queryStudentInfo(new OnResult<StudentDocument>() {
                @Override
                public void onSuccess(StudentDocument data) {
                    New_ServerApi.querySchoolInfo();
                    Gson gson = new Gson();
                    UserInfoPrefs.getInstance().setUserDocument(gson.toJson(data));
                    UserInfoPrefs.getInstance().saveIsjobtrain(data.getIsTrainJob() == 1);
                    UserInfoPrefs.getInstance().saveCurrUserTrainType(LicenseType.fromText(data.getTrainType()));
                    EventBus.getDefault().post(new EventAction<>(25));/*刷新UI*/
                    checkTheoryActivation(true);
                }

                @Override
                public void onError(@NotNull ApiException e) {
                    // Code 9 posts event 43, which opens the binding dialog through onEventComing;
                    // the toast or activation check below still runs.
                    if (e.code == 9) {
                        EventBus.getDefault().post(new EventAction<>(43));//绑定档案
                    }
                    // Reads the stored document again to choose between the missing-data toast and
                    // the activation check.
                    if (UserInfoPrefs.getInstance().getUserDocument() ==
                            null)
                        ToastUtil.showToast(getActivity(), "系统尚未录入学员资料！");
                    else
                        checkTheoryActivation(true);
                }
            });
        } else checkTheoryActivation(true);
    }
    /**
     * Second click switch, for the navigation entries. Exam entries need the chapter data of the
     * last selected subject: when getChapterSaveState is false they start getChapterData, set
     * chapterType and return, and EventAction code 38 resumes the navigation once the data
     * arrives.
     */
    private void weChatAuthGotoActivity(View view) {
        switch (view.getId()) {
            case R.id.ry_chapter_topic:
                ChapterListActivity.intentTo(getActivity());
                break;
            case R.id.ry_error_topic:
                TopicErrorStartActivity.Companion.start(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_ERROR_BOOK);
                break;
            case R.id.ry_special:
                showProgressDialog("加载专项数据中...");
                // The result arrives as EventAction code 35 in onRefreshEvent, which closes the
                // progress dialog.
                New_ServerApi.queryCourse();
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_SPECIALTRAIN);
                break;
            case R.id.ry_insurance_topic:
                // Unlike the other exam entries, this one opens the progress dialog before the
                // check. startInsTopic closes it on the direct path, and code 38 leads there on
                // the deferred path.
                showProgressDialog("加载保险题数据中...");
                if (
                        !UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())
                ) {
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 1;
                } else {
                    startInsTopic();
                }
                break;
            //模拟考试
            case R.id.ll_exam_simulation:
                if (
                        !UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())
                ) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 2;
                    return;
                }
                ExamSimulationActivity.intentTo(getContext(), mSubject);
                break;
            // 考前冲刺
            case R.id.ll_exam_sprint:
                if (
                        !UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())
                ) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 3;
                    return;
                }
                ExamSprintActivity.intentTo(getContext(), mSubject);
                break;
            // 重点题
            case R.id.iv_key_topic:
                if (
                        !UserInfoPrefs.getInstance().getChapterSaveState(UserInfoPrefs.getInstance().getLastSelectedSubject())
                ) {
                    showProgressDialog("加载数据中...");
                    New_ServerApi.getChapterData(UserInfoPrefs.getInstance().getLastSelectedSubject(), true);
                    chapterType = 4;
                    return;
                }
                // Key topics also need privilege state; without it, the privilege screen opens
                // instead.
                if (UserInfoPrefs.getInstance().getStudyPrivilegeState())
                    KeyTopicsStartActivity.intentTo(getContext(), mSubject);
                else StudyPrivilegeActivity.moveToActivity(getActivity());
                break;
            case R.id.ll_match_difficulty:
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.ll_match_simple:
                MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                break;
            case R.id.ll_training:
                TrainingStartActivity2.intentTo(getActivity());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                break;
            case R.id.tv_practice:
                // Math.random() lies in [0, 1), so the cast gives 1, 2 or 3 with about equal
                // chance. For example, 0.5 gives 2.5, cast to 2, which opens the match with level
                // argument 1; 1 opens training and 3 opens the match with argument 2.
                int random = (int) (Math.random()*3 + 1);
                if (random == 1) {
                    TrainingStartActivity2.intentTo(getActivity());
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_TRAIN);
                } else if (random == 2) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 1);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                } else if (random == 3) {
                    MatchSinglePrepareNewActivity.intentTo(getContext(), mSubject, 2);
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_SINGLEPK);
                }
                break;
        }
    }

    /**
     * Entry waiting for chapter data: 0 for none, 1 insurance topics, 2 simulation, 3 sprint, 4
     * key topics. weChatAuthGotoActivity sets it and EventAction code 38 uses it.
     */
    private int chapterType = 0;

    /**
     * Chooses where insurance topics start: the read-first screen on first use, otherwise the last
     * reviewed lesson and position, otherwise the first stored exam lesson at position 0, and a
     * toast when the subject has no lessons. The progress dialog is closed on every path.
     */
    private void startInsTopic() {
        if (UserInfoPrefs.getInstance().getFirstInsureTopics())
            ReadBeforeDoActivity.intentTo(getActivity(), mSubject, false);
        else {
            TopicsReviewMsg msg = TopicsReviewUtils.checkLastInsureTopicsReview();
            if (msg != null) {
                InsureTopicsActivity.intentTo( getActivity(), mSubject, msg.getLessonId(), msg.getLastPosition());
            } else {
                List<ExamLesson> lessons = DaoManager.getInstance().getExamLessonsBySubject(mSubject);
                if (lessons.size() > 0)
                    InsureTopicsActivity.intentTo( getActivity(), mSubject, lessons.get(0).id, 0);
                else ToastUtil.showToast(getActivity(), "获取数据异常，请重试");
            }
        }
        dismissProgressDialog();
    }

    /**
     * 切换科目
     */
    private void onSubjectSelected(int subject) {
        // Any subject other than 4 highlights the subject-1 tab. The active tab gets 18 sp blue
        // text and a 44 x 3 dp underline drawable; the other tab goes back to 14 sp gray text with
        // no drawable.
        if (subject == 4) {
            tv_subject_1.setTextSize(14);
            tv_subject_1.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_1.setCompoundDrawables(null, null, null, null);
            tv_subject_4.setTextSize(18);
            tv_subject_4.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable4 = getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            drawable4.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_4.setCompoundDrawables(null, null, null, drawable4);
        } else {
            tv_subject_1.setTextSize(18);
            tv_subject_1.setTextColor(getResources().getColor(R.color.blue_main));
            Drawable drawable1 = getResources().getDrawable(R.drawable.shape_semicircle_line_blue);
            drawable1.setBounds(0, 0, AppUtil.dp2px(getContext(), 44), AppUtil.dp2px(getContext(), 3));
            tv_subject_1.setCompoundDrawables(null, null, null, drawable1);
            tv_subject_4.setTextSize(14);
            tv_subject_4.setTextColor(getResources().getColor(R.color.gray_66));
            tv_subject_4.setCompoundDrawables(null, null, null, null);
        }
        // Stored so that updateData, getStudyInfo and the chapter checks, which read the stored
        // subject, agree with mSubject.
        mSubject = subject;
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSubject);
        Subject s = Subject.valueOf(mSubject);
        if (s != null) {
            s.getName();
        }
        // Then refreshes the activation state and privilege labels, requests video progress off
        // the main thread, and recounts the error badge, all for the new subject.
        requestData();
        EventManager.sendEvent(new UpdateResourceStatsEvent());
        refreshErrorTopic();
    }

    /**
     * Shows the wrong-answer count for the current subject and user and hides the badge at zero;
     * it returns early before the view exists or when no user is stored. The topics are queried
     * twice, once for visibility and once for the text.
     */
    public void refreshErrorTopic() {
        if (tv_error_topic_num == null || UserInfoPrefs.getInstance().getUserInfo() == null) return;
        tv_error_topic_num.setVisibility(DaoManager.getInstance().getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).size() > 0 ? View.VISIBLE : View.GONE);
        tv_error_topic_num.setText("" + DaoManager.getInstance().getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).size());
    }

    /**
     * Restores the subject saved in UserInfoPrefs and reapplies it through onSubjectSelected, then
     * requests the wrong-answer list from the server.
     */
    private void updateData() {
        ry_work_train.setVisibility(UserInfoPrefs.getInstance().isjobtrain() ? View.VISIBLE : View.GONE);
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        onSubjectSelected(mSubject);

        New_ServerApi.getAllErrorTopic();
        refreshJobTrainVisable();
    }

    /**
     * The clue row, privilege frame and insurance entry show when privilege state is on or either
     * opt-in flag equals 1. llKeyTopic shows only when privilege state is off and an opt-in flag
     * equals 1: state false with isOnStudyPrivilege 1 makes it visible, and state true hides it.
     * The method returns before initViews has run.
     */
    private void updateStudyPrivilegeUi() {
        if (ll_home_clue == null) return;
        ll_home_clue.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ? View.VISIBLE : View.GONE);
        fl_privilege.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ? View.VISIBLE : View.GONE);
        ry_insurance_topic.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState() || UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1 || UserInfoPrefs.getInstance().isAllOnStudyPrivilege() == 1 ? View.VISIBLE : View.GONE);
        llKeyTopic.setVisibility(UserInfoPrefs.getInstance().getStudyPrivilegeState() || (UserInfoPrefs.getInstance().isOnStudyPrivilege() != 1 && UserInfoPrefs.getInstance().isAllOnStudyPrivilege() != 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on every subject change and on EventAction code 41.
     */
    private void requestData() {
        checkTheoryActivation(false);
        refreshStudyPrivilege();
    }

    /**
     * 高效学数据更新
     */
    public void refreshStudyPrivilege() {
        // With privilege state on, the label counts the MainActivity subtasks whose finish count
        // is below their target: for three tasks at 2/2, 0/1 and 1/3 it shows the
        // unfinished-mission text with 2. An empty list shows the default label, and zero
        // unfinished shows the completion text. With privilege state off, the key-topic row shows
        // and the default label is used.
        if (llKeyTopic == null) return;
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            llKeyTopic.setVisibility(View.GONE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            int unfinish = 0;
            for (SubTaskTypeDetails s : MainActivity.subTaskTypeDetailsList) {
                if (s.getFinishCount() < s.getFinishSum())
                    unfinish++;
            }
            if (MainActivity.subTaskTypeDetailsList.size() == 0)
                tvLearn.setText("考试必备");
            else if (unfinish == 0)
                tvLearn.setText("任务已完成");
            else tvLearn.setText(getActivity().getString(R.string.un_finish_mission, String.valueOf(unfinish)));
        } else {
            llKeyTopic.setVisibility(View.VISIBLE);
            ivLearn.setImageResource(R.drawable.icon_learn_privilege);
            tvLearn.setText("考试必备");
        }
    }

    /**
     * Non-sticky, so unlike onEventComing it receives no earlier event when the fragment
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction eventAction) {
        switch (eventAction.code) {
            case 41:
                requestData();
                break;
            case 35:
                // Outcome of the special-course query started by ry_special; the screen opens only
                // when at least one special type is stored.
                boolean isSuccess = (boolean) eventAction.data;
                if (!isSuccess) {
                    dismissProgressDialog();
                    ToastUtil.showToast(getActivity(), "加载专项数据失败，请稍后重试...");
                    return;
                }
                if (UserInfoPrefs.getInstance().getSpecialTypeStr().size() != 0) {
                    SpecialStudyStartActivity.start(getActivity());
                    App.getInstance().isUpdateSpecialTopicStudyType = true;
                }
                dismissProgressDialog();
                break;
            case 11:
                // Uses the mode set by code 14: in that mode the outline gets 5, otherwise the
                // subject chosen in StudyDialogHelper.
                App.isClassStudy = timeMode;
                VideoStudyOutlineActivity.Companion.intentTo(getActivity(), timeMode ? 5 : StudyDialogHelper.sSelectedSubject);
                break;
        }
    }

    /**
     * false stops the current timer task and resets the display. true switches to the timer only
     * while the heartbeat loop runs: the old helper's task is released before a new helper starts,
     * so only one task runs, and the text is drawn at once instead of on the next tick.
     */
    private void upTimerDateUI(boolean isTiming) {
        if (!isTiming) {
            hourStudyTimeUtil.releaseTask();
            tv_timing.setText("");
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
        } else {
            if (ClassHourUtil.isHeartbeatLooping()) {
                tv_start_hour.setVisibility(View.GONE);
                tv_timing.setVisibility(View.VISIBLE);
                hourStudyTimeUtil.releaseTask();
                hourStudyTimeUtil = null;
                hourStudyTimeUtil = new HourStudyTimeUtil(new Handler());
                hourStudyTimeUtil.startTask();
                updateChronometerText();
            }
        }
    }

    /**
     * Idle state: the start label is visible and the timer text is empty and invisible, though it
     * still takes layout space.
     */
    private void defaultUI() {
        tv_timing.setText("");
        tv_start_hour.setVisibility(View.VISIBLE);
        tv_timing.setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses or resumes the on-screen timer and keeps the same helper. It expects an unfinished
     * class hour to exist, because it reads that hour's heartbeat time. Resuming records
     * endPauseTime and draws the text at once; pausing records startPauseTime. It returns before
     * the view exists.
     */
    public void pauseTimerDateUI(boolean isStart) {
        if (tv_timing == null) return;
        unfinishedClassHour = ClassHourUtil.getLatestUnfinishedClassHour();
        if (isStart) {
            tv_start_hour.setVisibility(View.GONE);
            tv_timing.setVisibility(View.VISIBLE);
            hourStudyTimeUtil.reStartTask();
            endPauseTime = unfinishedClassHour.heartBeatTime > 0 ? System.currentTimeMillis() : 0;
            //刷新UI
            updateChronometerText();
        } else {
            tv_start_hour.setVisibility(View.VISIBLE);
            tv_timing.setVisibility(View.INVISIBLE);
            hourStudyTimeUtil.stopTask();
            tv_timing.setText("");
            startPauseTime = unfinishedClassHour.heartBeatTime > 0 ? System.currentTimeMillis() : 0;
        }
    }

    /**
     * Splits the helper's total milliseconds into two-digit hours, minutes and seconds: 3,725,000
     * ms gives 1 h, the remaining 125,000 ms give 2 min, and the remaining 5,000 ms give 5 s,
     * shown as 01:02:05. Hours above 99 show all their digits. The whole minutes, here 1 * 60 + 2
     * = 62, are then saved as the heartbeat time, so every redraw also updates that record.
     */
    private void updateChronometerText() {
        if (tv_timing == null) return;
        long totalTime = HourStudyTimeUtil.Companion.getTotalTime();
        int hour = (int) (totalTime / (1000 * 60 * 60)); // 计算小时数
        int minute = (int) (totalTime - hour * (1000 * 60 * 60)) / (1000 * 60); // 计算分钟数
        int second = (int) (totalTime - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000; // 计算秒数
        String strHour;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        String strMinute;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond;
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }

        tv_timing.setBackgroundResource(R.drawable.shape_semicircle_stroke_6156f4);
        tv_timing.setText("正在计时 " + strHour + ":" + strMinute + ":" + strSecond);
        Log.e("mInfo", strHour + ":" + strMinute + ":" + strSecond);

        ClassHourUtil.saveHearBeatTime(Integer.parseInt(strHour) * 60 + Integer.parseInt(strMinute));
    }

    /**
     * Study time in ms accumulated by saveCumulativeTiming; it restarts from one interval when
     * App.isNewStudy is set.
     */
    private long trainValidTime = 0;
    /**
     * One timer step of 60,000 ms: ticks save only on multiples of it, and each save adds this
     * amount.
     */
    private long timeInterval = 1000 * 60;
    /**
     * Whole minutes of trainValidTime, computed only while the daily-limit flag is not yet set.
     */
    private int trainMinutes = 0;

    /**
     * Called on each whole minute with the interval and the current time. It adds the interval to
     * trainValidTime, or restarts from it after a new study began, saves the timing through
     * ClassHourUtil, applies the daily-limit action, may open the timed photo check on
     * MainActivity, and on every third minute uploads the training state. The host activity must
     * be a MainActivity.
     */
    private void saveCumulativeTiming(long totalTimeMillis, long time) {
        Log.e("mInfo", "保存课时！" + trainValidTime);
        if (App.isNewStudy) {
            this.trainValidTime = totalTimeMillis;
        } else this.trainValidTime += totalTimeMillis;
        App.isNewStudy = false;
        ClassHourUtil.saveCumulativeTiming(totalTimeMillis, time);
        //界面逻辑处理
        boolean randomEnable = false;
        boolean forbid = false;
        // Daily-limit checks run until ClassHourUtil.isTrainValidTimeDay is set. At each multiple
        // of 30 minutes, while the day's limit is not loaded, the limit is requested instead of
        // checked; otherwise a timeout applies the stored action and blocks the photo check for
        // this call.
        if (!ClassHourUtil.isTrainValidTimeDay) {
            trainMinutes = (int) (this.trainValidTime / (1000 * 60));
            if (trainMinutes % 30 == 0 && ClassHourUtil.sTrainValidTimeDay == null) {
                ClassHourUtil.getTrainValidTimeDay();
            } else if (ClassHourUtil.isTimeout(this.trainValidTime)) {
                int overDailyStudyType = UserInfoPrefs.getInstance().getOverdailystudytimeaction();/*1禁止运行学时*/
                Log.e(TAG, "overDailyStudyType = " + overDailyStudyType);
                ClassHourUtil.isTrainValidTimeDay = UserInfoPrefs.getInstance().getOverDayHourState();
                // Actions 1 and 3 end the class hour and raise the forbid event; action 2 raises
                // the warning event only when the app allows it; any other value only sets the
                // flag above.
                switch (overDailyStudyType) {
                    case 1:
                    case 3: //禁用学习,强制结束
                        ClassHourUtil.endStudyHour();
                        EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_FORBID));
                        break;
                    case 2://警告
                        if (App.getInstance().isShowCumulativeTimingWarning())
                            EventManager.sendEvent(new TimingEvent(TimingEvent.EventType.TYPE_SHOW_CUMULATIVE_TIMING_WARNING));
                        break;
                    default:
                        break;
                }
                // 超时后本次不再弹出定时拍照
                forbid = true;
            }
        }

        randomEnable = (UserInfoPrefs.getInstance().isRandomPhoto() == 1) ? true : false;
        Log.e("mInfo", String.valueOf(randomEnable));
        // Photo minute: with randomPhotoType 1 it is the configured valid-training minutes;
        // otherwise a fresh draw from 0 to that value inclusive on each call, where a draw of 0
        // falls back to the configured value. With random photos on, the check opens when the
        // elapsed minutes divide evenly by it; with them off, only at exactly the configured
        // minute. With a configured 45 and a draw of 15, the check opens at minute 30.
        int randomTime = (UserInfoPrefs.getInstance().randomPhotoType() == 1) ? UserInfoPrefs.getInstance().getTrainingValidTrainMin() : new Random().nextInt(UserInfoPrefs.getInstance().getTrainingValidTrainMin() + 1);
        randomTime = randomTime == 0 ? UserInfoPrefs.getInstance().getTrainingValidTrainMin() : randomTime;
        boolean isOpenCheck = randomEnable ? trainValidTime / (1000 * 60) % randomTime == 0 : (int) (trainValidTime / (1000 * 60)) == UserInfoPrefs.getInstance().getTrainingValidTrainMin();
        boolean isTimingCheckOpen = UserInfoPrefs.getInstance().getIsTrainingCheck();
        // No second dialog is stacked on one that MainActivity already shows, and none opens while
        // face recognition runs or after a timeout in this call.
        if (isTimingCheckOpen && isOpenCheck && !FaceRecognitionActivity.isStart && !forbid) {
            Log.e("mInfo", "弹出定时拍照弹框");
            MainActivity activity = (MainActivity) getActivity();
            if (activity.commonDialog == null || !activity.commonDialog.isShowing())
                activity.showStudyingDialog();
        }
        //3分钟上传一次
        if (trainValidTime / (1000 * 60) % 3 == 0) {
            // Fires at 180,000 ms, 360,000 ms and so on of accumulated time; nothing is sent when
            // no unfinished class hour exists.
            ClassHour classHour = ClassHourUtil.getLatestUnfinishedClassHour();
            if (classHour != null) {
                New_ServerApi.uploadTrainState(6, classHour.subject);
            }
        }
    }

    /**
     * Posts to the Looper of the thread that constructs the fragment; showBindDocument uses it for
     * the delayed reload.
     */
    Handler handler = new Handler();

    /**
     * Shows the timing widgets when theory activation and open training are both stored as true,
     * and stops there; otherwise it shows the sync prompt. In that second case it reloads the
     * config, stops with an optional toast when training is closed, and reaches checkUiState
     * either directly or after querying activation. showProgress controls the progress dialog and
     * toasts: requestData passes false and loadingDocument passes true.
     */
    private void checkTheoryActivation(boolean showProgress) {
        if (isDetached()) return;
        btn_timing.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_finish_hour.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_finish_hour_title.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        pb_hour_progress.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        tv_not_hour_title.setVisibility(UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining() ? View.GONE : View.VISIBLE);
        tv_async.setVisibility(!UserInfoPrefs.getInstance().getTheoryActivation() || !UserInfoPrefs.getInstance().getOpenTraining() ? View.VISIBLE : View.GONE);
        if (UserInfoPrefs.getInstance().getTheoryActivation() && UserInfoPrefs.getInstance().getOpenTraining()) {
            return;
        }
        if (showProgress) showProgressDialog("资料同步中...");
        New_ServerApi.loadConfig(() -> {
            // The callback can arrive after the fragment has left its activity, so detachment is
            // checked again.
            if (isDetached()) return;
            if (!UserInfoPrefs.getInstance().getOpenTraining()) {
                if (showProgress) {
                    ToastUtil.showToast(getActivity(), "驾校禁止培训!！");
                    dismissProgressDialog();
                }
                return;
            }

            if (UserInfoPrefs.getInstance().getTheoryActivation()) checkUiState(showProgress);
            else New_ServerApi.queryTheoryActivation(() -> checkUiState(showProgress));
        }, false);
    }

    /**
     * Applies the activation result. Without activation the sync prompt shows, and the timing
     * widgets hide only when no heartbeat loop runs, so a running session keeps its timer
     * controls. With activation the widgets show and class hours are reloaded.
     */
    public void checkUiState(boolean showProgress) {
        if (!UserInfoPrefs.getInstance().getTheoryActivation()) {
            if (showProgress) {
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
            if (showProgress) {
                ToastUtil.showToast(getActivity(), "资料同步成功,请在首页右上角进入计时培训");
                dismissProgressDialog();
            }
            // 要求加载学时库请求
            getStudyInfo();
        }
    }


    /**
     * Forwards every activity result to the controller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTimingController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides whether study may start once the day's valid-time lookup reports back, and does
     * nothing while a heartbeat loop already runs. On success with a timeout, action 1 or 3 shows
     * the forbid dialog, action 2 shows a limit dialog whose confirm button starts study anyway,
     * and any other value starts study. Without a timeout, or on Fail, study starts directly with
     * the subject chosen in StudyDialogHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TrainValidTimeDayEvent(TrainValidTimeDayEvent event) {
        if (ClassHourUtil.isHeartbeatLooping()) {
            return;
        }
        switch (event.eventType) {
            case Success:
                if (ClassHourUtil.isTimeout()) {
                    int overDailyStudyType = UserInfoPrefs.getInstance().getOverdailystudytimeaction();/*1禁止*/
                    Log.e("HomeFragment3", "overDailyStudyType = " + overDailyStudyType);
                    ClassHourUtil.isTrainValidTimeDay = UserInfoPrefs.getInstance().getOverDayHourState();
                    if (overDailyStudyType == 1 || overDailyStudyType == 3) {
                        ForbidStudyDialog dialog = new ForbidStudyDialog(getContext());
                        dialog.show();
                    } else if (overDailyStudyType == 2) {
                        TimLimitDialog2.start(getContext()).setOnConfirmListener(v -> {
                            TimLimitDialog2.dispose();
                            Log.e("HomeFragment3", "checkStudyTime - 2");
                            beginStudy_GetStudyInfo_N_TakePic(StudyDialogHelper.sSelectedSubject);
                        }).setOnCloseListener(v -> {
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
            default:
                break;
        }
    }

    /**
     * Runs on an EventBus background thread, so the database loops stay off the main thread, and
     * it reads mSubject once, so a later tab change cannot mix counts. It counts every section of
     * the subject's lessons and those whose video is watched: lessons with 3 and 4 sections and 5
     * watched give 5 of 7. The result is posted to the main looper for the banner adapter.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpdateResourceStatsEvent(UpdateResourceStatsEvent event) {
        // 统计当前科目已观看的视频数和总数
        int studyNum = 0;
        int chapters = 0;
        int subject = mSubject;
        List<Lesson> list = DaoManager.getInstance().getLessonsBySubject(subject);
        for (Lesson l : list) {
            for (Section s : DaoManager.getInstance().getSectionsByLessonId(l.id)) {
                if (DaoManager.getInstance().isVideoWatched(s.VideoId)) {
                    studyNum++;
                }
                chapters++;
            }
        }
        int finalStudyNum = studyNum;
        int finalChapters = chapters;
        new Handler(Looper.getMainLooper()).post(() -> mHomeBannerAdapter.setStudyProgress(subject, finalStudyNum, finalChapters));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(TrainTypeChangedEvent event) {
        // A train-type change reapplies the stored subject and refreshes the views that depend on
        // it.
        updateData();
    }

    private void showPrivilegeDialog() {
        StudyPrivilegeActivity.moveToActivity(getActivity(), mSubject);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    /**
     * Parses mm:ss or hh:mm:ss into ms and returns SystemClock.elapsedRealtime() minus that
     * amount, a base from which a Chronometer would show this elapsed time: 01:30 gives now minus
     * 90,000 ms. Any other shape subtracts nothing, and a non-numeric part throws
     * NumberFormatException.
     */
    protected long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String[] timeArray = strTime.split(":");
        if (timeArray.length == 2) {
            longTime = Integer.parseInt(timeArray[0]) * 1000 * 60
                    + Integer.parseInt(timeArray[1]) * 1000;
        } else if (timeArray.length == 3) {
            longTime = Integer.parseInt(timeArray[0]) * 1000 * 60 * 60
                    + Integer.parseInt(timeArray[1]) * 1000 * 60
                    + Integer.parseInt(timeArray[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * 加载当前科目学时
     */
    public void getStudyInfo() {

        // The bar and text are reset to zero before the request, so the previous values are not
        // shown while it is pending.
        ServerApi.queryCourseDataMin();
        pb_hour_progress.setSecondaryProgress(0);
        tv_finish_hour.setText("0分钟/0分钟");
        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onSuccess(List<HourRecordTotal> data) {
                // Uses the stored subject, which onSubjectSelected keeps equal to mSubject.
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();
                int classHourCount =  UserInfoPrefs.getInstance().getHourCount();
                // Record index 0 is subject 1 and index 3 is subject 4; the target is the per-part
                // limit times the class-hour count.
                tv_finish_hour.setText((subject == 1 ? (data.get(0).getValidPeriod() + "分钟/" + hourLimit.getPart1_limit() * classHourCount + "分钟") : (data.get(3).getValidPeriod() + "分钟/" + hourLimit.getPart4_limit() * classHourCount + "分钟")));
                // Both bar values are scaled by 100: a part limit of 12 gives a max of 1,200, and
                // validPeriodHour 3.5 gives 350 as secondary progress. The text target multiplies
                // the limit by the class-hour count, but the bar does not.
                pb_hour_progress.setMax((int) (100 * (subject == 1 ? hourLimit.getPart1_limit() : hourLimit.getPart4_limit())));
                pb_hour_progress.setSecondaryProgress((int) (100 * (subject == 1 ? data.get(0).validPeriodHour() : data.get(3).validPeriodHour())));
            }

            @Override
            public void onError(@NotNull ApiException e) {
                int subject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();
                int classHourCount =  UserInfoPrefs.getInstance().getHourCount();
                // On failure the bar stays empty and the text shows 0 against the target for the
                // stored subject.
                pb_hour_progress.setSecondaryProgress(0);
                tv_finish_hour.setText(subject == 1 ? ("0分钟/" + hourLimit.getPart1_limit() * classHourCount + "分钟") : ("0分钟/" + hourLimit.getPart4_limit() * classHourCount + "分钟"));
            }
        });
    }


    /**
     * @description 岗前培训考核
     */
    private void checkTraining() {
        // Refused with a notice while a theory-timing heartbeat loop runs.
        if (ClassHourUtil.isHeartbeatLooping()) {
            new CommonDialog(getActivity()).builder()
                    .setTitle("温馨提示")
                    .setContentMsg("您已存在理论学习计时，请结束后再来吧！")
                    .setPositiveBtn("确定", v -> {
                    }).show();
            return;
        }
        // Shows the training rules with the configured minimum minutes; confirming asks the server
        // for course data through the host activity, which must be a BaseActivity.
        new CommonDialog(getActivity()).builder()
                .setTitle("培训规则")
                .setContentMsg("1、学习开始和结束时，必须由学员本人\n拍照验证；\r\n2、没有正常拍照结束学习，会导致学时\r\n无效；\r\n3、同时在不同终端上学习，会导致学时\r\n无效；\r\n4、单次培训时长不少于" + UserInfoPrefs.getInstance().getValidTrainMin() + "分钟；\r\n5、每个视频只计算一次学时；\r\n6、全部视频观看完后可以重置视频继续\r\n练习。"
                        ,true)
                .setPositiveBtn("拍照开始培训", v -> {
                    ServerApi.getQueryCourseData((BaseActivity) getActivity());
                })
                .setNegativeBtn("取消", v -> {
                }).show();
    }

    /**
     * 打开JP3 学习
     */
    public void loadJP3StudentInfo(int entrance) {
        // Shared gate for both entrances: entrance 1 leads to checkTraining, entrance 2 to
        // checkStudyTime, and other values do nothing. A status above 2 blocks with a label: 3, 4
        // and 5 each have their own, and higher values use the status-3 label. Otherwise the
        // student must have no document or a recordStatus of 2; status 1 with recordStatus 1 gets
        // the contact-school toast.
        StudentDocument doc = UserInfoPrefs.getInstance().getUserDocument();
        if (doc != null && doc.getStatus() > 2) {
            String tip;
            switch (doc.getStatus()) {
                case 3:
                    tip = "已结业";
                    break;
                case 4:
                    tip = "已转学";
                    break;
                case 5:
                    tip = "已退学";
                    break;
                default:
                    tip = "已结业";
                    break;
            }
            ToastUtil.showToast(getActivity(), "学员" + tip);
            return;
        }
        if (doc == null || doc.getRecordStatus() == 2) {
            switch (entrance) {
                case 1:
                    checkTraining();
                    break;
                case 2:
                    checkStudyTime();
                    break;
                default:
                    break;
            }
        } else ToastUtil.showToast(getActivity(), "请联系驾校进行备案操作!");
    }
}
