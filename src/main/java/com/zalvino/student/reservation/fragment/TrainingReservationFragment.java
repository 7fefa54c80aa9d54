/*
 * Shows a paged, pull-to-refresh list of practical training reservations, filtered by coach name,
 * phase and date read from the hosting TrainingReservationListActivityV2. Every access to the
 * activity casts to that type, so the fragment must be hosted there. onActivityCreated builds the
 * presenter and then the views, and initData starts the first refresh. The presenter fetches pages
 * through onLoad and reports back to the listener. When a load fails with code 553, the fragment
 * logs in again with the stored password or asks for one in a dialog, then reloads; the activity's
 * mTriedLogin flag stops this retry from looping.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.carfeel.xrecyclerview.DividerItemDecoration;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TrainingReservationListAdapter;
import com.zalvino.student.reservation.entity.TrainingReservation;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;

import java.util.List;

import rx.Subscriber;

/**
 * 实操视图
 */
public class TrainingReservationFragment extends BaseFragment {

    public static Fragment newInstance() {
        return new TrainingReservationFragment();
    }

    @BindView(R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;

    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;

    /** 预约项列表 */
    @BindView(R.id.rv_reserve)
    RecyclerView rv_reserve;

    private View view;

    /**
     * Created with the fragment, so it already exists when initData attaches it to the
     * RecyclerView.
     */
    private TrainingReservationListAdapter mAdapter = new TrainingReservationListAdapter();

    private PresenterBindPageInfo<TrainingReservation> mPresenter;

    /**
     * Footer view kept so loadData can restore the more-data hint and onNoneMoreData can set the
     * none-more hint.
     */
    TwinklingRefreshLayoutLoadingView mLoadingView;

    /**
     * Created lazily on first use and reused after that.
     */
    private LoginVerificationDialog loginVerificationDialog;

    /**
     * Holds the last isRefresh passed to showLoginVerificationDialog. The dialog's callback reads
     * this field because the dialog is built only once; a captured value would stay fixed at the
     * first call's value.
     */
    private boolean mDialogIsRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_training, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initData, because initData ends with loadData, which
        // calls mPresenter.
        initPresenter();
        initData();
    }

