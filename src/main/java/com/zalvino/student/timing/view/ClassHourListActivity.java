/*
 * Shows the learner's class-hour progress for four subjects and lists unfinished local class hours
 * whose training photos need handling. It also uploads finished hours, showing a dialog whose
 * progress is simulated. onCreate registers for events, builds the views and schedules an upload
 * one second later; every onResume calls getStudyInfo, which fills the four subject rows from the
 * server totals and then rebuilds the unfinished list from local data. An upload button shows
 * UploadingDialog, which ProgressForwardHandler advances in random steps until
 * UploadClassHourEvent arrives on the main thread to finish or dismiss it. mUploadingDialog is
 * shared by these paths and is read and written under the ClassHourListActivity.class lock.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.misc.view.JourneyActivity;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.HourRecordTotal;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ClassHourListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes three floats printed with two decimals, and the learned value is wrapped in a font tag
     * for Html.fromHtml; for example limit 16, learned 10.5 and remaining 5.5 render as 16.00,
     * 10.50 and 5.50.
     */
    private static final String CLASSHOUR_TEXT_FORMAT = "您共需%.2f学时，当前已学<font color=\"#6156F4\">%.2f</font>学时，还差%.2f学时";
    private static final String UPLOAD_CLASSHOUR_TEXT_FORMAT = "您还有<font color=\"#FB4640\">%d</font>分钟学时未上传";
    /**
     * Set true in onCreate and false in onDestroy; being static, it is one flag shared by every
     * instance of this screen.
     */
    public static boolean sIsShowing = false;//当前页面是否正在显示

    /**
     * Plain starter that opens this screen with no extras or flags.
     */
    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, ClassHourListActivity.class));
    }

    /**
     * Rows numbered 1 to 4 in these view fields are filled from result indexes 0 to 3 in
     * handleStudyInfo.
     */
    private TextView tv_class_hour_subject_1;
    private TextView tv_class_hour_subject_2;
    private TextView tv_class_hour_subject_3;
    private TextView tv_class_hour_subject_4;
    private TextView tv_not_uploaded_classhour_subject_1;
    private TextView tv_not_uploaded_classhour_subject_2;
    private TextView tv_not_uploaded_classhour_subject_3;
    private TextView tv_not_uploaded_classhour_subject_4;

    private View lay_upload_subject_1;
    private View lay_upload_subject_2;
    private View lay_upload_subject_3;
    private View lay_upload_subject_4;
    private LinearLayout ll_subject_1, ll_subject_2, ll_subject_3, ll_subject_4;
    /**
     * Each bar is scaled by 100, so hours are shown at a resolution of one hundredth.
     */
    private ProgressBar pb_subject_1, pb_subject_2, pb_subject_3, pb_subject_4;
    private RecyclerView rv_class_hour_unfinished_info;
    /**
     * The adapter reads mUnfinishedclassHours directly, so any change to that list must be
     * followed by a notify call.
     */
    private InfoListAdapter mAdapter = new InfoListAdapter();
    /**
     * Non-null only from an upload click until the dialog is dismissed; each read or write of this
     * field is done under the ClassHourListActivity.class lock.
     */
    private UploadingDialog mUploadingDialog;

    private ProgressForwardHandler mProgressForwardHandler;
    /**
     * The only message ProgressForwardHandler acts on; removing it stops the simulated progress.
     */
    private static final int MSG_ON_PROGRESS_FORWARD = 1;

    /**
     * Supplies the random start value, step sizes and tick delays of the simulated upload
     * progress.
     */
    private Random mRandom = new Random();
    private ViewGroup container;
    /**
     * Backing list for InfoListAdapter, refilled in place by updateUIWithLocalData.
     */
    private List<ClassHour> mUnfinishedclassHours = new ArrayList<>();
    private AdvertisementUtils advertisementUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_hour_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // Registration lets UploadClassHourEvent reach this instance; onDestroy unregisters it.
        EventManager.register(this);
        sIsShowing = true;

        mProgressForwardHandler = new ProgressForwardHandler(this);

        initView();

        // This automatic upload runs without a progress dialog, so its Success event only shows a
        // toast when the last upload count is above zero. The Handler is created on the main
        // thread, so the callback also runs there.
        new Handler().postDelayed(() -> ClassHourUtil.uploadAllFinishededClassHours(ClassHourListActivity.this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including the return from face recognition started with
        // TimingController's request code.
        getStudyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance registered in onCreate, so no upload events reach a destroyed
        // screen.
        EventManager.unregister(this);
        sIsShowing = false;

        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }

    }

    private void initView() {
        // The dev-only section is hidden if the layout contains it, and is skipped otherwise.
        View layForDev = findViewById(R.id.lay_for_dev);
        if (layForDev != null) {
            layForDev.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_why).setOnClickListener(this);
        tv_class_hour_subject_1 = (TextView) findViewById(R.id.tv_class_hour_subject_1);
        tv_class_hour_subject_2 = (TextView) findViewById(R.id.tv_class_hour_subject_2);
        tv_class_hour_subject_3 = (TextView) findViewById(R.id.tv_class_hour_subject_3);
        tv_class_hour_subject_4 = (TextView) findViewById(R.id.tv_class_hour_subject_4);

        tv_not_uploaded_classhour_subject_1 = (TextView) findViewById(R.id.tv_not_uploaded_classhour_subject_1);
        tv_not_uploaded_classhour_subject_2 = (TextView) findViewById(R.id.tv_not_uploaded_classhour_subject_2);
        tv_not_uploaded_classhour_subject_3 = (TextView) findViewById(R.id.tv_not_uploaded_classhour_subject_3);
        tv_not_uploaded_classhour_subject_4 = (TextView) findViewById(R.id.tv_not_uploaded_classhour_subject_4);

        lay_upload_subject_1 = findViewById(R.id.lay_upload_subject_1);
        lay_upload_subject_2 = findViewById(R.id.lay_upload_subject_2);
        lay_upload_subject_3 = findViewById(R.id.lay_upload_subject_3);
        lay_upload_subject_4 = findViewById(R.id.lay_upload_subject_4);

        findViewById(R.id.btn_upload_subject_1).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_2).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_3).setOnClickListener(this);
        findViewById(R.id.btn_upload_subject_4).setOnClickListener(this);
        pb_subject_1 = (ProgressBar) findViewById(R.id.pb_subject_1);
        pb_subject_2 = (ProgressBar) findViewById(R.id.pb_subject_2);
        pb_subject_3 = (ProgressBar) findViewById(R.id.pb_subject_3);
        pb_subject_4 = (ProgressBar) findViewById(R.id.pb_subject_4);

        findViewById(R.id.ll_subject_1).setOnClickListener(this);
        findViewById(R.id.ll_subject_2).setOnClickListener(this);
        findViewById(R.id.ll_subject_3).setOnClickListener(this);
        findViewById(R.id.ll_subject_4).setOnClickListener(this);

        rv_class_hour_unfinished_info = (RecyclerView) findViewById(R.id.rv_class_hour_unfinished_info);
        rv_class_hour_unfinished_info.setAdapter(mAdapter);

        container = (ViewGroup) findViewById(R.id.container);
        // The ad helper is created only once and is released in onDestroy.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(ClassHourListActivity.this, container);
        }
        advertisementUtils.loadAd();
    }

    @Override
    protected void updateTimingUI() {
        super.updateTimingUI();
        if (ClassHourUtil.isHeartbeatLooping()) {
            rv_class_hour_unfinished_info.setVisibility(View.GONE);
        } else {
            rv_class_hour_unfinished_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 利用本地数据更新UI
     */
    private void updateUIWithLocalData() {
        // Cleared before refilling so that repeated refreshes from onResume and after uploads do
        // not duplicate entries.
        mUnfinishedclassHours.clear();
        mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours());

        if (ClassHourUtil.isHeartbeatLooping()) {
            //正在计时时，不显示最近的一条未完结的课时
            ClassHour classHour = null;
            // Picks the hour with the largest studyBeginTime, and on a tie the first one found
            // wins; begin times 100, 300 and 200 select the one at 300. On an empty list classHour
            // stays null, and removing null leaves the list unchanged.
            for (ClassHour temp : mUnfinishedclassHours) {
                if (classHour == null || temp.studyBeginTime > classHour.studyBeginTime) {
                    classHour = temp;
                }
            }
            mUnfinishedclassHours.remove(classHour);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 计算学时的分钟数
     */
    private int calculateClassTimeMinutes(ClassHour classHour) {
        // Returns heartBeatTime truncated to an int, and the list text labels it as minutes; for
        // example 42.9 gives 42.
        return (int) classHour.heartBeatTime;
    }

    /**
     * 获取当前各科目的累计时长
     */
    private void getStudyInfo() {
        // Both callbacks rebuild the local list, so unfinished hours still show when the request
        // fails; on error the subject rows keep their previous text.
        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {
            @Override
            public void onError(@NotNull ApiException apiException) {
                ToastUtil.showToast(ClassHourListActivity.this, apiException.message_);
                updateUIWithLocalData();
            }

            @Override
            public void onSuccess(List<HourRecordTotal> hourRecordTotals) {
                handleStudyInfo(hourRecordTotals);
                updateUIWithLocalData();
            }
        });
    }

    private void handleStudyInfo(List<HourRecordTotal> result) {
        // Needs at least four totals in subject order, so a shorter or null result leaves all rows
        // unchanged and any extra entries are ignored.
        if (result == null || result.size() < 4) {
            return;
        }

        HourLimit hourLimit = UserInfoPrefs.getInstance().getHourLimit();

        // A negative remaining value is shown as 0; for example limit 16 and valid 17.25 give
        // -1.25, which is displayed as 0.00.
        float subject_1_h = hourLimit.getPart1_limit() - result.get(0).validPeriodHour();
        tv_class_hour_subject_1.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                hourLimit.getPart1_limit(), result.get(0).validPeriodHour(), subject_1_h < 0 ? 0 : subject_1_h)));
        // The cast applies to the limit before multiplying, so a limit of 16.5 gives a max of
        // 1600. The secondary progress casts after multiplying, so 10.57 valid hours gives 1057.
        pb_subject_1.setMax((int) hourLimit.getPart1_limit() * 100);
        pb_subject_1.setSecondaryProgress((int) (result.get(0).validPeriodHour() * 100));

        float subject_2_h = hourLimit.getPart2_limit() - result.get(1).validPeriodHour();
        tv_class_hour_subject_2.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                hourLimit.getPart2_limit(), result.get(1).validPeriodHour(), subject_2_h < 0 ? 0 : subject_2_h)));
        pb_subject_2.setMax((int) hourLimit.getPart2_limit() * 100);
        pb_subject_2.setSecondaryProgress((int) (result.get(1).validPeriodHour() * 100));

        float subject_3_h = hourLimit.getPart3_limit() - result.get(2).validPeriodHour();
        tv_class_hour_subject_3.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                hourLimit.getPart3_limit(), result.get(2).validPeriodHour(), subject_3_h < 0 ? 0 : subject_3_h)));
        pb_subject_3.setMax((int) hourLimit.getPart3_limit() * 100);
        pb_subject_3.setSecondaryProgress((int) (result.get(2).validPeriodHour() * 100));

        float subject_4_h = hourLimit.getPart4_limit() - result.get(3).validPeriodHour();
        tv_class_hour_subject_4.setText(Html.fromHtml(String.format(Locale.CHINA, CLASSHOUR_TEXT_FORMAT,
                hourLimit.getPart4_limit(), result.get(3).validPeriodHour(), subject_4_h < 0 ? 0 : subject_4_h)));
        pb_subject_4.setMax((int) hourLimit.getPart4_limit() * 100);
        pb_subject_4.setSecondaryProgress((int) (result.get(3).validPeriodHour() * 100));
    }

    /**
     * Starts the upload without a dialog; its result comes back through UploadClassHourEvent.
     */
    public void onClickUpload(View view) {
        ClassHourUtil.uploadAllFinishededClassHours(this);
    }

    /**
     * After confirmation, every row in the ClassHour DAO is deleted; the list on screen is rebuilt
     * only by a later getStudyInfo.
     */
    public void onClickClearClassHour(View view) {
        WarnDialog.showSimpleMessage(this, "去掉删除所有学时", "确定", "取消", (dialog, which) -> {
            App.getDaoSession().getClassHourDao().deleteAll();
            ToastUtil.showToast(this, "删除所有学时完成");
        });
    }


    @Override
    public void onClick(View v) {
        // The four upload buttons share one path, and the four subject rows pass subject numbers 1
        // to 4 to JourneyActivity.
        switch (v.getId()) {
            case R.id.tv_why:
                JourneyActivity.intentTo(this);
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_upload_subject_1: //上传所有已完成的学时
            case R.id.btn_upload_subject_2:
            case R.id.btn_upload_subject_3:
            case R.id.btn_upload_subject_4:
                synchronized (ClassHourListActivity.class) {
                    // A new dialog replaces any reference already held; its listeners below keep
                    // the handler ticks tied to its lifetime.
                    mUploadingDialog = new UploadingDialog(this);
                }
                mUploadingDialog.setOnShowListener(dialog -> {
                    // Progress starts at 1 to 5, and the first tick is scheduled 301 to 1300 ms
                    // later.
                    mUploadingDialog.setProgress(mRandom.nextInt(5) + 1);
                    mProgressForwardHandler.sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mRandom.nextInt(1000) + 301);
                });
                // Stops pending ticks and clears the field, so a later event or tick finds no
                // dialog.
                mUploadingDialog.setOnDismissListener(dialog -> {
                    synchronized (ClassHourListActivity.class) {
                        mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);
                        mUploadingDialog = null;
                    }
                });
                mUploadingDialog.show();
                // The dialog is shown before the upload starts, so the Success or Fail event
                // always finds it set unless it has already been dismissed.
                ClassHourUtil.uploadAllFinishededClassHours(this);
                break;
            case R.id.ll_subject_1:
                JourneyActivity.intentTo(this, 1);  // 公共基础部分
                break;
            case R.id.ll_subject_2:
                JourneyActivity.intentTo(this, 2);  //科目二
                break;
            case R.id.ll_subject_3:
                JourneyActivity.intentTo(this, 3);  //科目三
                break;
            case R.id.ll_subject_4:
                JourneyActivity.intentTo(this, 4);  //科目四
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadClassHourEvent(UploadClassHourEvent event) {
        switch (event.eventType) {
            case Success:
                // Stops the ticks before the jump to 100; this matters because the replacement
                // dismiss listener below no longer removes messages.
                mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);
                // A value of -1 means no dialog was open, so no delayed dismiss is scheduled.
                long delay = -1;
                synchronized (ClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        delay = (100 - mUploadingDialog.getProgress()) * 30;
                        mUploadingDialog.setProgress(100);
                        // Replacing the listener makes the success toast and dialog appear only
                        // after the progress dialog closes.
                        mUploadingDialog.setOnDismissListener(dialog -> {
                            synchronized (ClassHourListActivity.class) {
                                mUploadingDialog = null;
                            }
                            ToastUtil.showToast(ClassHourListActivity.this, "上传学时成功");
                            //进度框关闭后弹窗提示上传成功
                            StudyDialogHelper.showUploadClassHourSuccessDialog(ClassHourListActivity.this);
                        });
                    } else {
                        // Without a dialog, as with the automatic upload from onCreate, the toast
                        // appears only if the last upload sent at least one hour.
                        if (ClassHourUtil.sLastUploadAllFinishededClassHoursCount > 0) {
                            ToastUtil.showToast(ClassHourListActivity.this, "上传学时成功");
                        }
                    }
                }
                if (delay >= 0) {
                    mProgressForwardHandler.postDelayed(() -> {
                        // Checked again under the lock because the dialog may have been dismissed
                        // during the delay.
                        synchronized (ClassHourListActivity.class) {
                            if (mUploadingDialog != null) {
                                mUploadingDialog.dismiss();
                            }
                        }
                    }, delay);
                }
                //上传学时成功，重新获取服务器学时
                getStudyInfo();
                break;
            case Fail:
                //取消进度条，弹窗提示上传失败
                synchronized (ClassHourListActivity.class) {
                    // Dismissal runs the listener set at click time, which stops ticks and clears
                    // the field.
                    if (mUploadingDialog != null) {
                        mUploadingDialog.dismiss();
                    }
                }
                // The retry reruns the upload without a progress dialog, so its result is reported
                // only through toasts and dialogs.
                StudyDialogHelper.showUploadClassHourFailedDialog(this, (dialog, which) ->
                        ClassHourUtil.uploadAllFinishededClassHours(this));
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showToast(ClassHourListActivity.this, event.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * ITEM_VIEW_RESOURCE names the same layout that InfoListAdapter inflates directly.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info;
        private TextView tv_content;

        InfoViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void setData(ClassHour classHour, int position) {
            // If valueOf returns null, the subject name is left out of the message instead of
            // failing.
            Subject subject = Subject.valueOf(classHour.subject);
            TextViewUtils.setTextOrEmpty(tv_content, "你上次" +
                    (subject == null ? "" : subject.getName()) +
                    calculateClassTimeMinutes(classHour) + "分钟培训照片有异常");
            // The listener is set on every bind, so a recycled row opens the class hour it is
            // currently bound to. The result uses TimingController's request code, and onResume
            // refreshes the screen on return.
            itemView.findViewById(R.id.btn_handle).setOnClickListener(v -> {
                Intent intent = FaceRecognitionActivity.actionView(itemView.getContext(), classHour, true, true);
                startActivityForResult(intent, TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END);
            });
        }
    }

    /**
     * Uses a single view type, and each position indexes mUnfinishedclassHours directly.
     */
    public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_class_hour_unfinished_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((InfoViewHolder) holder).setData(mUnfinishedclassHours.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mUnfinishedclassHours.size();
        }

    }

    /**
     * Holds a strong reference to the activity. Its no-argument Handler constructor binds to the
     * looper of the creating thread, which is the main thread since onCreate creates it.
     */
    private static class ProgressForwardHandler extends Handler {

        ClassHourListActivity mActivity;

        public ProgressForwardHandler(ClassHourListActivity activity) {
            super();
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each tick adds 1 to 5 and reschedules itself only while progress is below 90, so
            // progress can stop anywhere from 90 to 94; for example 88 plus 5 gives 93 and the
            // chain ends. A null dialog also ends the chain.
            if (msg.what == MSG_ON_PROGRESS_FORWARD) {
                synchronized (ClassHourListActivity.class) {
                    if (mActivity.mUploadingDialog != null) {
                        int curVal = mActivity.mUploadingDialog.getProgress();
                        if (curVal < 90) {
                            mActivity.mUploadingDialog.setProgress(curVal + 1 + mActivity.mRandom.nextInt(5));
                            sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mActivity.mRandom.nextInt(1000) + 301);
                        }
                    }
                }
            }
        }
    }

}
