/*
 * Lets the user top up by buying a recharge item, or spend medals instead once they own at least
 * 5. Picking a list row stores the chosen RechargeListEntity and opens PayTypePopupWindow. The
 * chosen pay type creates a server order, whose charge string is handed to Pingpp.createPayment.
 * When Pingpp reports success in onActivityResult, checkOrderHandler polls checkOrderState every
 * DELAY_TIME ms with the orderId that arrived through the OrderEvent subscription, and closes the
 * screen once the order's status is 4. The activity registers with EventManager in onCreate and
 * unregisters in onDestroy.
 */
package com.zalvino.student.carfeel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.carfeel.RechargeListEntity;
import com.zalvino.student.carfeel.widgets.MedalRateView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.PageListData;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.entity.OrderEvent;
import com.zalvino.student.task.entity.StudyPrivilegeOrderReq;
import com.zalvino.student.task.view.PayTypePopupWindow;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvestXcoinActivity extends BaseActivity implements View.OnClickListener {

    private InvestXcoinListAdapter investXcoinListAdapter;
    private List<RechargeListEntity> mDataList = new ArrayList<>();
    /**
     * Log tag for the payment and order messages.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The medal count passed in by intentTo. It gates the medal button and sets the values shown
     * in the header.
     */
    private int reward_medal = 0;
    private MedalRateView medalRateView;
    private TextView tv_elephant;
    private TextView tv_medal_use;
    private PayTypePopupWindow payTypePopupWindow;
    /**
     * The item chosen in the list. It is read by payOrder when the order is created.
     */
    private RechargeListEntity rechargeListEntity;
    /**
     * Starts at -1, which checkOrderState treats as "no order". It is set by the OrderEvent
     * subscriber.
     */
    private long orderId = -1;
    private RecyclerView rv_invest_xcoin;


    public static void intentTo(Context context,int reward_medal) {

        Intent intent = new Intent(context,InvestXcoinActivity.class);
        intent.putExtra("reward_medal",reward_medal);
        context.startActivity(intent);

    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
        setContentView(R.layout.activity_invest_xcoin);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        initViews();
        // initViews must run first because it creates investXcoinListAdapter, which this method
        // uses.
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    private void initDatas() {
        ServerApi.queryRechargeList(new ApiExceptionSubscriber<PageListData<RechargeListEntity>>() {
            @Override
            protected void onError(ApiException e) {
                dismissProgressDialog();

            }

            @Override
            public void onNext(PageListData<RechargeListEntity> rechargeListEntityPageListData) {
                mDataList.clear();
                // The adapter reads mDataList directly, so the list is refilled in place and then
                // announced with notifyDataSetChanged.
                mDataList.addAll(rechargeListEntityPageListData.datas);
                investXcoinListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });

        investXcoinListAdapter.setOnItemSingleSelectListener((index, isSelected) -> {
            // Each selection both stores the item and opens the pay popup. Returning true lets the
            // adapter accept the selection.
            rechargeListEntity = mDataList.get(index);
            showPayDialog();
            return true;
        });

    }

    private void initListener() {
        tv_medal_use.setOnClickListener(v -> {
            // Fewer than 5 medals only shows a toast and sends no request.
            if (reward_medal < 5) {
                ToastUtil.showToast(this, "您的免充值勋章还未满足5枚哦~");
                return;
            }

            showProgressDialog();

            ServerApi.currency(new ApiExceptionSubscriber<ResponseEmptyValue>() {
                @Override
                protected void onError(ApiException e) {
                    dismissProgressDialog();
                }

                @Override
                public void onNext(ResponseEmptyValue responseEmptyValue) {
                    dismissProgressDialog();
                    // The screen closes only when the currency request succeeds. On error the
                    // dialog is dismissed and the user stays here.
                    finish();
                }

            });

        } );
    }


    private void showPayDialog() {

        // The popup is created once and then reused. Its select listener routes the chosen pay
        // type to payOrder.
        if (payTypePopupWindow == null) {
            payTypePopupWindow = new PayTypePopupWindow(this);
            payTypePopupWindow.setOnSelectListener(this::payOrder);
        }

        payTypePopupWindow.show();
    }



    private void payOrder(int payType) {
        showProgressDialog("正在加载支付控件...");
        // The order uses the id of the most recently selected item and a fixed third argument of
        // 1.
        ServerApi.createPrivilegeOrder(payType, rechargeListEntity.getId(), 1, new ApiExceptionSubscriber<String>() {
            @Override
            protected void onError(ApiException e) {
                if (payTypePopupWindow != null) {
                    payTypePopupWindow.dismiss();
                }

                Log.e(TAG, "支付失败：" + e.message_);
                dismissProgressDialog();
                ToastUtil.showToast(InvestXcoinActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(String o) {

                if (payTypePopupWindow != null) {
                    payTypePopupWindow.dismiss();
                }

                dismissProgressDialog();

                // An empty charge string closes the popup and dialog without starting any payment.
                if (!TextUtils.isEmpty(o)) {
                    Log.d(TAG, "支付信息：" + o);
                    Pingpp.createPayment(InvestXcoinActivity.this, o);
                }

            }
        });
    }

    private void initViews() {
        rv_invest_xcoin = (RecyclerView) findViewById(R.id.rv_invest_xcoin);
        findViewById(R.id.iv_send_red_back).setOnClickListener(this);
        medalRateView = (MedalRateView) findViewById(R.id.medal_rate_view);
        tv_elephant = (TextView) findViewById(R.id.tv_elephant);
        tv_medal_use = (TextView) findViewById(R.id.tv_medal_use);

        reward_medal = getIntent().getIntExtra("reward_medal",0);

        // This dialog is dismissed when the recharge list request returns, whether it succeeds or
        // fails.
        showProgressDialog();

        medalRateView.setMaxRate(5);
        // The rate view is capped at 5. The text below is not capped: 7 medals show a full rate
        // and "本次可获得1400象币".
        medalRateView.setRealRate(reward_medal < 5 ? reward_medal : 5);
        tv_elephant.setText("本次可获得" +(reward_medal * 200)+ "象币");

        investXcoinListAdapter = new InvestXcoinListAdapter();
        investXcoinListAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_invest_xcoin.setAdapter(investXcoinListAdapter);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send_red_back:
                finish();
                break;
        }
    }


    private class InvestXcoinViewHolder extends RecyclerView.ViewHolder {
        private static final int ITEM_VIEW_RESOURCE =R.layout.item_invest_xcoin;
        TextView tv_number;
        TextView tv_description;

        public InvestXcoinViewHolder(View itemView) {
            super(itemView);

            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        }

        public void setData(int selectedIndex, RechargeListEntity data, int index) {
            if (data == null) {
                return;
            }

            // The empty string prefix turns the price into text for setText.
            tv_number.setText("" + data.getPrice());
            tv_description.setText(data.getName());
        }
    }

    private class InvestXcoinListAdapter extends EasyAdapter<InvestXcoinViewHolder> {
        @NonNull
        @Override
        public InvestXcoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new InvestXcoinViewHolder(inflater.inflate(InvestXcoinViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the activity's mDataList, so this adapter holds no
            // data of its own.
            return mDataList.size();
        }

        @Override
        public void whenBindViewHolder(InvestXcoinViewHolder viewHolder, int index) {
            RechargeListEntity data = mDataList.get(index);
            viewHolder.setData(getSingleSelected(), data, index);
        }
    }


    private void checkOrderState(long id) {
        // Ids of 0 or below send no request. This covers the initial -1 before any OrderEvent
        // arrives.
        if (id <= 0) {
            return;
        }

        ServerApi.checkPrivilegeOrder(id, new ApiExceptionSubscriber<StudyPrivilegeOrderReq>() {
            @Override
            protected void onError(ApiException e) {

                Log.e(TAG, "支付失败：" + e.message_);
                // A failed check stores the study-privilege state as false.
                UserInfoPrefs.getInstance().saveStudyPrivilegeState(false);
                ToastUtil.showToast(InvestXcoinActivity.this, "支付失败，请重试");
            }

            @Override
            public void onNext(StudyPrivilegeOrderReq o) {
                if (o != null) {
                    Log.d(TAG, "订单情况：" + o.toString());
                    // Only status 4 ends polling early, by dismissing the dialog and finishing.
                    // Any other status waits for the next poll.
                    if (o.status == 4) {
                        Log.e(TAG, "订单情况:" + "已支付");
                        dismissProgressDialog();
                        finish();
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainTypeChangedEvent(OrderEvent event) {
        if (event != null) {
            // The most recent event wins, so polling always checks the latest order id received.
            orderId = event.id;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler checkOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                // Polling stops silently once the activity has been destroyed.
                if (isDestroyed()) {
                    return;
                }
                // Removing any pending 101 leaves only the one re-posted below, so a duplicate
                // message cannot start a second chain.
                if (hasMessages(101)) {
                    removeMessages(101);
                }
                // The first poll runs 3 s after success, when requestNum is 0. Polls with
                // requestNum 0 through 9 each check and re-post, and the poll that finds
                // requestNum equal to 10 does a last check and stops. That makes 11 checks over
                // about 33 s.
                if (requestNum == MAX_REQUEST_NUM) {//请求次数
                    checkOrderState(orderId);
                    dismissProgressDialog();
                    return;
                }

                requestNum++;
                checkOrderState(orderId);
                checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
                //接下来延迟3秒，再去查询订单，直到查询次数达到上限
            }
        }
    };

    /**
     * Gap in milliseconds between order checks.
     */
    private final long DELAY_TIME = 3000;
    /**
     * Number of re-posted checks before the final one.
     */
    private final int MAX_REQUEST_NUM = 10;
    /**
     * Counts checks across the polling chain.
     */
    private int requestNum = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment's answer: a paid order is polled until the server has it, else the order stays unpaid.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("pay_result");
            if ("success".equals(result)) {
                showProgressDialog("正在检查购买信息...");
                // Polling starts with a delayed message rather than an immediate check, so the
                // first check runs after DELAY_TIME.
                checkOrderHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
            } else {
                ToastUtil.showToast(this, "cancel".equals(result) ? "已取消支付" : "支付失败，请重试");
            }
        }
    }
}