    private void initData() {

        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));

        mLoadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(mLoadingView);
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

        rv_reserve.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_reserve.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        rv_reserve.setAdapter(mAdapter);

        // The first refresh starts as soon as the views are ready.
        loadData(true);
    }

    private void initPresenter() {
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TrainingReservation>() {
            @Override
            public void onSuccess(List<TrainingReservation> list, boolean isRefresh) {
                // Group reservations with an empty photoUrl get a default group image. The list
                // items are changed in place before they reach the adapter.
                for (TrainingReservation reservation : list) {
                    if (reservation.mode == TrainingReservation.AppointType.GROUP && TextUtils.isEmpty(reservation.photoUrl)) {
                        reservation.photoUrl = "http://images.example/pic/default-img/coach_group.png";
                    }
                }

                // A refresh with no items sets view state 2 and hides the whole refresh layout,
                // not only the list; otherwise it sets state 0, shows the layout and adds the
                // rows.
                if (isRefresh) {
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
            public void onError(boolean isRefresh, ApiException e) {
                // The refresh or load-more animation is stopped first, whichever error branch
                // follows.
                loadDataFinished(isRefresh);

                // Code 553 leads into the re-login path; any other error takes the plain error
                // branch at the end.
                if (e.code == 553) {

                    String password = UserInfoPrefs.getInstance().getPassword();
                    // Without a stored password, the empty state is shown and the user is asked
                    // for a password in the dialog.
                    if (TextUtils.isEmpty(password)) {
                        lay_multi_state_view.setViewState(2);
                        // 显示登录对话框
                        showLoginVerificationDialog(isRefresh);
                    } else {
                        FragmentActivity activity = getActivity();
                        // If the fragment is no longer attached, handling stops without touching
                        // the activity.
                        if (null == activity) {
                            return;
                        }
                        TrainingReservationListActivityV2 theActivity = (TrainingReservationListActivityV2) activity;
                        // 如果已经尝试过登录, 则不进行登录操作, 避免出现反复调用JP3接口的情况
                        if(theActivity.mTriedLogin) {
                            lay_multi_state_view.setViewState(2);
                            ToastUtil.showToast(getActivity(), "尝试获取数据失败");
                        } else {
                            // 加载密码登录
                            loginJP3(password, isRefresh);
                        }
                    }
                } else {
                    // Only a failed refresh switches to view state 1; a failed load-more keeps the
                    // current rows.
                    if (isRefresh) {
                        lay_multi_state_view.setViewState(1);
                    }
                    ToastUtil.showToast(getActivity(), e.message_);
                }
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                // A completed load clears mTriedLogin, so a later 553 may try to log in again; the
                // reset is skipped when the activity is gone or finishing.
                loadDataFinished(isRefresh);
                FragmentActivity activity = getActivity();
                if (null == activity
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }
                // 重置状态
                ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
            }

            @Override
            public void onNoneMoreData() {
                mLoadingView.setHintNoneMoreData();
            }

            // Filters are read from the activity each time a page is fetched. If the fragment is
            // detached, it returns without using the subscriber.
            @Override
            public void onLoad(Subscriber<PageInfo<TrainingReservation>> subscriber, int pageIndex, int pageSize) {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                TrainingReservationListActivityV2 theActivity = (TrainingReservationListActivityV2) activity;
                JP3Api.getTrainingReservationList(pageIndex, pageSize, theActivity.mCoachName, theActivity.mSelectedPhase, theActivity.mOrderDate, subscriber);
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * 加载数据
     */
    public void loadData(boolean isRefresh){

        // A refresh clears mTriedLogin, empties the rows, restores the footer's more-data hint and
        // sets view state 3 before the request is made.
        if(isRefresh) {
            FragmentActivity activity = getActivity();
            if (null != activity) {
                ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
            }
            mAdapter.clear();
            mLoadingView.setHintMoreData();
            lay_multi_state_view.setViewState(3);
        }
        // The presenter decides from isRefresh whether to restart from the first page or fetch the
        // next one.
        mPresenter.loadData(isRefresh);
    }

    /**
     * 登录 JP3 之后, 刷新 实操预约数据
     */
    private void loginJP3(final String password, final boolean isRefresh) {
        // The flag is set before the request, so a 553 seen during this attempt ends in a toast
        // instead of another login.
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // 先设定为试图登录
            ((TrainingReservationListActivityV2) activity).mTriedLogin = true;
        }
        // Logs in with the stored phone number and the given password, which comes either from
        // prefs or from the dialog.
        JP3Api.login(UserInfoPrefs.getInstance().getUserPhoneNum(), password, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                // On failure the flag is cleared so a later attempt can log in again; code 110313
                // shows the wrong-password toast and reopens the dialog, and any other code shows
                // the server message.
                FragmentActivity activity = getActivity();
                if (null != activity) {
                    // 重置状态
                    ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
                }
                lay_multi_state_view.setViewState(2);
                if (e.code == 110313) { // 密码错误
                    ToastUtil.showToast(getActivity(), "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isRefresh);
                } else {
                    ToastUtil.showToast(getActivity(), e.message_);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                // The password is saved only after a successful login, so a password entered in
                // the dialog is reused on the next 553.
                UserInfoPrefs.getInstance().savePassword(password);
                // With isRefresh true, loadData clears mTriedLogin, so it is set back to true
                // below. If the reloaded list fails with 553 again, onError then stops with a
                // toast; this relies on the reload's callbacks arriving after this method returns.
                loadData(isRefresh);
                FragmentActivity loginActivity = getActivity();
                if (null != loginActivity) {
                    // 登录后重新加载, 保持已尝试登录状态
                    ((TrainingReservationListActivityV2) loginActivity).mTriedLogin = true;
                }
            }
        });
    }

    /**
     * Records isRefresh for the dialog callback, builds the dialog once, closes any visible copy
     * and then shows it.
     */
    private void showLoginVerificationDialog(final boolean isRefresh) {
        mDialogIsRefresh = isRefresh;
        if (loginVerificationDialog == null) {
            loginVerificationDialog = new LoginVerificationDialog(getActivity(), password -> loginJP3(password, mDialogIsRefresh));
        }
        // 防止Dialog重复显示
        dismissLoginVerificationDialog();
        if (!loginVerificationDialog.isShowing()) {
            loginVerificationDialog.show();
        }

    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissLoginVerificationDialog() {
        if(loginVerificationDialog != null && loginVerificationDialog.isShowing()) {
            loginVerificationDialog.dismiss();
        }
    }

}
