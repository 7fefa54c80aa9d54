/*
 * Runs the settings screen: onCreate wires each button found in initView to the onClick switch,
 * and onResume re-reads the train type and cache size so they are current after returning from any
 * screen opened here. onClick either opens a sub-screen or starts a flow: cache clearing behind a
 * confirmation, a throttled data sync that fetches and stores the student document when it is
 * absent and then refreshes training state, a logout that clears local session data whatever the
 * server answers, and a two-step exam preparation picker. The picker passes the chosen subject
 * from the subject dialog to the time dialog through the chooseSubject field.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.data.RequestEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.DataCleanManager;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.LicenseType;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.init.entity.PrepareExamEntity;
import com.zalvino.student.init.entity.PrepareExamIdResponse;
import com.zalvino.student.init.entity.PrepareExamMessage;
import com.zalvino.student.init.entity.PrepareExamTime;
import com.zalvino.student.init.view.ChooseExamSubjectDialog;
import com.zalvino.student.init.view.ChooseExamTimeDialog;
import com.zalvino.student.login.utils.LoginHelper;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.new_ui.bean.StudentDocument;
import com.zalvino.student.new_ui.login.activity.LoginPswActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last accepted sync tap; 0 lets the first tap through.
     */
    long lastSyncTime = 0;
    private TextView tv_current_train_type;
    private TextView tv_cache_size;
    private View lay_timing_related;
    /**
     * Subject picked in the subject dialog; -1 means no pick, and only values above 0 open the
     * time dialog on dismiss.
     */
    private int chooseSubject = -1;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume rather than in onCreate, so the labels pick up changes made in the
        // sub-screens opened from here.
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        findViewById(R.id.btn_change_train_type).setOnClickListener(this);
        findViewById(R.id.btn_sound_setting).setOnClickListener(this);
        findViewById(R.id.btn_notify_setting).setOnClickListener(this);
        findViewById(R.id.btn_clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_train_sync).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.btn_exam_choose).setOnClickListener(this);

        tv_current_train_type = (TextView) findViewById(R.id.tv_current_train_type);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        lay_timing_related = findViewById(R.id.lay_timing_related);

        UserInfoPrefs.getInstance().getTheoryActivation();
    }

    private void initData() {
        TextViewUtils.setTextOrEmpty(tv_current_train_type, UserInfoPrefs.getInstance().getCurrUserTrainType().toString());
        TextViewUtils.setTextOrEmpty(tv_cache_size, DataCleanManager.getInternalCache(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_change_password:
                ChangePasswordActivity.intentTo(this);
                break;
            case R.id.btn_change_train_type:
                ChangeTrainTypeActivity.intentTo(this);
                break;
            case R.id.btn_sound_setting:
                SoundSettingsActivity.intentTo(this);
                break;
            case R.id.btn_notify_setting:
                NotificationSettingsActivity.intentTo(this);
                break;
            case R.id.btn_clear_cache:
                WarnDialog.showSimpleMessage(SettingsActivity.this, "你确定要清除缓存吗？", "确定", "取消", (dialog, which) -> {
                    // The label is refreshed only when cleaning reports success; on failure the
                    // old size stays and a failure toast is shown.
                    if (DataCleanManager.cleanInternalCache(this)) {
                        tv_cache_size.setText(DataCleanManager.getInternalCache(this));
                        ToastUtil.showToast(this, "缓存清除成功");
                    } else {
                        ToastUtil.showToast(this, "缓存清除失败");
                    }
                });
                break;
            case R.id.btn_exam_choose:
                showExamSubjectDialog();
                break;
            case R.id.btn_feedback:
                FeedbackActivity.intentTo(this);
                break;
            case R.id.btn_logout:
                // Logout is refused while the ClassHourUtil heartbeat loop is running; the user
                // must stop timing first, and no dialog appears.
                if (ClassHourUtil.isHeartbeatLooping()) {
                    ToastUtil.showToast(this,"请先结束计时");
                    return;
                }
                onLogout();
                break;
            case R.id.btn_train_sync: {
                // Throttle of 30 * 1000 = 30000 ms measured from the last accepted tap: a tap at
                // 10 s followed by one at 35 s gives 25000 < 30000, so the second tap is rejected
                // with a toast.
                if (System.currentTimeMillis() - lastSyncTime < 30 * 1000) {
                    ToastUtil.showToast(this, "您的操作太频繁了，请稍后再来吧~");
                    return;
                }
                // Stamped before the dialog appears, so even choosing to give up in the dialog
                // starts a new 30-second window.
                lastSyncTime = System.currentTimeMillis();

                WarnDialog.showSimpleMessage(this, "本次操作会同步计时平台基本资料，不影响任何学时记录，确认是否继续？", "继续", "放弃", (dialog, which) -> {
                    // Without a stored student document the server is queried first and the result
                    // is saved before the training state refresh; with one, the refresh runs
                    // directly.
                    if (UserInfoPrefs.getInstance().getUserDocument() == null) {
                        New_ServerApi.queryStudentInfo(new OnResult<StudentDocument>() {
                            @Override
                            public void onSuccess(StudentDocument result) {
                                New_ServerApi.querySchoolInfo();
                                // The document is kept as JSON in the prefs, the job-training flag
                                // is true only when getIsTrainJob() returns exactly 1, and the
                                // train type is parsed from its text.
                                UserInfoPrefs.getInstance().setUserDocument(new Gson().toJson(result));
                                UserInfoPrefs.getInstance().saveIsjobtrain(result.getIsTrainJob() == 1);
                                UserInfoPrefs.getInstance().saveCurrUserTrainType(LicenseType.fromText(result.getTrainType()));
                                refreshTrainingState();
                            }

                            @Override
                            public void onError(@NotNull ApiException e) {
                                // Every error ends in the same toast; error code 9 also posts an
                                // EventAction carrying 43 first.
                                if (e.code == 9) {
                                    EventBus.getDefault().post(new EventAction<>(43));
                                }
                                ToastUtil.showToast(SettingsActivity.this, "系统尚未录入学员资料！");
                            }
                        });
                    } else {
                        refreshTrainingState();
                    }
                });
                break;
            }
        }
    }

    /**
     * Chains two server calls: it asks for theory activation and stops with a toast when the
     * stored flag is false. Otherwise it loads the config with true as the last argument, then
     * posts an EventAction carrying 25 and shows a toast whose text depends on the stored
     * open-training flag.
     */
    public void refreshTrainingState() {
        New_ServerApi.queryTheoryActivation(() -> {
            if (!UserInfoPrefs.getInstance().getTheoryActivation()) {
                ToastUtil.showToast(this, "没有理论计时权限!");
                return;
            }
            New_ServerApi.loadConfig(() -> {
                EventBus.getDefault().post(new EventAction<>(25));
                boolean OpenTraining = UserInfoPrefs.getInstance().getOpenTraining();
                String content = OpenTraining ? "资料同步成功,请在首页右上角进入计时培训" : "驾校禁止培训!!";
                ToastUtil.showToast(this, content);
            }, true);
        });
    }

    /**
     * After confirmation the server logout is attempted, and the success and error callbacks run
     * the same local steps, so a failed request still signs the user out locally.
     */
    private void onLogout() {
        WarnDialog.showSimpleMessage(this, "你确定要退出登录吗？", "确定退出", "取消", (dialog, which) -> {

            New_ServerApi.logout(new OnResult<String>() {

                @Override
                public void onSuccess(String result) {
                    LoginHelper.logout();
                    // Order of local steps: call LoginHelper.logout, finish MainActivity if it was
                    // created, clear cached user data, open the password login screen, post an
                    // EventAction carrying 42, then close this screen.
                    AppMaintenance.finishIfCreated(MainActivity.class.getName());
                    UserInfoPrefs.getInstance().clearAllCacheData();
                    LoginPswActivity.Companion.start(SettingsActivity.this);
                    EventBus.getDefault().post(new EventAction<>(42));
                    finish();
                }

                @Override
                public void onError(@NotNull ApiException e) {
                    LoginHelper.logout();
                    AppMaintenance.finishIfCreated(MainActivity.class.getName());
                    UserInfoPrefs.getInstance().clearAllCacheData();
                    LoginPswActivity.Companion.start(SettingsActivity.this);
                    EventBus.getDefault().post(new EventAction<>(42));
                    finish();
                }
            });
        });
    }

    /**
     * Each call builds a new subject dialog. The click listener only records the subject, and the
     * time dialog opens from the dismiss listener, so it appears after the subject dialog has
     * closed and only for a subject above 0.
     */
    private void showExamSubjectDialog() {
        ChooseExamSubjectDialog chooseExamSubjectDialog = new ChooseExamSubjectDialog(SettingsActivity.this);
        chooseExamSubjectDialog.setOnClickChooseListener(subject -> {
            chooseSubject = subject;
        });
        chooseExamSubjectDialog.setOnDismissListener(dialog -> {
            if (chooseSubject > 0) {
                showExamTimeDialog(chooseSubject);
            }
        });
        if (!chooseExamSubjectDialog.isShowing()) {
            chooseExamSubjectDialog.show();
            // Reset after show so a pick stored by an earlier dialog cannot carry over; dismissing
            // without a pick leaves -1 and opens nothing.
            chooseSubject = -1;
        }
    }

    private void showExamTimeDialog(int subject) {
        // Clears the pick once it is used, so the stored subject opens the time dialog only once.
        chooseSubject = -1;
        ChooseExamTimeDialog chooseExamTimeDialog = new ChooseExamTimeDialog(SettingsActivity.this, subject);
        chooseExamTimeDialog.setOnClickChooseListener(new ChooseExamTimeDialog.OnClickChooseListener() {
            @Override
            public void chooseClick(PrepareExamTime examTime, int mSubject) {
                // The success toast is shown before the server request, so a failure toast can
                // follow it if creation fails.
                ToastUtil.showToast(SettingsActivity.this, "备考成功");

                PrepareExamEntity prepareExamEntity = new PrepareExamEntity();
                // mark is 1 when theory activation is stored as true and 2 otherwise; vehicle is
                // the current train type's text, and the times come from the chosen
                // PrepareExamTime.
                prepareExamEntity.mark = UserInfoPrefs.getInstance().getTheoryActivation() ? 1 : 2;
                prepareExamEntity.subject = mSubject;
                prepareExamEntity.vehicle = UserInfoPrefs.getInstance().getCurrUserTrainType().toString();
                prepareExamEntity.start_time = examTime.startTime;
                prepareExamEntity.end_time = examTime.endTime;

                ServerApi.createPrepareExam(prepareExamEntity, new ApiExceptionSubscriber<PrepareExamIdResponse>() {
                    @Override
                    protected void onError(ApiException e) {
                        // A creation failure only logs and shows a toast; nothing is written to
                        // the local database in that case.
                        Log.e("SettingsActivity", "创建备考信息异常ex：" + e.message_);
                        ToastUtil.showToast(SettingsActivity.this, "备考信息更新失败，请重试");
                    }

                    @Override
                    public void onNext(PrepareExamIdResponse examIdResponse) {
                        if (examIdResponse != null) {
                            Log.e("SettingsActivity", "创建备考信息成功：" + examIdResponse.id);
                        }
                        // The local record is replaced even when the response is null, using an
                        // empty id in that case and 1 as the last argument.
                        DaoManager.getInstance().replacePrepareExamMsgById(prepareExamEntity, examIdResponse == null ? "" : examIdResponse.id, 1);

                        // Looks at the other subject's record: choosing subject 1 reads subject 4,
                        // and any other choice, such as 4, reads subject 1.
                        int currentSubject = mSubject == 1 ? 4 : 1;
                        PrepareExamMessage prepareExamMessage = DaoManager.getInstance().getPrepareExamMsg(currentSubject);
                        // Only a record whose status is neither 0 nor 2 is moved to state 4.
                        if (prepareExamMessage.getExam_status() != 0
                                && prepareExamMessage.getExam_status() != 2) {
                            changePrepareExamState(prepareExamMessage, 4);
                        }
                    }
                });
            }

            @Override
            public void onBack() {
                // Going back from the time dialog reopens the subject dialog, which starts the
                // picker again.
                showExamSubjectDialog();
            }
        });
        if (!chooseExamTimeDialog.isShowing()) {
            chooseExamTimeDialog.show();
        }
    }

    /**
     * Writes the new state into the message and saves it locally first, then sends the same id and
     * state to the server. Errors go to SimpleErrorSubscriber's own handling, and success needs no
     * further step here.
     */
    private void changePrepareExamState(PrepareExamMessage prepareExamMessage, int state) {
        prepareExamMessage.setExam_status(state);
        DaoManager.getInstance().savePrepareExamMsgByService(prepareExamMessage);
        ServerApi.changePrepareExamState(prepareExamMessage.getId(), state, new SimpleErrorSubscriber<RequestEmptyValue>() {
            @Override
            public void onNext(RequestEmptyValue RequestEmptyValue) {

            }
        });
    }

}
