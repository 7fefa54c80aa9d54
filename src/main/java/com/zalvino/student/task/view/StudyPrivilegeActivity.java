/*
 * Shows the study-privilege screen, sells the privilege through the Pingpp payment SDK and
 * confirms the purchase afterwards. Each onResume rebuilds the page from the cached privilege
 * entity and the shared MainActivity task list, choosing between a "not bought" sales layout and a
 * "bought" task layout. Buying runs from the pay-type popup to a server order, to Pingpp, to
 * onActivityResult, which starts a handler loop that polls the order status and then fetches the
 * current tasks. One Handler drives both that poll (message 101) and a five-second countdown that
 * may offer to switch on all privilege features.
 */
package com.zalvino.student.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.main.view.MainActivity;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.adapter.StudyPrivilegeAdapter;
import com.zalvino.student.task.adapter.StudyTaskAdapter;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyPrivilegeEntity;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.entity.StudyPrivilegeServiceDetails;
import com.zalvino.student.task.entity.SubTaskTypeDetails;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyPrivilegeActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = StudyPrivilegeActivity.class.getSimpleName();
    private PayTypePopupWindow payTypePopupWindow;
    private FrameLayout flHeader;
    private LinearLayout llNoPrivilege;
    private ImageView ivBanner;
    private RelativeLayout rlTaskBanner;
    private ImageView ivBack;
    private TextView tvDetails;
    private TextView tvPrice;
    private TextView tvPrivilegeName;
    private RecyclerView rvPrivilegeService;
    private LinearLayout rlTaskPrivilege;
    private ImageView ivPrivilegeBgtips;
    private TextView tvBuyExplain;
    private StudyPrivilegeAdapter studyPrivilegeAdapter;
    private TextView tvBuy;
    /**
     * Id of the first unfinished task from the shared list; -1 means no unfinished task was found,
     * and the do-task button is then made unclickable.
     */
    private long unFinishStepId = -1;
    private TextView tvState;
    /**
     * Set once the current tasks have been fetched after payment; while false, each poll message
     * schedules the next one.
     */
    private boolean isBuySuccess = false;
    private StudyTaskAdapter studyTaskAdapter;
    private RecyclerView rvTaskList;
    private TextView tvSurplusDay;
    private TextView tvPrivilegeDetails;
    private TextView tvToDo;
    private RelativeLayout rlTask;
    private ImageView ivPrivilegeBg;
    /**
     * Set when a cached privilege entity exists; nothing in this class sets it back to false, so
     * after one successful load it stays true for the activity's life.
     */
    private boolean loadMessageSuccess = false;
    private TextView tvMail;
    /**
     * Formats the price in yuan with exactly two decimals, e.g. 99 becomes "99.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");//保留两位小数
    private TextView tv_tips;
    private RelativeLayout ry_shop;
    private int subject;
    /**
     * Seconds counted by timeTask; the prompt dialog appears once it reaches 5.
     */
    long timeCount=0l;
    Runnable runnable = () -> timeTask();
    public static void moveToActivity(Activity activity) {
        Intent intent = new Intent(activity, StudyPrivilegeActivity.class);
        // Request code 1001 lets the calling activity receive the -10 (tasks loaded) or -11 (gave
        // up) result set before this screen finishes.
        activity.startActivityForResult(intent, 1001);
    }

    public static void moveToActivity(Context context) {
        Intent intent = new Intent(context, StudyPrivilegeActivity.class);
        context.startActivity(intent);
    }
    public static void moveToActivity(Context context,int subject){
        Intent intent = new Intent(context, StudyPrivilegeActivity.class);
        intent.putExtra("subject",subject);
        // The subject is passed on to TaskProgressUtils when the user starts the next task;
        // onCreate uses 1 when the extra is absent.
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_privilege);
        subject = getIntent().getIntExtra("subject",1);
        // Views must be bound before onResume calls initData; registering with EventManager lets
        // onTrainTypeChangedEvent receive the order id posted after payment.
        initView();
        EventManager.register(this);
        checkOnStudyPrivilegeState();
    }

    private void checkOnStudyPrivilegeState(){
        // The countdown starts only when the privilege is not stored as owned, the "all on" flag
        // is 0 and the "on" flag is not 1; any one of these skips the prompt.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState() ||
                UserInfoPrefs.getInstance().isAllOnStudyPrivilege() != 0||
                UserInfoPrefs.getInstance().isOnStudyPrivilege() == 1) {
            return;
        }
        timeTask();
    }
    public void timeTask(){
        // Re-posts itself every second through checkOrderHandler: calls with counts 0 to 4 each
        // add one and re-post, so the call made about five seconds after start shows the dialog
        // and stops.
        if (timeCount>=5){
            // The runnable can fire after the user has left the screen, so no dialog is built on a
            // finishing or destroyed activity.
            if (isFinishing()||isDestroyed()){
                return;
            }
            new CommonDialog(StudyPrivilegeActivity.this).builder()
                    .setTitle("提示")
                    .setContentMsg("打开首页所有特权服务功能,\n尝试更高效的学习")
                    .setPositiveBtn("确定打开", view -> {
                        // Confirming stores the "all on" flag as 1 and posts a sticky EventAction
                        // 6 so a subscriber registered later still receives it; cancelling stores
                        // the "on" flag as 0.
                        UserInfoPrefs.getInstance().changeAllOnStudyPrivilege(1);
                        EventBus.getDefault().postSticky(new EventAction<Integer>(6));}).
                    setNegativeBtn("取消",view -> UserInfoPrefs.getInstance().changeOnStudyPrivilege(0)).show();
            checkOrderHandler.removeCallbacks(runnable);
            return;
        }

        timeCount++;
        checkOrderHandler.postDelayed(runnable,1000);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page is rebuilt after returning from a task screen or from
        // payment.
        initData();
        // When the shared task list already holds tasks, lay_timing, if present, is hidden.
        if (MainActivity.subTaskTypeDetailsList.size()>0&&lay_timing!=null){
            lay_timing.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
        // Drops both the pending order poll and the countdown runnable so neither runs against a
        // destroyed activity.
        checkOrderHandler.removeMessages(101);
        try {
            if (runnable!=null){
                checkOrderHandler.removeCallbacks(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        flHeader = (FrameLayout) findViewById(R.id.fl_header);
        llNoPrivilege = (LinearLayout) findViewById(R.id.ll_no_privilege);
        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        ry_shop = (RelativeLayout)findViewById(R.id.ry_shop);
        ry_shop.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvDetails = (TextView) findViewById(R.id.tv_details);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrivilegeName = (TextView) findViewById(R.id.tv_privilege_name);
        rvPrivilegeService = (RecyclerView) findViewById(R.id.rv_privilege_service);
        rlTaskBanner = (RelativeLayout) findViewById(R.id.rl_task_banner);
        rlTaskPrivilege = (LinearLayout) findViewById(R.id.rl_task_privilege);
        ivPrivilegeBgtips= (ImageView) findViewById(R.id.iv_privilege_bg_tips);
        tvBuyExplain = (TextView) findViewById(R.id.tv_buy_explain);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        ivBack.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvState= (TextView) findViewById(R.id.tv_state);
        findViewById(R.id.iv_privilege_back).setOnClickListener(this);
        rvTaskList= (RecyclerView) findViewById(R.id.rv_task_list);
        tvSurplusDay= (TextView) findViewById(R.id.tv_surplus_day);
        tvPrivilegeDetails= (TextView) findViewById(R.id.tv_privilege_details);
        tvToDo= (TextView) findViewById(R.id.tv_do_task);
        tvToDo.setOnClickListener(this);
        tvMail= (TextView) findViewById(R.id.tv_mail);
        rlTask=(RelativeLayout) findViewById(R.id.rl_task);
        ivPrivilegeBg= (ImageView) findViewById(R.id.iv_privilege_bg);
        tv_tips= (TextView) findViewById(R.id.tv_tips);
        // The contact line is fixed text rather than coming from the privilege entity.
        tvMail.setText("咨询邮箱：contact@mail.example");
    }

    private void initData() {
        rvPrivilegeService.setFocusable(false);
        // The privilege description, price, validity and service list all come from this cached
        // entity; when it is null the text fields keep their layout defaults and a failure toast
        // is shown at the end.
        StudyPrivilegeEntity studyPrivilegeMessage = AppPrefs.getInstance().getPrivilegeMsg();
        // Owned branch: shows the bought layout, with the task list when
        // MainActivity.subTaskTypeDetailsList has entries and a "no tasks" tip image otherwise.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            if (studyPrivilegeMessage != null) {
                loadMessageSuccess = true;
            }
            tvSurplusDay.setVisibility(View.VISIBLE);
            tvSurplusDay.setText("由示例驾校提供学习特权服务");
            //显示布局
            if (MainActivity.subTaskTypeDetailsList.size() > 0) {
                ry_shop.setVisibility(View.GONE);
                rlTaskBanner.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                rlTaskPrivilege.setVisibility(View.VISIBLE);
                ivPrivilegeBg.setImageResource(R.drawable.vip_bg_banner);
                ivPrivilegeBgtips.setVisibility(View.GONE);
                rlTask.setVisibility(View.VISIBLE);
                if (studyPrivilegeMessage != null) {
                    tvPrivilegeDetails.setText(studyPrivilegeMessage.description);
                }
                if (studyTaskAdapter == null) {
                    studyTaskAdapter = new StudyTaskAdapter();
                    rvTaskList.setAdapter(studyTaskAdapter);
                }
                studyTaskAdapter.addAll(MainActivity.subTaskTypeDetailsList);
                // Picks the first task whose isFinish() is false, so the do-task button always
                // jumps to the earliest unfinished step in list order.
                for (SubTaskTypeDetails subTaskTypeDetails : MainActivity.subTaskTypeDetailsList) {
                    if (!subTaskTypeDetails.isFinish()) {
                        unFinishStepId = subTaskTypeDetails.getId();
                        break;
                    }
                }
                if (unFinishStepId==-1){
                    tvToDo.setClickable(false);
                }
            } else {
                ry_shop.setVisibility(View.GONE);
                tvToDo.setClickable(true);
                rlTaskBanner.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                rlTaskPrivilege.setVisibility(View.VISIBLE);
                ivPrivilegeBg.setBackgroundResource(R.drawable.vip_bg_banner);
                ivPrivilegeBgtips.setVisibility(View.VISIBLE);
                ivPrivilegeBgtips.setImageResource(R.drawable.vip_bg_no_task_tips);
                rlTask.setVisibility(View.GONE);
            }

            tvState.setText("你目前正在享受以下特权服务");
        } else {
            ry_shop.setVisibility(View.VISIBLE);
            tvSurplusDay.setVisibility(View.GONE);
            tvToDo.setClickable(true);
            flHeader.setVisibility(View.VISIBLE);
            rlTaskBanner.setVisibility(View.VISIBLE);
            ivBanner.setImageResource(R.drawable.vip_bg_banner);
            rlTaskPrivilege.setVisibility(View.GONE);
            if (studyPrivilegeMessage != null) {
                loadMessageSuccess = true;
                tvDetails.setText(studyPrivilegeMessage.description);
                // preferential_price is divided by 100, so a stored 9900 is shown as "99.00" both
                // in the price view and in the buy-explanation string.
                double price = (double) studyPrivilegeMessage.preferential_price / 100D;
                String priceText = decimalFormat.format(price);
                tvPrice.setText(priceText);
                tvBuyExplain.setText(getString(R.string.buy_explain, priceText));
                int validify = studyPrivilegeMessage.validify / (60 * 24);
                tvPrivilegeName.setText("有效期限：360天");
            }
            tvState.setText("学习特权专享服务");
        }
        // Orders the services by product_id: for each id the first detail with a matching id is
        // taken and ids without a match are skipped, e.g. product_id {3,1} over details with ids
        // 1,2,3 gives [3,1]. With no product_id array every detail is shown in stored order.
        List<StudyPrivilegeServiceDetails> studyPrivilegeServiceDetailsList = new ArrayList<>();
        if (studyPrivilegeMessage != null && studyPrivilegeMessage.privilegeDetailsList != null) {
            long[] productId = studyPrivilegeMessage.product_id;
            if (productId!=null){
                for (int i = 0; i < productId.length; i++) {
                    for (int j = 0; j < studyPrivilegeMessage.privilegeDetailsList.size(); j++) {
                        StudyPrivilegeServiceDetails studyPrivilegeServiceDetails = studyPrivilegeMessage.privilegeDetailsList.get(j);
                        if (studyPrivilegeServiceDetails.id == productId[i]) {
                            studyPrivilegeServiceDetailsList.add(studyPrivilegeServiceDetails);
                            break;
                        }
                    }
                }
            }else {
                studyPrivilegeServiceDetailsList.addAll(studyPrivilegeMessage.privilegeDetailsList);
            }
        }

        if (studyPrivilegeAdapter == null) {
            studyPrivilegeAdapter = new StudyPrivilegeAdapter();
            rvPrivilegeService.setAdapter(studyPrivilegeAdapter);
        }
        studyPrivilegeAdapter.addAll(studyPrivilegeServiceDetailsList);

        // The toast depends only on whether a cached entity was ever loaded, not on the service
        // list being empty.
        if (!loadMessageSuccess) {
            ToastUtil.showToast(StudyPrivilegeActivity.this, "学习特权数据获取失败，请重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_privilege_back:
                this.finish();
                break;
            case R.id.tv_do_task:
                // Passes unFinishStepId even when it is still -1; the button is only made
                // unclickable for that case in the owned layout with tasks.
                TaskProgressUtils.getInstance().gotoFinishTaskById(unFinishStepId, this,subject);
                break;
            case R.id.ry_shop:
                // The purchase popup opens only when entity data was loaded and the privilege is
                // not already owned, and the click is tracked before the popup is shown.
                if (loadMessageSuccess && !UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                    App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_ORDER_PRIVILEGE);
                    showPopWindow();
                }
                break;
            default:
                break;
        }
    }

    private void showPopWindow() {
        // Created lazily once and reused; the chosen pay type is handed to buyPrivilege.
        if (payTypePopupWindow == null) {
            payTypePopupWindow = new PayTypePopupWindow(this);
            payTypePopupWindow.setOnSelectListener(this::buyPrivilege);
        }
        payTypePopupWindow.show();
    }

    private void buyPrivilege(int payType) {
        showProgressDialog("正在加载支付控件...");
        // Requests a new order from the server with the chosen pay type,
        // AppPrefs.DEFAULT_PRIVILEGE_ID and 1; the returned order string is what Pingpp needs to
        // open its payment page.
        ServerApi.createPrivilegeOrder(payType, AppPrefs.DEFAULT_PRIVILEGE_ID, 1, new ApiExceptionSubscriber<String>() {
            @Override
            protected void onError(ApiException e) {
                Log.e(TAG, "支付失败：" + e.message_);
                dismissProgressDialog();
                ToastUtil.showToast(StudyPrivilegeActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(String orderInfo) {
                dismissProgressDialog();
                // An empty order string ends the flow silently after the progress dialog is
                // closed; otherwise Pingpp reports the outcome later through onActivityResult with
                // REQUEST_CODE_PAYMENT.
                if (!TextUtils.isEmpty(orderInfo)) {
                    Log.d(TAG, "支付信息：" + orderInfo);
                    Pingpp.createPayment(StudyPrivilegeActivity.this, orderInfo);
                }
            }
        });
    }

    private void checkOrderState(long orderId) {
        // orderId stays -1 until an OrderEvent arrives, so polls made before then send no request.
        if (orderId <= 0) {
            return;
        }
        ServerApi.checkPrivilegeOrder(orderId, new ApiExceptionSubscriber<StudyPrivilegeOrderReq>() {
            @Override
            protected void onError(ApiException e) {
                Log.e(TAG, "支付失败：" + e.message_);
                // A failed status request marks the privilege as not owned, so the next poll asks
                // for the order status again instead of fetching tasks.
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
                ToastUtil.showToast(StudyPrivilegeActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(StudyPrivilegeOrderReq studyPrivilegeOrderReq) {
                if (studyPrivilegeOrderReq != null) {
                    Log.d(TAG, "订单情况：" + studyPrivilegeOrderReq.toString());
                    // Status 4 is treated as paid: the privilege is stored as owned, tasks are
                    // fetched and EventAction 6 is posted to other subscribers.
                    if (studyPrivilegeOrderReq.status == 4) {
                        UserInfoPrefs.getInstance().saveStudyPrivilegeState(true);
                        getTodayCurrentTask();
                        EventBus.getDefault().post(new EventAction<Integer>(6));
                    }
                }
            }
        });
    }

    private long orderId = -1;
    /**
     * Delay in milliseconds before the first poll and between later polls.
     */
    private final long DELAY_TIME = 3 * 1000;
    private final int MAX_REQUEST_NUM = 10;
    /**
     * Counts the polls that scheduled a follow-up; compared with MAX_REQUEST_NUM to end the loop.
     */
    private int requestNum = 0;

    @SuppressLint("HandlerLeak")
    private Handler checkOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                if (isDestroyed()) {
                    return;
                }
                // Clears any duplicate queued 101 messages so that at most one poll is pending
                // after this one re-posts.
                if (hasMessages(101)) {
                    removeMessages(101);
                }
                // Final round: with requestNum at 10 one last check runs and nothing is re-posted.
                // From payment success that gives 11 checks, roughly 3 seconds apart, about 33
                // seconds in total.
                if (requestNum == MAX_REQUEST_NUM) {
                    // Until the privilege is stored, the order status is queried; then the tasks.
                    if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                        checkOrderState(orderId);
                    }else {
                        getTodayCurrentTask();
                    }
                } else {
                    if (!isBuySuccess) {
                        requestNum++;
                        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                            checkOrderState(orderId);
                        }else {
                            getTodayCurrentTask();
                        }
                        // The loop continues only until getTodayCurrentTask sets isBuySuccess,
                        // which also removes any queued message.
                        checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                    }
                }
            }
        }
    };

    private void getTodayCurrentTask() {
        // The local task-type table must be filled before current tasks can be fetched; when it is
        // empty a download is started and this poll ends, leaving the next poll to retry.
        List<SubTaskTypeDetails> subTaskTypeDetailsList = DaoManager.getInstance().getAllSubTaskTypeDetails();
        if (subTaskTypeDetailsList == null || subTaskTypeDetailsList.size() <= 0) {
            dismissProgressDialog();
            ServerApi.getSubTaskTypeDetails();
            // Only on the last poll does an empty table end the screen with result -11.
            if (requestNum >= MAX_REQUEST_NUM) {
                setResult(-11);
                this.finish();
            }
            return;
        }

        ServerApi.getCurrentTask(new ApiExceptionSubscriber<List<SubTaskTypeDetails>>() {
            @Override
            protected void onError(ApiException e) {
                Log.e(TAG, "获取任务失败：" + e.message_);
                dismissProgressDialog();
                // A failed task request ends the screen at once with result -11, even while polls
                // remain.
                setResult(-11);
                StudyPrivilegeActivity.this.finish();
            }

            @Override
            public void onNext(List<SubTaskTypeDetails> subTaskTypeDetailsList) {
                // Only a non-empty task list counts as success: polling stops, the shared
                // MainActivity list is replaced with the new tasks and the screen finishes with
                // result -10. An empty list leaves the polling loop running.
                if (subTaskTypeDetailsList != null && subTaskTypeDetailsList.size() > 0) {
                    isBuySuccess = true;
                    checkOrderHandler.removeMessages(101);
                    MainActivity.subTaskTypeDetailsList.clear();
                    Log.e(TAG, "获取任务详细：" + subTaskTypeDetailsList.toString());
                    MainActivity.subTaskTypeDetailsList.addAll(subTaskTypeDetailsList);
                    dismissProgressDialog();
                    setResult(-10);
                    StudyPrivilegeActivity.this.finish();
                }
            }
        });
    }


    /**
     * Receives the order created for payment on the main thread and keeps its id for
     * checkOrderState; a null event leaves the previous id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(OrderEvent orderEvent) {
        if (orderEvent != null) {
            orderId = orderEvent.id;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            //支付页面返回处理
            if (resultCode == Activity.RESULT_OK) {
                String result = null;
                if (data != null) {
                    result = data.getExtras().getString("pay_result");
                } else {
                    return;
                }
                //支付页面返回处理
                if (result != null) {
                    int state = -1;
                    // The cases fall through on purpose: each sets state only while it is still
                    // -1, so "success" gives 0, "fail" 1, "cancel" 2 and "invalid" 3. Any other
                    // string keeps -1 and matches no case below.
                    switch (result) {
                        case "success":
                            state = 0;
                        case "fail":
                            if (state == -1) {
                                state = 1;
                            }
                        case "cancel":
                            if (state == -1) {
                                state = 2;
                            }
                        case "invalid":
                            if (state == -1) {
                                state = 3;
                            }
                            break;
                    }
                    switch (state) {
                        case 0:
                            ToastUtil.showToast(this, "支付成功！");
                            showProgressDialog("正在检查购买信息...");
                            // Payment success starts the order poll after DELAY_TIME and posts
                            // EventAction 7; the progress dialog stays up until task loading
                            // closes it.
                            checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                            EventBus.getDefault().post(new EventAction<Integer>(7));
                            break;
                        case 1:
                            ToastUtil.showToast(this, "支付失败，请重试");
                            // For fail and cancel, the error_msg and extra_msg extras are only
                            // logged; the user sees just the toast.
                            String errorMsg = data.getExtras().getString("error_msg");
                            String extraMsg = data.getExtras().getString("extra_msg");
                            Log.e(TAG, "支付错误信息：" + errorMsg + " extraMsg：" + extraMsg);
                            break;
                        case 2:
                            ToastUtil.showToast(this, "已取消支付");
                            String errorMsg2 = data.getExtras().getString("error_msg");
                            String extraMsg2 = data.getExtras().getString("extra_msg");
                            Log.e(TAG, "支付错误信息：" + errorMsg2 + " extraMsg：" + extraMsg2);
                            break;
                    }
                }
            }
        }

    }


}
