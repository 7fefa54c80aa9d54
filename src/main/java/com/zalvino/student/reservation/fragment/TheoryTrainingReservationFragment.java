/*
 * Shows a pull-to-refresh, paged list of theory training reservations inside
 * TrainingReservationListActivityV2. That activity's mOrderDate filters the query, and its
 * mTriedLogin flag records whether an automatic re-login was attempted. Refresh and load-more both
 * go through loadData to a PresenterBindPageInfo. The presenter's onLoad callback sends the JP3Api
 * request, and its other callbacks fill the adapter and switch the multi-state view. Error 553
 * triggers a silent login with the stored password, or a password dialog when none is stored. A
 * successful login repeats the query.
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
import com.zalvino.student.api.data.TheroyTrainingReservation;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.carfeel.xrecyclerview.DividerItemDecoration;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.login.view.LoginVerificationDialog;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TheroyTrainingReservationListAdapter;
import com.zalvino.student.reservation.view.TrainingReservationListActivityV2;

import java.util.List;

import rx.Subscriber;

/**
 * 理论培训预约
 */
public class TheoryTrainingReservationFragment extends BaseFragment {

    /**
     * Package-private so the generated ButterKnife binding can assign them; these fields are null
     * until onCreateView binds them.
     */
    @BindView(R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;
    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;
    @BindView(R.id.rv_reserve)
    RecyclerView rv_reserve;
    /**
     * Created in onActivityCreated before initData runs, because initData ends with a load that
     * calls it.
     */
    private PresenterBindPageInfo<TheroyTrainingReservation> mPresenter;
    private TheroyTrainingReservationListAdapter mAdapter = new TheroyTrainingReservationListAdapter();
    /**
     * Footer that shows the more-data or no-more-data hint; every reset puts it back to more-data.
     */
    TwinklingRefreshLayoutLoadingView mLoadingView;
    private View view;

    public static Fragment newInstance() {
        return new TheoryTrainingReservationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills the @BindView fields, so no view field may be used before this call.
        view = inflater.inflate(R.layout.fragment_training, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initPresenter must come first, since initData finishes with loadData(true), which calls
        // mPresenter.loadData.
        initPresenter();
        initData();
    }

    private void initData() {
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        mLoadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(mLoadingView);
        // A pull-down passes isReset true, which clears the list and shows the loading state
        // before querying. A pull-up passes false and keeps the current items.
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
        rv_reserve.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rv_reserve.setAdapter(mAdapter);

        loadData(true);
    }

    private void initPresenter() {
        mPresenter = new PresenterBindPageInfo<>(20);
        mPresenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TheroyTrainingReservation>() {

            @Override
            public void onSuccess(List<TheroyTrainingReservation> data, boolean isReset) {
                // On a reset the list is cleared again. An empty result switches to view state 2
                // and hides the refresh layout. A non-empty result shows state 0 and fills the
                // adapter.
                if (isReset) {
                    mAdapter.clear();
                    if (data.size() == 0) {//搜索结果为空
                        lay_multi_state_view.setViewState(2);
                        lay_refresh.setVisibility(View.GONE);
                    } else {//有搜索结果
                        lay_multi_state_view.setViewState(0);
                        lay_refresh.setVisibility(View.VISIBLE);
                        mAdapter.addAll(data);
                    }
                } else {
                    // Load-more pages are appended without changing the view state.
                    mAdapter.addAll(data);
                }
            }

            @Override
            public void onError(final boolean isReset, final ApiException e) {
                // Stops the refresh or load-more animation before any branch below, so the layout
                // does not keep spinning.
                loadDataFinished(isReset);
                // 553 is the code this fragment answers with a fresh JP3 login.
                if (e.code == 553) {
                    final String retryPsw = UserInfoPrefs.getInstance().getPassword();
                    // With no stored password the user is asked for one, and the dialog passes the
                    // entry to loginJP3.
                    if (TextUtils.isEmpty(retryPsw)) {
                        lay_multi_state_view.setViewState(2);

                        showLoginVerificationDialog(isReset);
                    } else {
                        FragmentActivity mActivity = getActivity();
                        if (mActivity != null) {
                            // loginJP3 sets mTriedLogin before logging in. A second 553 after an
                            // automatic login therefore ends in a toast instead of another login.
                            if (((TrainingReservationListActivityV2) mActivity).mTriedLogin) {
                                lay_multi_state_view.setViewState(2);
                                ToastUtil.showToast(getActivity(), "尝试获取数据失败");
                            } else {
                                loginJP3(retryPsw, isReset);
                            }
                        }
                    }
                } else {
                    // Other errors change the view state only on a reset; a failed load-more keeps
                    // the items already shown.
                    if (isReset) {
                        lay_multi_state_view.setViewState(1);
                    }
                    ToastUtil.showToast(getActivity(), e.message_);
                }
            }

            @Override
            public void onCompleted(final boolean isReset) {
                // Clearing mTriedLogin after a completed load lets a later 553 try the automatic
                // login again. The isDestroyed and isFinishing checks skip the cast on a closing
                // activity.
                loadDataFinished(isReset);

                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
                }
            }

            @Override
            public void onNoneMoreData() {
                // loadData(true) switches this hint back with setHintMoreData.
                mLoadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<TheroyTrainingReservation>> data, int pageIndex, int pageSize) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // mOrderDate is read on every request, so a date change applies from the next
                    // page or refresh onward. When the fragment is detached, getActivity() is null
                    // and no request is sent.
                    JP3Api.getTheoryTrainingReservationList(pageIndex, pageSize,
                            ((TrainingReservationListActivityV2) activity).mOrderDate, data);
                }
            }
        });
    }

    /**
     * isReset selects which of the two layout animations to stop.
     */
    private void loadDataFinished(boolean isReset) {
        if (isReset) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * A reset clears mTriedLogin, empties the adapter, restores the more-data hint and shows view
     * state 3 before the presenter is asked. A load-more only asks the presenter.
     */
    public void loadData(boolean isReset) {
        if (isReset) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
            }

            mAdapter.clear();
            mLoadingView.setHintMoreData();

            lay_multi_state_view.setViewState(3);
        }

        mPresenter.loadData(isReset);
    }

    /**
     * 获取数据失败时登录JP3
     */
    private void loginJP3(final String retryPsw, final boolean isReset) {
        // Setting mTriedLogin before the request makes a 553 from the retried query end in a toast
        // rather than another login.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((TrainingReservationListActivityV2) activity).mTriedLogin = true;
        }

        // Logs in with the stored phone number and the given password, which is either the stored
        // password or the one entered in the dialog.
        JP3Api.login(UserInfoPrefs.getInstance().getUserPhoneNum(), retryPsw, new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException e) {
                // A failed login clears mTriedLogin, so a later 553 may try the automatic login
                // again.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((TrainingReservationListActivityV2) activity).mTriedLogin = false;
                }

                lay_multi_state_view.setViewState(2);
                // 110313 is handled as a wrong password: the dialog opens again so the user can
                // enter another.
                if (e.code == 110313) {
                    ToastUtil.showToast(getActivity(), "登录密码错误，请重新验证");
                    showLoginVerificationDialog(isReset);
                } else {
                    ToastUtil.showToast(getActivity(), e.message_);
                }
            }

            // The retry calls mPresenter.loadData directly rather than loadData. mTriedLogin
            // therefore stays set and the adapter is not cleared first.
            @Override
            public void onNext(ResponseLogin login) {
                // The password is saved only after a successful login, so a dialog entry becomes
                // the stored password for later automatic logins.
                UserInfoPrefs.getInstance().savePassword(retryPsw);

                //后续重新发起一次数据查询
                mPresenter.loadData(isReset);
            }
        });
    }

    /**
     * Created on first need and then reused. Its callback reads mDialogIsReset when invoked, so
     * the isReset of the latest show call applies.
     */
    private LoginVerificationDialog loginVerificationDialog;

    /**
     * isReset from the most recent showLoginVerificationDialog call, read by the dialog's
     * callback.
     */
    private boolean mDialogIsReset;

    private void showLoginVerificationDialog(final boolean isReset) {
        mDialogIsReset = isReset;
        if (loginVerificationDialog == null) {
            loginVerificationDialog = new LoginVerificationDialog(getActivity(), password -> loginJP3(password, mDialogIsReset));
        }

        // A dialog that is already showing is dismissed first and then shown again.
        dismissLoginVerificationDialog();

        if (!loginVerificationDialog.isShowing()) {
            loginVerificationDialog.show();
        }
    }

    private void dismissLoginVerificationDialog() {
        // The null check covers the case where no dialog has been created yet.
        if (loginVerificationDialog != null && loginVerificationDialog.isShowing()) {
            loginVerificationDialog.dismiss();
        }
    }

}
