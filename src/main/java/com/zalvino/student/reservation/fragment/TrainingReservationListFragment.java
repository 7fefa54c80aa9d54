/*
 * Shows the signed-in user's reservations as a paged list with pull-to-refresh and load-more.
 * onCreateView binds the views, wires the refresh layout and adapter, then builds the presenter;
 * onActivityCreated starts the first load. Every load goes through loadData, which shows a
 * progress dialog and asks the presenter for a page; the presenter calls back into onLoad to fetch
 * it through JP3Api. The presenter's callbacks either replace the adapter contents (refresh) or
 * append to them (load more), switch the multi-state view, and close the dialog and the matching
 * refresh indicator. Each load also refetches the app config to store the evaluate flag.
 */
package com.zalvino.student.reservation.fragment;

import android.os.Bundle;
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
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.reservation.adapter.MyReservationListAdapter;
import com.zalvino.student.reservation.entity.Reserve;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TrainingReservationListFragment extends BaseFragment {


    /**
     * These fields are package-visible, not private, because the matching _ViewBinding class
     * assigns them directly when ButterKnife.bind runs.
     */
    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;

    @BindView(R.id.rv_list)
    RecyclerView rv_list;

    @BindView(R.id.lay_refresh)
    TwinklingRefreshLayout lay_refresh;

    private View view;
    private MyReservationListAdapter mAdapter;

    private TwinklingRefreshLayoutLoadingView loadingView;

    /**
     * Created in initPresenter, which onCreateView calls, so it is set before onActivityCreated
     * first calls loadData.
     */
    private PresenterBindPageInfo<Reserve> presenter;

    /**
     * No arguments or Bundle are attached, so the fragment needs no saved state to rebuild.
     */
    public static Fragment newInstance() {
        Fragment fragment = new TrainingReservationListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_training, container, false);
        // Binding must come before initData, which uses lay_refresh and rv_list right away.
        ButterKnife.bind(this, view);
        // The adapter is created before initData so it can be attached to the RecyclerView and
        // given its change listener.
        mAdapter = new MyReservationListAdapter(getActivity());

        initData();
        initPresenter();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load is a refresh, so the adapter is cleared and the state view is chosen from
        // the first page's result.
        loadData(true);
    }

    private void initData() {
        lay_refresh.setHeaderView(new SinaRefreshView(getActivity()));

        loadingView = new TwinklingRefreshLayoutLoadingView(getActivity());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down takes the refresh path: on success the adapter is cleared and
                // refilled.
                loadData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Pull-up takes the append path: on success new rows are added after the existing
                // ones.
                loadData(false);
            }
        });

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(mAdapter);
        // Any change the adapter reports reloads the whole list as a refresh, not just the changed
        // row.
        mAdapter.setOnDataChangedListener(() -> {
            loadData(true);
        });
    }

    /**
     * 初始化 Presenter
     */
    private void initPresenter() {
        // The 20 is handed to the presenter, which supplies pageNum and pageSize to onLoad below.
        presenter = new PresenterBindPageInfo<>(20);
        presenter.setLoadDataListener(new PresenterBindPageInfo.OnPresenterLoadListener<Reserve>() {
            @Override
            public void onSuccess(List<Reserve> data, boolean isRefresh) {
                // A null page is treated as empty, so a refresh shows the empty state and an
                // append adds nothing.
                if (data == null) {
                    data = new ArrayList<>();
                }

                if (isRefresh) {
                    // Clearing first means a refresh never keeps rows from earlier pages alongside
                    // the new first page.
                    mAdapter.clear();
                    if (data == null || data.size() == 0) {
                        // 空状态
                        lay_multi_state_view.setViewState(2);
                        rv_list.setVisibility(View.GONE);
                    } else {
                        // 内容状态
                        lay_multi_state_view.setViewState(0);
                        // Visibility is restored because an earlier empty refresh may have set the
                        // list to GONE.
                        rv_list.setVisibility(View.VISIBLE);
                        mAdapter.addAll(data);
                    }
                } else {
                    // Appending leaves the state view alone, so rows already on screen stay while
                    // later pages arrive.
                    mAdapter.addAll(data);
                }
            }

            @Override
            public void onError(boolean isRefresh, ApiException e) {
                // 错误状态
                if (isRefresh) {
                    // Only a failed refresh switches the whole screen to the error state; a failed
                    // load-more keeps the rows already shown and only shows the toast.
                    lay_multi_state_view.setViewState(1);
                }

                ToastUtil.showToast(getActivity(), e.message_);

                // Closes the progress dialog and stops whichever indicator started this load.
                loadDataFinished(isRefresh);
            }

            @Override
            public void onCompleted(boolean isRefresh) {
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNoneMoreData() {
                // Changes the footer hint once the presenter reports there are no more pages.
                loadingView.setHintNoneMoreData();
            }

            @Override
            public void onLoad(Subscriber<PageInfo<Reserve>> subscriber, int pageNum, int pageSize) {
                // The presenter supplies the subscriber and paging values; results reach
                // onSuccess, onError and onCompleted above.
                JP3Api.requestReserveList(pageNum, pageSize, subscriber);
            }
        });
    }

    /**
     * 数据加载完成
     *
     * @param isRefresh 是否是刷新调用的该函数
     */
    private void loadDataFinished(boolean isRefresh) {
        dismissProgressDialog();

        // A refresh is driven by the header and a load-more by the footer, so only the one that
        // started the load is finished.
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    private void loadData(boolean isRefresh) {
        // The dialog shown here is dismissed in loadDataFinished, reached through onError or
        // onCompleted.
        showProgressDialog();
        presenter.loadData(isRefresh);

        // The config fetch runs on every load, separately from the list request, and its result
        // does not affect the list.
        JP3Api.getAppCofig(new ProgressSubscriber<AppEvaluateConfig>(getActivity()) {
            @Override
            public void onNext(AppEvaluateConfig entity) {
                // The flag is stored as true only when the server value is 1; for example 0 or 2
                // both store false.
                UserInfoPrefs.getInstance().disableevaluate(entity.getDisableevaluate() == 1);
            }

            // Errors are dropped without a toast; the stored flag keeps its previous value.
            @Override
            protected void onError(ApiException e) {
            }
        });

    }

}
