/*
 * Hosts the app's three main pages (home, class hours, mine) in a pager driven by a bottom bar,
 * and on creation starts the syncs and checks that follow login. onCreate binds views, syncs
 * student info, registers for bus events, builds the pages and runs initALl, which may instead
 * send a user with no training setup to the training-type screen and finish. Much of the rest
 * reacts on the main thread to bus events: question-bank progress and retry dialogs, the
 * expired-login logout, forced face checks and update prompts. Exam booking runs as a chain of
 * dialogs (subject, time, result) whose outcomes go to the server and are mirrored in the local
 * database.
 */
package com.zalvino.student.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.SimpleSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.xw.lib.install.ApkHelper;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.view.DownloadHSDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.NoTimingRelatedDialogEvent;
import com.zalvino.student.event.SyncTrainDataEvent;
import com.zalvino.student.event.UpdateAppEvent;
import com.zalvino.student.home.view.HomeFragment4;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.init.view.ChooseExamResultDialog;
import com.zalvino.student.init.view.ChooseExamSubjectDialog;
import com.zalvino.student.init.view.ChooseExamTimeDialog;
import com.zalvino.student.init.view.ExamPassActivity;
import com.zalvino.student.init.view.SelectTrainTypeActivity;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.mine.view.MineFragment;
import com.zalvino.student.mine.widget.NoscrollVieWPager;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.new_ui.view.MainBottomView;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.push.entity.Message;
import com.zalvino.student.skill.adapter.PageAdapter;
import com.zalvino.student.summary.entity.MyLastTopicSummary;
import com.zalvino.student.summary.view.LearningSummaryActivity;
import com.zalvino.student.task.entity.SubTaskTypeDetails;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.fragment.NewClassHourFragment;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.ActivityUtil;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.UpdateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    /**
     * Starts the screen with a plain intent; no extras are passed.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Set only when the newest summary has at least one difficult or wrong item, just before the
     * summary screen opens.
     */
    public static MyLastTopicSummary myLastTopicSummary;
    /**
     * Set true by initALl and cleared by the next onResume, so the recommend flag is left as it is
     * on that first resume.
     */
    private boolean mSkipNextRecommendDialog = false;
    /**
     * This class only ever clears it: on a later resume, or on NoTimingRelatedDialogEvent.
     */
    public static boolean sShowRecommendDialog;

    @BindView(R.id.view_page)
    NoscrollVieWPager view_page;
    @BindView(R.id.mtn)
    MainBottomView mtn;
    /**
     * Page order fixes the positions the bottom bar sends: 0 home, 1 class hours, 2 mine.
     */
    ArrayList<Fragment> fraList = new ArrayList<>();
    private int currentFragment_index;


    /**
     * Replaced as a whole by getTodayCurrentTask, and only when the server returns a non-empty
     * list.
     */
    public static List<SubTaskTypeDetails> subTaskTypeDetailsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Binding must come before initPage, which uses view_page and mtn.
        ButterKnife.bind(this);
        syncTranData();
        // onEventComing is a sticky subscriber, so registering hands it the last sticky
        // EventAction already posted.
        EventManager.register(this);
        initPage();
        // initALl runs last because it may finish the activity.
        initALl();
    }

    private void initPage() {
        fraList.add(HomeFragment4.getInstance());
        fraList.add(NewClassHourFragment.Companion.getInstance());
        fraList.add(MineFragment.getInstance());
        // A limit of 3 with three pages keeps every page alive, so switching tabs never rebuilds
        // one.
        view_page.setOffscreenPageLimit(3);
        // The pages are the shared instances from each fragment's getInstance.
        view_page.setAdapter(new PageAdapter(getSupportFragmentManager(), fraList));
        mtn.setOnTabItemClickListener(position -> {
            currentFragment_index = position;
            view_page.setCurrentItem(currentFragment_index);
            // Every tab tap also uploads the finished class hours.
            ClassHourUtil.uploadAllFinishededClassHours(this);
        });
    }

    private void initALl() {
        // Only a logged-in user with training not initialized and no car type set is redirected;
        // the method then returns before any sync starts, and a null user info carries on.
        if (UserInfoPrefs.getInstance().getUserInfo() != null && !UserInfoPrefs.getInstance().getIsTrainingInitialized() && !AppPrefs.getInstance().isSettingCarType()) {
            SelectTrainTypeActivity.intentTo(MainActivity.this, true);
            finish();
            return;
        }
        // Marked initialized here so later launches skip the redirect.
        UserInfoPrefs.getInstance().saveIsTrainingInitialized(true);
        mSkipNextRecommendDialog = true;
        // With the flag false, the onResume that follows onCreate calls DataSyncUtil.syncAllData.
        DataSyncUtil.sIsSyncAllDataOK = false;
        initSyncState();
        // The same check is run again by the retry button of event 33.
        New_ServerApi.checkTopic(1);
        // The car-feel libraries: each checks its stored version (AppPrefs) against the server's.
        ServerApi.updateCarfeelTopicLib();
        ServerApi.updateCarfeelMaterialLib();
        ServerApi.updateAllCarfeelTrainingData();
        // The tricks' subjects and skills with the student's progress, which the skill pages read from prefs.
        ServerApi.getSkillData();
        // The app's own version: a newer one on the update server is offered for download; the
        // name its package is saved under is kept for the install after the permission (6001).
        UpdateHelper.checkUpdate(this, new DisplayInfoUpdateImpl.OnCheckListener() {
            @Override
            public void onCheckStarted() {
            }

            @Override
            public void onNewVersion(NewVersionInfo newVersionInfo) {
                // Only recorded here; onActivityResult joins it to the default folder when request
                // 6001 returns.
                apkLocalName = UpdateHelper.getDefaultFileName(newVersionInfo);
            }

            @Override
            public void onNoNewVersion(int code, String message) {
            }

            @Override
            public void onCheckCompleted() {
            }
        });
        // The skills of the car type with their modules and clues, the training settings, the
        // student's own clues, and the study-privilege offer.
        ServerApi.updateAllTrainingData();
        ServerApi.updateTrainingSetting();
        ServerApi.getMyBaseClue();
        ServerApi.getPrivilegeDetails(AppPrefs.DEFAULT_PRIVILEGE_ID);
        // The exam bookings of subjects one and four; one whose time is over asks how it went.
        ServerApi.getStuPrepareExam(new SimpleErrorSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean stored) {
                // Runs once the bookings are stored, since askExamResult reads them back from the
                // local database.
                askExamResult();
            }
        });
        // The last round's summary of the current subject opens once.
        ServerApi.getLearnDataList(UserInfoPrefs.getInstance().getLastSelectedSubject(), new SimpleErrorSubscriber<List<MyLastTopicSummary>>() {
            @Override
            public void onNext(List<MyLastTopicSummary> summaries) {
                // A null or empty reply opens nothing.
                if (summaries == null || summaries.isEmpty()) return;
                // Only the first, newest entry is checked.
                MyLastTopicSummary summary = summaries.get(0);
                // Example: 2 difficult items and no errors opens the summary with (2, 0); 0 and 0
                // returns at the next check.
                int difficult = summary.getNoduss() == null ? 0 : summary.getNoduss().size();
                int errors = summary.getErrors() == null ? 0 : summary.getErrors().size();
                if (difficult + errors == 0) return;
                myLastTopicSummary = summary;
                LearningSummaryActivity.intentTo(MainActivity.this, difficult, errors);
                // Sent after the screen opens; the empty subscriber ignores the reply.
                ServerApi.changeLearnDataState(summary.getId(), new SimpleSubscriber<>());
            }
        });
    }

    /**
     * A booked exam (status 1) whose time is over asks how it went: the choice goes to the server,
     * a pass opens the pass poster, code 4 chooses the time again.
     */
    private void askExamResult() {
        // Subjects 1 then 4 are checked in that order.
        for (int subject : new int[]{1, 4}) {
            PrepareExamMessage message = DaoManager.getInstance().getPrepareExamMsg(subject);
            // end_time is compared with the clock in milliseconds: a status-1 booking whose end is
            // before now gets the dialog, any other is skipped.
            if (message.getExam_status() != 1 || message.getEnd_time() > System.currentTimeMillis()) continue;
            ChooseExamResultDialog dialog = new ChooseExamResultDialog(this, message);
            dialog.setOnClickChooseListener(new ChooseExamResultDialog.OnClickChooseListener() {
                @Override
                public void onChoose(PrepareExamMessage prepareExamMessage, int code) {
                    // Every choice is sent as the new state first; codes 2 and 4 then open a
                    // follow-up screen.
                    changePrepareExamState(prepareExamMessage, code);
                    if (code == 2) {
                        ExamPassActivity.moveTo(MainActivity.this, prepareExamMessage.getExam_subject());
                    } else if (code == 4) {
                        showExamTimeDialog(prepareExamMessage.getExam_subject());
                    }
                }

                @Override
                public void onBack() {
                }
            });
            dialog.show();
            // At most one dialog per call: when subject 1 qualifies, subject 4 waits for a later
            // call.
            return;
        }
    }

    /**
     * Login-expired dialog; while non-null it blocks repeats of event 36, and it is cleared after
     * the user confirms.
     */
    CommonDialog validDialog;

    /** The in-training photo check dialog; the home timer shows it only when it is not already up. */
    public CommonDialog commonDialog;

    /**
     * Timed check while the timer runs: asks the learner for a photo and opens the face capture in
     * check mode, which keeps the timing going once the photo is taken.
     */
    public void showStudyingDialog() {
        // A dialog already on screen is left alone, so repeated checks never stack.
        if (commonDialog != null && commonDialog.isShowing()) {
            return;
        }
        commonDialog = new CommonDialog(MainActivity.this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("学习验证")
                .setContentMsg("培训计时中，请拍照验证是否为本人学习")
                .setPositiveBtn("去拍照", v -> {
                    // isStart keeps a second capture screen from opening over a running one.
                    if (!FaceRecognitionActivity.isStart) {
                        startActivity(FaceRecognitionActivity.actionView(MainActivity.this, false, true));
                    }
                });
        commonDialog.show();
    }

    /**
     * Codes not listed in the switch are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction event) {
        switch (event.code) {
            case 18:
                new QuestionLoadDialog(MainActivity.this).show();
                break;
            case 39:
                // For code 39 the data must be a Boolean: true shows the progress dialog, false
                // closes it.
                boolean isUpdatingTopics = (boolean) event.data;
                if (isUpdatingTopics) {
                    showProgressDialog("更新题库数据中...");
                } else {
                    dismissProgressDialog();
                }
                break;
            case 34:
                dismissProgressDialog();
                break;
            case 33:
                dismissProgressDialog();
                // This local variable hides the field of the same name; the retry dialog is not
                // the photo-check dialog.
                CommonDialog commonDialog =  new CommonDialog(MainActivity.this);
                commonDialog.builder().setTitle("温馨提示")
                        .setContentMsg("下载题库失败，点击重新下载？")
                        .setPositiveBtn("确定", v -> {
                            New_ServerApi.checkTopic(1);
                        })
                        .setNegativeBtn("取消", v -> {
                        }).show();
                break;
            case 36:
                // The return leaves the whole handler, so a second expiry event while the dialog
                // is up does nothing.
                if (validDialog != null) {
                    return;
                }
                validDialog = new CommonDialog(MainActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("温馨提示")
                        .setContentMsg("登录已过期，请退出重新登录")
                        .setPositiveBtn("确定", v -> {
                            // Cached data is cleared and the user logged out before the login
                            // screen opens, so it starts with no stored session.
                            UserInfoPrefs.getInstance().clearAllCacheData();
                            LoginHelper.logout();
                            AppMaintenance.finishIfCreated(MainActivity.class.getName());
                            // Code 42 is also handled in this switch, where it finishes the
                            // activity.
                            EventBus.getDefault().post(new EventAction<>(42));
                            LoginPswActivity.Companion.start(this);
                            finish();
                            validDialog = null;
                        });
                validDialog.show();
                break;
            case 42:
                finish();
                break;
            case 21:
                // 强制认证进行中
                if (!FaceRecognitionActivity.isStart) {
                    // Started for a result with TimingController's study-end request code, and
                    // only when no capture screen is running.
                    startActivityForResult(FaceRecognitionActivity.actionView(this, true), TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END);
                }
                break;
            case 31:
                DownloadHSDialog hsDialog = new DownloadHSDialog(MainActivity.this);
                hsDialog.show();
                // On download the pref is set before AppUtil opens the target.
                hsDialog.setOnDownloadListener(() -> {
                    UserInfoPrefs.getInstance().setPushYellowfir(true);
                    AppUtil.toYellowFir(MainActivity.this);
                });
                break;
        }
    }

    /**
     * 同步数据
     */
    private void syncTranData() {
        // The current train type is compared with the last requested vehicle type, ignoring case;
        // the student info and config version queries run on every call.
        if (!UserInfoPrefs.getInstance().getCurrUserTrainType().toString().equalsIgnoreCase(UserInfoPrefs.getInstance().getLastRequestVehType())) {
            initSyncState();
        }
        New_ServerApi.queryStudentInfo();
        New_ServerApi.checkConfigVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full sync is retried on each resume until DataSyncUtil sets the flag to true.
        if (!DataSyncUtil.sIsSyncAllDataOK) {
            DataSyncUtil.syncAllData();
        }
        if (mSkipNextRecommendDialog) {
            mSkipNextRecommendDialog = false;
        } else if (sShowRecommendDialog) {
            sShowRecommendDialog = false;
        }
        // Strict-time mode holds only when the school's isstricttime value is exactly 1.
        App.isOnVideoStudy = UserInfoPrefs.getInstance().getJP3SchoolInfo().getIsstricttime() == 1;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus drops its reference to this activity.
        EventManager.unregister(this);
    }

    public void refreshTimeingUI() {
        updateTimingUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001: result -10 refreshes the home page's study privilege, -11 fetches today's
        // task list; other result codes do nothing.
        if (requestCode == 1001) {
            if (resultCode == -10) {
                HomeFragment4.getInstance().refreshStudyPrivilege();
            } else if (resultCode == -11) {
                getTodayCurrentTask();
            }
        } else if (requestCode == 6001) {
            // Joins the default update folder and the name saved in onNewVersion; the install
            // starts only if a file exists at that path.
            String patch = UpdateHelper.getDefaultPath(this) + File.separator + apkLocalName;
            File file = new File(patch);
            if (file.exists()) {
                ApkHelper.install(this, patch);
            }

        }
    }

    public static boolean isReLoadTheoryActivation = false;

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t then another at t+1500 ms finishes every activity; at t+2500
            // ms the toast shows again and the time resets.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtil.getInstance().finishAllActivity();
            }
            // Returning true consumes the back press, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initSyncState() {
    }


    private String apkLocalName;

    private void showUpdate(Message message) {
        // The last argument is true only when update_type is 0.
        UpdateHelper.showUpdate(this, message.getMsg_url(), message.getMsg_content(),
                message.getVersion(), message.getTime(), message.getUpdate_type() == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAppEvent(UpdateAppEvent updateAppEvent) {
        Message message = updateAppEvent.message;
        // Prompts only when the pushed version is greater than the installed version code.
        if (message.getVersion() > AppUtil.getAppVersionCode(this)) {
            showUpdate(message);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoTimingRelatedDialogEvent(final NoTimingRelatedDialogEvent noTimingRelatedDialogEvent) {
        if (sShowRecommendDialog) {
            sShowRecommendDialog = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncTrainDataEvent(SyncTrainDataEvent event) {
        // Reruns the startup sync, including the train-type comparison.
        syncTranData();
    }

    // 选中的科目，-1 表示未选择
    private int chooseSubject = -1;

    private void showExamSubjectDialog() {
        ChooseExamSubjectDialog examSubjectDialog = new ChooseExamSubjectDialog(this);
        examSubjectDialog.setOnClickChooseListener(subject -> {
            // The click only records the subject; the time dialog opens when this dialog is
            // dismissed.
            chooseSubject = subject;
        });
        examSubjectDialog.setOnDismissListener(dialog -> {
            // A subject above 0 means one was picked before dismissal; -1 opens nothing.
            if (chooseSubject > 0) showExamTimeDialog(chooseSubject);
        });
        if (!examSubjectDialog.isShowing()) {
            examSubjectDialog.show();
            // show returns at once, so this reset happens before any choice can be clicked.
            chooseSubject = -1;
        }
    }

    private void showExamTimeDialog(int subject) {
        // Cleared on entry so an old subject choice cannot open another time dialog later.
        chooseSubject = -1;
        ChooseExamTimeDialog examTimeDialog = new ChooseExamTimeDialog(this, subject);
        examTimeDialog.setOnClickChooseListener(new ChooseExamTimeDialog.OnClickChooseListener() {
            @Override
            public void chooseClick(PrepareExamTime examTime, int subject) {

                // The toast shows before the upload; a failure adds a second toast.
                ToastUtil.showToast(MainActivity.this, "备考成功");

                final PrepareExamEntity prepareExamEntity = new PrepareExamEntity();
                // mark is 1 when theory activation is set, otherwise 2.
                prepareExamEntity.mark = UserInfoPrefs.getInstance().getTheoryActivation() ? 1 : 2;
                prepareExamEntity.subject = subject;
                prepareExamEntity.vehicle = UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
                prepareExamEntity.start_time = examTime.startTime;
                prepareExamEntity.end_time = examTime.endTime;

                ServerApi.createPrepareExam(prepareExamEntity, new ApiExceptionSubscriber<PrepareExamIdResponse>() {
                    @Override
                    protected void onError(ApiException ex) {
                        Log.e(TAG, "创建备考信息异常ex：" + ex.message_);
                        ToastUtil.showToast(MainActivity.this, "备考信息数据上传失败");
                    }

                    @Override
                    public void onNext(PrepareExamIdResponse id) {
                        if (id != null) Log.e(TAG, "创建备考信息成功：" + id.id);
                        // Saved locally with status 1 and the server id, or an empty id on a null
                        // reply; an empty id later makes changePrepareExamState delete the row
                        // instead of calling the server.
                        DaoManager.getInstance().replacePrepareExamMsgById(prepareExamEntity,
                                id == null ? "" : id.id, 1);
                    }
                });
            }

            @Override
            public void onBack() {
                // Going back from the time choice reopens the subject choice.
                showExamSubjectDialog();
            }
        });
        if (!examTimeDialog.isShowing()) {
            examTimeDialog.show();
        }
    }

    private void changePrepareExamState(final PrepareExamMessage message, int state) {
        // With no server id the booking exists only locally, so it is deleted and the server is
        // not called.
        if (TextUtils.isEmpty(message.getId())) {
            App.getDaoSession().getPrepareExamMessageDao().delete(message);
            return;
        }
        ServerApi.changePrepareExamState(message.getId(), state, new SimpleErrorSubscriber<RequestEmptyValue>() {
            @Override
            public void onNext(RequestEmptyValue requestEmptyValue) {
                // 服务端更新成功，再更新本地
                message.setExam_status(state);
                DaoManager.getInstance().savePrepareExamMsgByService(message);
            }
        });
    }

    private void getTodayCurrentTask() {
        ServerApi.getCurrentTask(new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {
            @Override
            protected void onError(ApiException ex) {
                Log.e(TAG, "获取任务失败：" + ex.message_);
            }

            @Override
            public void onNext(List<SubTaskTypeDetails> subTaskTypeDetails) {
                // An empty or null reply keeps the old list.
                if (subTaskTypeDetails != null && subTaskTypeDetails.size() > 0) {
                    subTaskTypeDetailsList.clear();
                    Log.e(TAG, "获取任务详细：" + subTaskTypeDetails.toString());
                    subTaskTypeDetailsList.addAll(subTaskTypeDetails);
                    HomeFragment4.getInstance().refreshStudyPrivilege();
                }

            }
        });
    }

}
