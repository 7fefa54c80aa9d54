/*
 * Shows the learner's class-hour totals for four subjects and lists local class-hour records whose
 * training photos need handling. On each resume the activity fetches totals from the server;
 * handleStudyInfo fills each subject's text, progress bar and review tag, and then
 * updateUIWithLocalData rebuilds the local list. If the request fails, only the local list is
 * rebuilt. Finished records are uploaded one second after creation and again from the upload
 * button, and each result comes back as an UploadClassHourEvent on the main thread, which closes
 * or finishes the progress dialog and fetches the totals again. mUploadingDialog is shared by the
 * event handler, its dismiss listener and ProgressForwardHandler, and all of them touch it under
 * the NewClassHourListActivity.class lock.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.camera.view.FaceRecognitionActivity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.UploadClassHourEvent;
import com.zalvino.student.misc.view.JourneyActivityV2;
import com.zalvino.student.new_ui.bean.HourLimit;
import com.zalvino.student.new_ui.bean.HourRecordTotal;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.timing.controller.TimingController;
import com.zalvino.student.timing.db.ClassHour;
import com.zalvino.student.timing.utils.ClassHourUtil;
import com.zalvino.student.timing.utils.StudyDialogHelper;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class NewClassHourListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true in onCreate and to false in onDestroy, so other code can test whether this
     * screen exists.
     */
    public static boolean sIsShowing;

    private TextView tv_time_service_hours_1;
    private TextView tv_total_hours_1;
    private TextView tv_time_service_hours_2;
    private TextView tv_total_hours_2;
    private TextView tv_time_service_hours_3;
    private TextView tv_total_hours_3;
    private TextView tv_time_service_hours_4;
    private TextView tv_total_hours_4;
    private TextView tv_tag;
    private TextView tv_tag2;
    private TextView tv_tag3;
    private TextView tv_tag4;
    /**
     * Hold the reported (province) and pending minutes for subjects 1 to 4, in the format that
     * handleStudyInfo builds.
     */
    private TextView tv_examine_hours_1, tv_un_examine_hours_1, tv_examine_hours_2, tv_un_examine_hours_2, tv_examine_hours_3, tv_un_examine_hours_3,
            tv_examine_hours_4, tv_un_examine_hours_4;
    /**
     * Each bar works in hundredths of an hour: its max is the subject limit times 100 and its
     * secondary progress is the valid hours times 100, so two decimals survive the int conversion.
     */
    private ProgressBar pb_subject_1, pb_subject_2, pb_subject_3, pb_subject_4;
    /**
     * The four ll_examine rows are shown or hidden together by the supervision-time config; the
     * visibility of ll_subject_4 is passed on to the journey screen.
     */
    private LinearLayout ll_examine_1, ll_examine_2, ll_examine_3, ll_examine_4, ll_subject_4;


    private ViewGroup container;
    private AdvertisementUtils advertisementUtils;
    /**
     * Only subjects 2 and 3 show a mileage figure.
     */
    private TextView tv_time_service_mileage_2, tv_time_service_mileage_3;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, NewClassHourListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_hour_list_new);
        StatusBarUtil.setStatusBarColor(NewClassHourListActivity.this, Color.WHITE);
        // Registering here lets the UploadClassHourEvent subscriber receive results from the
        // delayed upload below; onDestroy unregisters it.
        EventManager.register(this);
        sIsShowing = true;
        // UploadClassHourEvent uses this handler without a null check, so it must exist before any
        // upload can report back.
        mProgressForwardHandler = new ProgressForwardHandler(this);
        initView();
        // The upload is delayed one second after the screen is built; its result arrives through
        // UploadClassHourEvent rather than as a return value.
        new Handler().postDelayed(() -> ClassHourUtil.uploadAllFinishededClassHours(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the totals each time the user comes
        // back from the journey or face-recognition screens.
        getStudyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        sIsShowing = false;
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_journey).setOnClickListener(this);
        findViewById(R.id.ll_subject_1).setOnClickListener(this);
        findViewById(R.id.ll_subject_2).setOnClickListener(this);
        findViewById(R.id.ll_subject_3).setOnClickListener(this);
        findViewById(R.id.ll_subject_4).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        ll_subject_4 = findViewById(R.id.ll_subject_4);
        tv_time_service_hours_1 = findViewById(R.id.tv_time_service_hours_1);
        tv_time_service_hours_2 = findViewById(R.id.tv_time_service_hours_2);
        tv_time_service_hours_3 = findViewById(R.id.tv_time_service_hours_3);
        tv_time_service_hours_4 = findViewById(R.id.tv_time_service_hours_4);
        tv_total_hours_1 = findViewById(R.id.tv_total_hours_1);
        tv_total_hours_2 = findViewById(R.id.tv_total_hours_2);
        tv_total_hours_3 = findViewById(R.id.tv_total_hours_3);
        tv_total_hours_4 = findViewById(R.id.tv_total_hours_4);
        tv_tag = findViewById(R.id.tv_tag);
        tv_tag2 = findViewById(R.id.tv_tag2);
        tv_tag3 = findViewById(R.id.tv_tag3);
        tv_tag4 = findViewById(R.id.tv_tag4);
        tv_examine_hours_1 = findViewById(R.id.tv_examine_hours_1);
        tv_examine_hours_2 = findViewById(R.id.tv_examine_hours_2);
        tv_examine_hours_3 = findViewById(R.id.tv_examine_hours_3);
        tv_examine_hours_4 = findViewById(R.id.tv_examine_hours_4);
        tv_un_examine_hours_1 = findViewById(R.id.tv_un_examine_hours_1);
        tv_un_examine_hours_2 = findViewById(R.id.tv_un_examine_hours_2);
        tv_un_examine_hours_3 = findViewById(R.id.tv_un_examine_hours_3);
        tv_un_examine_hours_4 = findViewById(R.id.tv_un_examine_hours_4);


        pb_subject_1 = findViewById(R.id.pb_subject_1);
        pb_subject_2 = findViewById(R.id.pb_subject_2);
        pb_subject_3 = findViewById(R.id.pb_subject_3);
        pb_subject_4 = findViewById(R.id.pb_subject_4);


        ll_examine_1 = findViewById(R.id.ll_examine_1);
        ll_examine_2 = findViewById(R.id.ll_examine_2);
        ll_examine_3 = findViewById(R.id.ll_examine_3);
        ll_examine_4 = findViewById(R.id.ll_examine_4);
        tv_time_service_mileage_2 = findViewById(R.id.tv_time_service_mileage_2);
        tv_time_service_mileage_3 = findViewById(R.id.tv_time_service_mileage_3);


        rv_class_hour_unfinished_info = findViewById(R.id.rv_class_hour_unfinished_info);
        // mAdapter is set where it is declared, so it already exists when initView runs from
        // onCreate.
        rv_class_hour_unfinished_info.setAdapter(mAdapter);
        container = findViewById(R.id.container);
        // This call must come after rv_class_hour_unfinished_info is assigned, because the
        // override below uses it.
        updateTimingUI();
    }

    @Override
    protected void updateTimingUI() {
        super.updateTimingUI();
        if (ClassHourUtil.isHeartbeatLooping()) {
            rv_class_hour_unfinished_info.setVisibility(View.GONE);
            lay_timing.setVisibility(View.GONE);
        } else {
            rv_class_hour_unfinished_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter reads mUnfinishedclassHours directly, so the list is cleared and refilled in
     * place and never replaced.
     */
    private InfoListAdapter mAdapter = new InfoListAdapter();
    private Random mRandom = new Random();
    private RecyclerView rv_class_hour_unfinished_info;
    private List<ClassHour> mUnfinishedclassHours = new ArrayList<>();

    /**
     * While timing is running, the record with the latest studyBeginTime is treated as the session
     * in progress and left out of the list. For begin times 100, 250 and 180, the record with 250
     * is removed. On equal maxima the first one found is removed, because the comparison is
     * strict. On an empty list remove(null) changes nothing.
     */
    private void updateUIWithLocalData() {
        //获取所有的本地学时记录；
        mUnfinishedclassHours.clear();
        mUnfinishedclassHours.addAll(ClassHourUtil.getAllUnfinishedClassHours());
        //如果在计时,则移除正在计时的学时记录；
        if (ClassHourUtil.isHeartbeatLooping()) {
            ClassHour maxStudyBeginTimeClassHour = null;
            for (ClassHour classHour : mUnfinishedclassHours) {
                if (maxStudyBeginTimeClassHour == null || classHour.studyBeginTime > maxStudyBeginTimeClassHour.studyBeginTime)
                    maxStudyBeginTimeClassHour = classHour;
            }
            mUnfinishedclassHours.remove(maxStudyBeginTimeClassHour);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A heartBeatTime above 1000 is treated as a millisecond timestamp, and the result is the
     * whole minutes elapsed since studyBeginTime. For example, a begin time of 1,000,000 and a
     * heartbeat of 1,150,000 give 150,000 ms, which is 2 minutes. A heartBeatTime of 1000 or less
     * is returned as the minutes itself, so 45 gives 45.
     */
    private int calculateClassTimeMinutes(ClassHour classHour1) {
        //计算用时分钟
        long classTime = 0;
        if (classHour1.heartBeatTime > 1000) {
            classTime = classHour1.studyBeginTime;
            // Inside this branch heartBeatTime is above 1000, so lastUploadTime is always
            // heartBeatTime.
            long lastUploadTime = classHour1.heartBeatTime > 0 ? classHour1.heartBeatTime : classTime;
            classTime = (lastUploadTime - classHour1.studyBeginTime) / 1000 / 60;
        } else {
            classTime = classHour1.heartBeatTime;
        }
        return (int) classTime;
    }

    /**
     * Set by handleStudyInfo and passed to the journey screen; it stays false until the first
     * successful fetch.
     */
    private boolean isShowSupervisionTime = false;


    /**
     * Both callbacks end in updateUIWithLocalData, so the local records still appear when the
     * server call fails; on success the totals are filled first.
     */
    private void getStudyInfo() {
        New_ServerApi.getStudyInfo(new OnResult<List<HourRecordTotal>>() {

            @Override
            public void onError(@NotNull ApiException e) {
                ToastUtil.showToast(NewClassHourListActivity.this, e.message_);
                //服务器异常时，展示本地学时
                updateUIWithLocalData();
            }

            @Override
            public void onSuccess(List<HourRecordTotal> data) {
                handleStudyInfo(data);
                updateUIWithLocalData();

            }
        });

    }

    /**
     * Expects at least four entries, where index 0 to 3 are subjects 1 to 4; a shorter list throws
     * IndexOutOfBoundsException on the first missing index. Limits come from the stored HourLimit,
     * and progress comes from the server data.
     */
    private void handleStudyInfo(List<HourRecordTotal> data) {
        HourLimit hourlimit = UserInfoPrefs.getInstance().getHourLimit();

        // The pattern "0.##" drops trailing zeros and keeps at most two decimals, so 2.5 shows as
        // "2.5", 3.0 as "3" and 1.236 as "1.24".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        // This produces text such as "150分钟  (2.5学时)": the raw minutes, then the hours in
        // parentheses.
        tv_time_service_hours_1.setText(data.get(0).getValidPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(0).validPeriodHour()) + "学时" + ")");
        tv_total_hours_1.setText("共" + hourlimit.getPart1_limit() + "学时");
        pb_subject_1.setMax((int) (hourlimit.getPart1_limit() * 100));
        // For example, 2.5 valid hours give a secondary progress of 250 against a max of limit ×
        // 100.
        pb_subject_1.setSecondaryProgress((int) (data.get(0).validPeriodHour() * 100));
        tv_examine_hours_1.setText(data.get(0).getProvincePeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(0).provincePeriodHour()) + "学时" + ")");
        tv_un_examine_hours_1.setText(data.get(0).getProvincePendingPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(0).provincePendingPeriodHour()) + "学时" + ")");

        tv_time_service_hours_2.setText(data.get(1).getValidPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(1).validPeriodHour()) + "学时" + ")");
        tv_total_hours_2.setText("共" + hourlimit.getPart2_limit() + "学时");
        pb_subject_2.setMax((int) (hourlimit.getPart2_limit() * 100));
        pb_subject_2.setSecondaryProgress((int) (data.get(1).validPeriodHour() * 100));
        tv_examine_hours_2.setText(data.get(1).getProvincePeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(1).provincePeriodHour()) + "学时" + ")");
        tv_un_examine_hours_2.setText(data.get(1).getProvincePendingPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(1).provincePendingPeriodHour()) + "学时" + ")");
        // The value is shown only when it is positive: it is divided by 1000 and formatted, and
        // zero or a negative value shows as "0公里".
        tv_time_service_mileage_2.setText((data.get(1).getValidMiles() > 0 ? decimalFormat.format(data.get(1).getValidMiles() / 1000) : 0) + "公里");

        tv_time_service_hours_3.setText(data.get(2).getValidPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(2).validPeriodHour()) + "学时" + ")");
        tv_total_hours_3.setText("共" + hourlimit.getPart3_limit() + "学时");
        // Unlike subjects 1 and 2, the limit is cast to int before multiplying, so a limit of 24.5
        // gives a max of 2400 here, not 2450.
        pb_subject_3.setMax(((int) hourlimit.getPart3_limit()) * 100);
        pb_subject_3.setSecondaryProgress((int) (data.get(2).validPeriodHour() * 100));
        tv_examine_hours_3.setText(data.get(2).getProvincePeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(2).provincePeriodHour()) + "学时" + ")");
        tv_un_examine_hours_3.setText(data.get(2).getProvincePendingPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(2).provincePendingPeriodHour()) + "学时" + ")");
        tv_time_service_mileage_3.setText((data.get(2).getValidMiles() > 0 ? decimalFormat.format(data.get(2).getValidMiles() / 1000) : 0) + "公里");

        tv_time_service_hours_4.setText(data.get(3).getValidPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(3).validPeriodHour()) + "学时" + ")");
        tv_total_hours_4.setText("共" + hourlimit.getPart4_limit() + "学时");
        pb_subject_4.setMax(((int) hourlimit.getPart4_limit()) * 100);
        pb_subject_4.setSecondaryProgress((int) (data.get(3).validPeriodHour() * 100));
        tv_examine_hours_4.setText(data.get(3).getProvincePeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(3).provincePeriodHour()) + "学时" + ")");
        tv_un_examine_hours_4.setText(data.get(3).getProvincePendingPeriod() + "分钟" + "  " + "(" + decimalFormat.format(data.get(3).provincePendingPeriodHour()) + "学时" + ")");
        //为2时显示报审时间，否则隐藏
        if (UserInfoPrefs.getInstance().getHourShowConfig().getIssupervisiontime() == 2) {
            // The flag is also stored so that the journey screen opens with the same setting.
            isShowSupervisionTime = true;
            ll_examine_1.setVisibility(View.VISIBLE);
            ll_examine_2.setVisibility(View.VISIBLE);
            ll_examine_3.setVisibility(View.VISIBLE);
            ll_examine_4.setVisibility(View.VISIBLE);
        } else {
            isShowSupervisionTime = false;
            ll_examine_1.setVisibility(View.GONE);
            ll_examine_2.setVisibility(View.GONE);
            ll_examine_3.setVisibility(View.GONE);
            ll_examine_4.setVisibility(View.GONE);
        }
        // Text, colour and background all come from the same status; 3 is the only value with its
        // own look, and every other value gets the blue "未报审" style.
        tv_tag.setText(getReviewStateTex(data.get(0).getProvinceVerifyStatus()));
        tv_tag2.setText(getReviewStateTex(data.get(1).getProvinceVerifyStatus()));
        tv_tag3.setText(getReviewStateTex(data.get(2).getProvinceVerifyStatus()));
        tv_tag4.setText(getReviewStateTex(data.get(3).getProvinceVerifyStatus()));
        tv_tag.setTextColor(getReviewStateTextColor(data.get(0).getProvinceVerifyStatus()));
        tv_tag2.setTextColor(getReviewStateTextColor(data.get(1).getProvinceVerifyStatus()));
        tv_tag3.setTextColor(getReviewStateTextColor(data.get(2).getProvinceVerifyStatus()));
        tv_tag4.setTextColor(getReviewStateTextColor(data.get(3).getProvinceVerifyStatus()));
        tv_tag.setBackground(getReviewStateBg(data.get(0).getProvinceVerifyStatus()));
        tv_tag2.setBackground(getReviewStateBg(data.get(1).getProvinceVerifyStatus()));
        tv_tag3.setBackground(getReviewStateBg(data.get(2).getProvinceVerifyStatus()));
        tv_tag4.setBackground(getReviewStateBg(data.get(3).getProvinceVerifyStatus()));

    }

    /**
     * Status 3 maps to the yellow rounded background and any other value to the blue one.
     */
    public Drawable getReviewStateBg(int reviewState) {
        int resid = 0;
        switch (reviewState) {
            case 3:
                resid = R.drawable.yellow_60_round_2;
                break;
            default:
                resid = R.drawable.blue_60_round_2;
                break;
        }
        return getResources().getDrawable(resid);
    }

    /**
     * Follows the same mapping as getReviewStateBg: yellow for 3, blue for anything else.
     */
    public int getReviewStateTextColor(int reviewState) {
        int resid = 0;
        switch (reviewState) {
            case 3:
                resid = R.color.yellow_60;
                break;
            default:
                resid = R.color.blue_60;
                break;
        }
        return getResources().getColor(resid);
    }


    /**
     * Starts the upload of all finished records; the outcome comes back later through
     * UploadClassHourEvent.
     */
    public void onClickUpload(View view) {
        ClassHourUtil.uploadAllFinishededClassHours(this);
    }

    /**
     * An inner (non-static) class, so it can call the activity's calculateClassTimeMinutes and
     * startActivityForResult.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_class_hour_unfinished_info;

        InfoViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        /**
         * A null Subject leaves the name blank in the sentence. The click listener is set again on
         * each bind, so a recycled row always opens face recognition for the record it now shows,
         * using TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END.
         */
        public void setData(ClassHour classHour, int position) {
            Subject subject = Subject.valueOf(classHour.subject);
            TextViewUtils.setTextOrEmpty(tv_content, "你上次" + (subject == null ? "" : subject.getName()) + calculateClassTimeMinutes(classHour) + "分钟培训照片有异常");
            itemView.findViewById(R.id.btn_handle).setOnClickListener(v ->
                    startActivityForResult(FaceRecognitionActivity.actionView(itemView.getContext(), classHour, true, true), TimingController.REQUEST_CODE_TAKE_PICTURE_STUDY_END)
            );
        }
    }

    /**
     * Uses a single view type; its items come straight from mUnfinishedclassHours.
     */
    public class InfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(InfoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever returns InfoViewHolder.
            InfoViewHolder infoViewHolder = (InfoViewHolder) viewHolder;
            ClassHour classHour = mUnfinishedclassHours.get(position);
            infoViewHolder.setData(classHour, position);
        }

        @Override
        public int getItemCount() {
            return mUnfinishedclassHours.size();
        }
    }

    /**
     * The message code for one step of the simulated upload progress in ProgressForwardHandler.
     */
    private static final int MSG_ON_PROGRESS_FORWARD = 1;
    private ProgressForwardHandler mProgressForwardHandler;
    /**
     * Read and written only inside synchronized (NewClassHourListActivity.class) blocks.
     */
    private UploadingDialog mUploadingDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_journey:
                // The journey button passes no subject number; each subject row passes its own
                // number, 1 to 4. Subject 4 always passes true, because its row is visible
                // whenever it can be clicked.
                JourneyActivityV2.intentTo(this, isShowSupervisionTime, ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;
            case R.id.ll_subject_1:
                JourneyActivityV2.intentTo(this, 1, isShowSupervisionTime, ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;
            case R.id.ll_subject_2:
                JourneyActivityV2.intentTo(this, 2, isShowSupervisionTime, ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;
            case R.id.ll_subject_3:
                JourneyActivityV2.intentTo(this, 3, isShowSupervisionTime, ll_subject_4.getVisibility() == View.VISIBLE ? true : false);
                break;
            case R.id.ll_subject_4:
                JourneyActivityV2.intentTo(this, 4, isShowSupervisionTime, true);
                break;
            case R.id.btn_upload:
                onClickUpload(v);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UploadClassHourEvent(UploadClassHourEvent event) {
        switch (event.eventType) {
            case Success:
                // The value −1 means no dialog was open, so no delayed dismiss is posted.
                long resultDelay = -1;
                mProgressForwardHandler.removeMessages(MSG_ON_PROGRESS_FORWARD);
                synchronized (NewClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        resultDelay = (100 - mUploadingDialog.getProgress()) * 30;
                        mUploadingDialog.setProgress(100);
                        mUploadingDialog.setOnDismissListener(dialog -> {
                            synchronized (NewClassHourListActivity.class) {
                                mUploadingDialog = null;
                            }
                            ToastUtil.showToast(NewClassHourListActivity.this, "上传学时成功");
                            StudyDialogHelper.showUploadClassHourSuccessDialog(this);
                        });
                    } else if (ClassHourUtil.sLastUploadAllFinishededClassHoursCount > 0) {
                        ToastUtil.showToast(NewClassHourListActivity.this, "上传学时成功");
                    }
                }
                // The dismiss runs on mProgressForwardHandler, and the dialog is checked again
                // under the lock because the dismiss listener may already have cleared it.
                if (resultDelay >= 0) {
                    mProgressForwardHandler.postDelayed(() -> {
                        synchronized (NewClassHourListActivity.class) {
                            if (mUploadingDialog != null) {
                                mUploadingDialog.dismiss();
                            }
                        }
                    }, resultDelay);
                }
                getStudyInfo();
                break;
            case Fail:
                synchronized (NewClassHourListActivity.class) {
                    if (mUploadingDialog != null) {
                        mUploadingDialog.dismiss();
                    }
                }
                StudyDialogHelper.showUploadClassHourFailedDialog(this, (dialog, which) -> ClassHourUtil.uploadAllFinishededClassHours(this));
                // The server message is shown only when it is not empty.
                if (!TextUtils.isEmpty(event.message)) {
                    ToastUtil.showToast(NewClassHourListActivity.this, event.message);
                }
                break;
        }
    }

    /**
     * Status 3 reads "已报审" and every other value reads "未报审", matching the colours above.
     */
    public String getReviewStateTex(int reviewState) {
        switch (reviewState) {
            case 3:
                return "已报审";
            default:
                return "未报审";

        }
    }

    /**
     * Each tick, under the class lock, adds 1 to 5 to the dialog's progress while it is below 90,
     * then schedules the next tick 301 to 1300 ms later. Ticks stop once the progress reaches 90
     * or more, for example 89 + 5 = 94, and the Success event brings the dialog up to 100. A tick
     * does nothing when there is no dialog.
     */
    private static class ProgressForwardHandler extends Handler {
        /**
         * A strong reference, used to reach the activity's dialog and its shared Random.
         */
        NewClassHourListActivity mActivity;

        public ProgressForwardHandler(NewClassHourListActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_PROGRESS_FORWARD:
                    synchronized (NewClassHourListActivity.class) {
                        if (mActivity.mUploadingDialog != null) {
                            int progress = mActivity.mUploadingDialog.getProgress();
                            if (progress < 90) {
                                progress += 1 + mActivity.mRandom.nextInt(5);
                                mActivity.mUploadingDialog.setProgress(progress);
                                sendEmptyMessageDelayed(MSG_ON_PROGRESS_FORWARD, mActivity.mRandom.nextInt(1000) + 301);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
