/*
 * Shows a paged, pull-to-refresh list of training reservations from JP3Api, filtered by a coach
 * name, phase and order date picked in a slide-in CoachFilterView. onCreate builds the views and
 * then a PresenterBindPageInfo with a page size of 20. A resume, pull-down, filter confirm or
 * successful re-login calls loadData(true) to reset the list and fetch the first page, while a
 * pull-up calls loadData(false) to append the next one. The presenter callbacks fill the adapter,
 * set the MultiStateView and stop the refresh or load-more animation. A load failing with code 553
 * leads to one automatic login with the stored password, or to LoginVerificationDialog when none
 * is stored, and mTriedLogin limits this to a single attempt.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TrainingReservationListAdapter;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.List;

import rx.Subscriber;

public class TrainingReservationListActivity extends BaseActivity {

    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView mLoadingView;
    private MultiStateView lay_multi_state_view;

    private RecyclerView rv_reserve;
    private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();
    private PresenterBindPageInfo<TrainingReservation> mPresenter;

    private LoginVerificationDialog loginVerificationDialog;
    /**
     * The needClear value that the dialog's password callback passes on to loginJP3.
     */
    private boolean mDialogNeedClearList;
    private BannerView mBannerView;

    /**
     * The filter values are sent with every page request; the empty name, -1 phase and 0 date are
     * what is sent until a filter is confirmed.
     */
    private String mCoachName = "";
    private int mSelectedPhase = -1;
    private long mOrderDate = 0;

    /**
     * True once an automatic login has been tried for the current load; it is cleared by a full
     * reload, a completed load or a failed login.
     */
    private boolean mTriedLogin = false;

    CoachFilterView filter_view;

    /**
     * Opens this screen with no extras; all filters start at their defaults.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingReservationListActivity.class);
        context.startActivity(intent);
    }

    /**
     * initViews must run before initPresenter and onResume, because the presenter callbacks and
     * loadData use lay_refresh, mAdapter, mLoadingView and the state view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
        initPresenter();
    }

    /**
     * The list is rebuilt from the first page every time the screen comes to the front, including
     * right after onCreate; the filter values are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadData(true);
    }

    private void initViews() {
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setBackText("", true);
        mBannerView.setRightBtnColor(getResources().getColor(R.color.purple));
        // The filter panel slides in from the right, and it is told when the slide has finished.
        mBannerView.setRightBtn("筛选", v -> {
            Animation inAnima = AnimationUtils.makeInAnimation(this, false);
            inAnima.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filter_view.onInAnimationEnd();
                }
            });

            filter_view.startAnimation(inAnima);
            filter_view.setVisibility(View.VISIBLE);
        });

        // 下拉刷新及加载更多
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(this);
        lay_refresh.setBottomView(mLoadingView);
        // A pull-down restarts from the first page; a pull-up asks the presenter for the next page
        // and appends it.
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        // 获取多状态View
        lay_multi_state_view = (MultiStateView) findViewById(R.id.lay_multi_state_view);

        rv_reserve = (RecyclerView) findViewById(R.id.rv_reserve);
        rv_reserve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_reserve.setAdapter(mAdapter);

        // 查看我的预约
        findViewById(R.id.iv_my_reservation)
                .setOnClickListener(v ->
                        startActivity(MyReservationListActivity.actionView(this))
                );

        filter_view = (CoachFilterView) findViewById(R.id.filter_view);
        filter_view.setOnBtnClickListener(new CoachFilterView.OnBtnClickListener() {
            @Override
            public void onConfirm(String mCoachName, int mSelectedPhase, long mOrderDate) {
                TrainingReservationListActivity.this.mCoachName = mCoachName;
                TrainingReservationListActivity.this.mSelectedPhase = mSelectedPhase;
                TrainingReservationListActivity.this.mOrderDate = mOrderDate;
                loadData(true);
            }

            @Override
            public void onBack() {
                if (filter_view.getVisibility() == View.VISIBLE) {
                    Animation inAnima = AnimationUtils.makeOutAnimation(TrainingReservationListActivity.this, true);
                    filter_view.startAnimation(inAnima);
                    filter_view.setVisibility(View.GONE);

                }
            }
        });
    }

    private void initPresenter() {
        // The presenter keeps the page counter and passes nextPage with this page size of 20 into
        // onLoad.
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {

            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int nextPage, int pageSize) {
                JP3Api.getTrainingReservationList(nextPage, pageSize, mCoachName, mSelectedPhase, mOrderDate, subscriber);
            }

            @Override
            public void onSuccess(List<TrainingReservation> list, boolean needClear) {
                for (TrainingReservation reservation : list) {
                    if (TrainingReservation.AppointType.GROUP == reservation.mode && TextUtils.isEmpty(reservation.photoUrl)) {
                        reservation.photoUrl = "http://images.example/pic/default-img/coach_group.png";
                    }
                }
                if (needClear) {
                    mAdapter.clear();
                    if (list.size() == 0) {
                        lay_multi_state_view.setViewState(2);
                        lay_refresh.setVisibility(View.GONE);
                    } else {
                        lay_multi_state_view.setViewState(0);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean needClear, ApiException e) {
                loadDataFinished(needClear);
                if (e.code == 553) {
                    UserInfoPrefs prefs = UserInfoPrefs.getInstance();
                    String password = prefs.getPassword();
                    if (TextUtils.isEmpty(password)) {
                        lay_multi_state_view.setViewState(2);
                        showLoginVerificationDialog(needClear);
                    } else if (mTriedLogin) {
                        lay_multi_state_view.setViewState(2);
                        ToastUtil.showToast(TrainingReservationListActivity.this, "尝试获取数据失败");
                    } else {
                        loginJP3(password, needClear);
                    }
                } else {
                    if (needClear) {
                        lay_multi_state_view.setViewState(1);
                    }
                    ToastUtil.showToast(TrainingReservationListActivity.this, e.message_);
                }
            }

            @Override
            public void onCompleted(boolean needClear) {
                loadDataFinished(needClear);
                mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }
        });
    }

    /**
     * Stops the header animation after a refresh or the footer animation after a load-more,
     * matching the load that just ended.
     */
    private void loadDataFinished(boolean needClear) {
        if (needClear) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * Only a full reload resets the state before the request: it clears the login flag, empties
     * the adapter, resets the footer hint and sets state 3. A load-more goes straight to the
     * presenter.
     */
    private void loadData(boolean needClear) {
        if (needClear) {
            mTriedLogin = false;
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(3);
        }
        mPresenter.loadData(needClear);
    }

    /**
     * The flag is set before the request so that a 553 arriving in the meantime is not met with a
     * second login. The password, whether stored or typed into the dialog, is saved only after a
     * successful login, and the interrupted load is then repeated with its original needClear.
     * Error code 110313 reopens the dialog, and other errors only show the message.
     */
    private void loginJP3(String password, boolean needClearList) {
        mTriedLogin = true;
        String phoneNumber = UserInfoPrefs.getInstance().getUserPhoneNum();
        JP3Api.login(phoneNumber, password, new ApiExceptionSubscriber<ResponseLogin>() {

            @Override
            protected void onError(ApiException e) {
                mTriedLogin = false;
                lay_multi_state_view.setViewState(2);
                if (e.code == 110313) {
                    ToastUtil.showToast(TrainingReservationListActivity.this, "登录密码错误，请重新验证");
                    showLoginVerificationDialog(needClearList);
                } else {
                    ToastUtil.showToast(TrainingReservationListActivity.this, e.message_);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                UserInfoPrefs.getInstance().savePassword(password);
                loadData(needClearList);
                // A full reload clears the flag, so it is set again to give up on a repeated 553.
                mTriedLogin = true;
            }
        });
    }

    private void showLoginVerificationDialog(boolean needClearList) {
        // The dialog is built once, and its callback uses the needClearList of the latest call.
        mDialogNeedClearList = needClearList;
        if (loginVerificationDialog == null) {
            loginVerificationDialog = new LoginVerificationDialog(this, password -> loginJP3(password, mDialogNeedClearList));
        }
        dismissLoginVerificationDialog();
        if (!loginVerificationDialog.isShowing()) {
            loginVerificationDialog.show();
        }
    }

    /**
     * Safe to call before the dialog has ever been created.
     */
    private void dismissLoginVerificationDialog() {
        if (loginVerificationDialog != null && loginVerificationDialog.isShowing()) {
            loginVerificationDialog.dismiss();
        }
    }

    /**
     * While the filter panel is open, Back closes the panel rather than the screen, and returning
     * true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                filter_view.getVisibility() == View.VISIBLE) {
            filter_view.onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
