/*
 * Shows a paged, pull-to-refresh list of theory reservations. onCreateView inflates the layout,
 * binds the views, creates the adapter, wires the refresh header and footer and builds the paging
 * presenter. onActivityCreated then starts the first refresh. Every load goes through loadData,
 * which opens a progress dialog, asks the presenter for a page and also refreshes a stored app
 * config switch. The presenter fetches through onLoad and reports back to the listener, which
 * replaces or appends adapter rows and, through loadDataFinished, closes the dialog and the
 * refresh or load-more animation.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.AppEvaluateConfig;
import com.zalvino.student.api.data.PresenterBindPageInfo;
import com.zalvino.student.api.data.TheroyReserve;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.TheroyReservationListAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 理论预约Fragment
 */

public class TheroyTrainingReservationListFragment extends BaseFragment {


    @BindView(R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;

    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    private View view;

    /**
     * Footer view kept in a field so onNoneMoreData can switch its hint once the last page has
     * arrived.
     */
    private TwinklingRefreshLayoutLoadingView loadingView;
    private TheroyReservationListAdapter mAdapter;
    /**
     * Holds the paging state between refreshes and load-more calls; built in initPresenter with 20
     * items per page.
     */
    private PresenterBindPageInfo<TheroyReserve> presenter;


    public static Fragment newInstance() {
        return new TheroyTrainingReservationListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_training, container, false);
        ButterKnife.bind(this, view);
        // The adapter must exist before initData, which attaches it to the RecyclerView and
        // registers its change listener on it.
        mAdapter = new TheroyReservationListAdapter(getActivity());
        initData();
        initPresenter();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load runs here, after onCreateView has built the presenter; passing true starts
        // from the first page.
        loadData(true);
    }

    private void initData() {
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(loadingView);
        // Pulling down reloads from the first page; pulling up asks the presenter for the next
        // page.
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

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(mAdapter);
        // When the adapter reports a data change, a full refresh is posted to run 1000 ms later.
        mAdapter.setOnDataChangedListener(() -> handler.postDelayed(() -> loadData(true), 1000));
    }

    /**
     * Created on the thread that constructs the fragment, so the delayed reloads posted above run
     * on that thread's looper.
     */
    Handler handler=new Handler();

    private void initPresenter() {
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<TheroyReserve>() {
            @Override
            public void onSuccess(List<TheroyReserve> list, boolean isRefresh) {
                // A null page is treated as empty, so a refresh shows the empty state instead of
                // failing on list.size().
                if (null == list) {
                    list = new ArrayList<>();
                }
                // A refresh clears the rows, then either sets view state 2 and hides the list when
                // nothing came back, or sets state 0 and shows the new rows; a load-more only
                // appends, so an empty page changes nothing.
                if (isRefresh) {
                    mAdapter.clear();
                    if (null == list || list.size() == 0) {
                        lay_multi_state_view.setViewState(2);
                        rv_list.setVisibility(View.GONE);
                    } else {
                        lay_multi_state_view.setViewState(0);
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(list);
                    }
                } else {
                    mAdapter.addAll(list);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException e) {
                // Only a failed refresh switches to view state 1; a failed load-more keeps the
                // rows already shown and only shows the toast.
                if (isRefresh) {
                    lay_multi_state_view.setViewState(1);
                }
                ToastUtil.showToast(getActivity(), e.message_);
                // Finishing here as well stops the spinner and closes the progress dialog that
                // loadData opened.
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                loadingView.setHintNoneMoreData();
            }

            // The presenter supplies the page index and size; the subscriber carries the result
            // back into onSuccess, onError and onCompleted.
            @Override
            public void onLoad(Subscriber<PageInfo<TheroyReserve>> subscriber, int pageIndex, int pageSize) {
                JP3Api.loadTheroyTrainingReservationList(pageIndex, pageSize, subscriber);
            }
        });
    }

    /**
     * Closes the progress dialog opened by loadData and stops whichever animation matches the kind
     * of request.
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * Every load, including load-more and the delayed reload after an adapter change, also
     * requests the app config.
     */
    private void loadData(boolean isRefresh) {
        showProgressDialog();
        presenter.loadData(isRefresh);

        //请求应用配置
        JP3Api.getAppCofig(new ProgressSubscriber<AppEvaluateConfig>(getActivity()) {
            // Stores true only when getDisableevaluate() returns exactly 1; any other value stores
            // false.
            @Override
            public void onNext(AppEvaluateConfig appEvaluateConfig) {
                //保存开关
                UserInfoPrefs.getInstance().disableevaluate(appEvaluateConfig.getDisableevaluate()==1);
            }

            // Config failures are ignored, so they neither show a toast nor touch the list state.
            @Override
            protected void onError(ApiException e) {

            }
        });

    }

}
