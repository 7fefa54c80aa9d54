/*
 * Shows a paged, pull-to-refresh list of training log entries with native template ads mixed in.
 * requestData asks the server for one page, and the worker thread parses each entry's JSON body,
 * sorts the page newest first and, when uiType is 1, keeps only types 2, 23 and 24. The posted
 * blocks append the rows, notify the adapter and then ask for ads, which onADLoaded inserts into
 * the same list. mDataList is the one list shared by all of these steps, holding both
 * MyTrainingLog rows and NativeExpressADView objects. The adapter tells them apart by class, and
 * uiType, read from the arguments, picks which half of each row layout bind fills in.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.DateTimeUtils;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.match.OpponentModel4Log;
import com.zalvino.student.api.data.training.MyTrainingLog;
import com.zalvino.student.api.data.training.MyTrainingLogInfo;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.misc.view.MyActivityDetailActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 发现
 */
public class InteractionFragment extends BaseFragment {

    public static final String TAG = "InteractionFragment";

    /**
     * Argument key that newInstance writes and onCreate reads back into uiType.
     */
    public static final String TYPE = "type";

    /**
     * Page size sent with every request; a reply with fewer entries than this marks the end of the
     * data.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Mixed rows for the adapter: MyTrainingLog entries and NativeExpressADView ads. Every element
     * must be one of these two, because onBindViewHolder casts by the view type derived from the
     * class.
     */
    private List<Object> mDataList = new ArrayList<>();

    /**
     * Set once a page comes back short or empty; load-more then only closes the footer until a
     * refresh resets it.
     */
    private boolean mNoMore = false;
    /** Log entries the server has sent since the last refresh; the next page follows them. */
    private int mLoadedLogCount = 0;

    private MultiStateView lay_multi_state_view;

    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;
    private RecyclerView rv_data;
    private InteractionAdapter mAdapter;

    /**
     * Copied from setUserVisibleHint so that onViewCreated can tell whether to load at once.
     */
    private boolean isVisibleToUser;

    /**
     * 优量汇原生模板广告管理
     */
    private NativeExpressAD mADManager;
    /**
     * 获取到广告View集合
     */
    private List<NativeExpressADView> mAdViewList;

    /**
     * Ad density: loadAD asks for size / 5 ads, and onADLoaded spaces them six rows apart.
     */
    private final int MAX_ITEM_COUNT_AD = 5;


    /**
     * 记录ADView插入位置, 用于关闭广告时知晓关闭哪个BannerView
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * 界面值，1表示互动tab，2表示发现tab
     */
    private int uiType = 1;

    /**
     * 创建发现页并指定ui类型
     * @param type  1 表示互动tab  2 表示发现tab
     * @return
     */
    public static InteractionFragment newInstance(int type) {

        // The type goes through the argument bundle, so onCreate can read it back when the
        // fragment is recreated.
        InteractionFragment fragment = new InteractionFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle leaves uiType at its default of 1.
            uiType = bundle.getInt(TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_interaction_discover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Data is loaded here only when the visibility hint was already true before the view
        // existed. Otherwise the first load waits for a pull-to-refresh or an outside call to the
        // public requestData.
        if (isVisibleToUser) {
            requestData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the refresh layout and list; mAdapter stays null until this runs, which requestData
     * checks.
     */
    private void initViews(View view) {

        View header = view.findViewById(R.id.lay_header_view);
        if (header != null) {
            header.setVisibility(View.GONE);
        }

        lay_multi_state_view = view.findViewById(R.id.lay_multi_state_view);
        lay_refresh = view.findViewById(R.id.lay_refresh);
        // Pulling down calls requestData(true) and reaching the bottom calls requestData(false);
        // the footer view is kept in loadingView so it can show the no-more-data hint.
        lay_refresh.setHeaderView(new SinaRefreshView(getContext()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getContext());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                requestData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                requestData(false);
            }
        });

        rv_data = view.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        mAdapter = new InteractionAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Loads a page: true starts over from page 1, and false asks for the page after the log
     * entries already received. Both paths end in loadDataFinished, which closes whichever refresh
     * animation is running and dismisses the progress dialog.
     */
    public void requestData(boolean refresh) {

        showProgressDialog();

        // Without an adapter the view has not been built yet, so nothing below can run.
        if (mAdapter == null) {
            return;
        }

        if (refresh) {
            // A refresh empties the list and resets the paging state before the request, so the
            // page number below works out to 1.
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
            mLoadedLogCount = 0;
        } else {
            // When the end is already reached, load-more sends no request and just stops the
            // footer animation.
            if (mNoMore) {
                loadDataFinished(refresh);
                return;
            }
        }

        // Ad views from the previous load are destroyed, taken out of the list and their
        // positions forgotten on every request, refresh or load-more alike.
        if (mAdViewList != null && mAdViewList.size() > 0) {
            for (NativeExpressADView adView : mAdViewList) {
                if (adView != null) {
                    adView.destroy();
                }
            }
            if (mDataList.removeAll(mAdViewList)) mAdapter.notifyDataSetChanged();
        }

        if (mAdViewPositionMap != null && mAdViewPositionMap.size() > 0) {
            mAdViewPositionMap.clear();
        }

        // The page number comes from the log entries the server has sent, whatever the list keeps
        // of them: with 20 entries sent, page 2 is asked for; with 0, page 1.
        ServerApi.requestLogList((mLoadedLogCount / PAGE_SIZE) + 1, PAGE_SIZE, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {

            @Override
            protected void onError(ApiException apiException) {

                // Error code 9 and every other code pick different MultiStateView states; only the
                // latter also toasts the server message.
                if (apiException.code == 9) {
                    lay_multi_state_view.setViewState(2);
                } else {
                    lay_multi_state_view.setViewState(1);
                    ToastUtil.showToast(getContext(), apiException.message_);
                }
                loadDataFinished(refresh);
            }

            @Override
            public void onNext(List<MyTrainingLogInfo> infos) {

                lay_multi_state_view.setViewState(0);
                loadDataFinished(refresh);

                // The list is cleared again on arrival because ad rows or older rows may have been
                // added between the request and the reply.
                if (refresh) {
                    mDataList.clear();
                }

                if (infos != null && !infos.isEmpty()) {
                    mLoadedLogCount += infos.size();

                    // A short page, for example 13 entries, is taken as the last one: the footer
                    // shows its hint and later load-more calls send nothing.
                    if (infos.size() < PAGE_SIZE) {
                        loadingView.setHintNoneMoreData();
                        mNoMore = true;
                    }

                    // Parsing and sorting run on a worker thread; only the posted blocks below
                    // touch the list and the adapter.
                    ThreadManager.getInstance().execute(() -> {

                        List<MyTrainingLog> logList = new ArrayList<>();
                        MyTrainingLog log;
                        for (MyTrainingLogInfo info : infos) {

                            // Entries with no body, or whose body fails to parse, are dropped
                            // without notice; they still count toward mLoadedLogCount.
                            if (info != null && ! TextUtils.isEmpty(info.body)) {
                                log = null;
                                try {
                                    log = App.gson().fromJson(info.body, MyTrainingLog.class);
                                    // The server's time field replaces the parsed createTime, so
                                    // sorting and the displayed time both use it.
                                    log.createTime = info.time;
                                } catch (Exception e) {
                                    // do nothing
                                }
                                if (log != null) {
                                    logList.add(log);
                                }
                            }
                        }

                        // Sorts newest first by createTime. Only this page is sorted; earlier
                        // pages stay where they are in the list.
                        Collections.sort(logList, (o1, o2) -> {

                            if (o1.createTime > o2.createTime) {
                                return -1;
                            } else if (o1.createTime < o2.createTime){
                                return 1;
                            }

                            return 0;
                        });

                        // 互动的UI里面不显示训练场
                        if (uiType == 1) {
                            // The Chinese comment above says the interaction UI leaves out the
                            // training ground. Only types 2, 23 and 24 are kept, so a page can add
                            // fewer rows than it received, or none at all.
                            List<MyTrainingLog> tmpList = new ArrayList<>();
                            for (int i = 0; i < logList.size(); i++) {
                                if (logList.get(i).type == 2
                                        || logList.get(i).type == 23
                                        || logList.get(i).type == 24) {
                                    tmpList.add(logList.get(i));
                                }
                            }
                            handler.post(() -> mDataList.addAll(tmpList));
                        } else {
                            handler.post(() -> mDataList.addAll(logList));
                        }
                        // handler is created with the fragment, so this runs on that thread; ads
                        // are requested only after the new rows are in place, since their
                        // positions depend on the list size, and only while the page is shown.
                        handler.post(() -> {
                            mAdapter.notifyDataSetChanged();
                            // 获取广告列表
                            if (getActivity() != null) initNativeExpressAD();
                        });
                    });
                } else {
                    // An empty or null reply ends paging. The empty MultiStateView state is set
                    // only on a refresh, so a load-more keeps the rows already shown.
                    if (refresh)
                        lay_multi_state_view.setViewState(2);
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                }
            }
        });
    }

    /**
     * Pairs with showProgressDialog in requestData and finishes the refresh or load-more animation
     * that started the request.
     */
    private void loadDataFinished(boolean refresh) {

        dismissProgressDialog();
        if (refresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    /**
     * Serves both the log-row layout and the ad layout. Any id the inflated layout lacks leaves
     * its field null, so bind is used only for log rows and container only for ad rows.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llInteraction, llGet;

        private ImageView iv_my_avatar;

        private ImageView iv_challenger_avatar_1;

        private ImageView iv_opponent_avatar_1;
        private ImageView iv_opponent_avatar_2;
        private ImageView iv_opponent_avatar_3;

        private View lay_challengers;
        private View lay_opponents;
        private View lay_more_opponents;

        private TextView tv_content;

        private TextView tvExp, tvQuestionTip;
        private LinearLayout llNoExam, llExam;
        private TextView tvExamResult;

        private TextView tv_subject;
        private TextView tv_time;
        private TextView tv_type;

        public ViewGroup container;

        public ItemViewHolder(View itemView) {
            super(itemView);

            llInteraction = itemView.findViewById(R.id.ll_interaction);
            llGet = itemView.findViewById(R.id.ll_get);

            iv_my_avatar = itemView.findViewById(R.id.iv_my_avatar);

            iv_challenger_avatar_1 = itemView.findViewById(R.id.iv_challenger_avatar_1);

            iv_opponent_avatar_1 = itemView.findViewById(R.id.iv_opponent_avatar_1);
            iv_opponent_avatar_2 = itemView.findViewById(R.id.iv_opponent_avatar_2);
            iv_opponent_avatar_3 = itemView.findViewById(R.id.iv_opponent_avatar_3);

            lay_challengers = itemView.findViewById(R.id.lay_challengers);
            lay_opponents = itemView.findViewById(R.id.lay_opponents);
            lay_more_opponents = itemView.findViewById(R.id.lay_more_opponents);

            tv_content = itemView.findViewById(R.id.tv_content);

            tvExp = itemView.findViewById(R.id.tv_exp);
            tvQuestionTip = itemView.findViewById(R.id.tv_question_tip);

            llNoExam = itemView.findViewById(R.id.ll_no_exam);
            llExam = itemView.findViewById(R.id.ll_exam);
            tvExamResult = itemView.findViewById(R.id.tv_exam_result);

            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_time = itemView.findViewById(R.id.tv_time);

            container = itemView.findViewById(R.id.express_ad_container);
        }

        /**
         * Fills one log row. Views are shown or hidden on every call because recycled holders keep
         * whatever visibility an earlier row set.
         */
        public void bind(MyTrainingLog log) {

            // The user's own avatar comes from the stored profile; with no stored profile, the
            // image view keeps whatever it showed before.
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            }

            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(log.part).getName());
            tv_time.setText(DateTimeUtils.friendlyTime(log.createTime));

            // Tapping a row opens the detail screen for this log and records a click event.
            itemView.setOnClickListener(view -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), log);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_DYNAMIC_DETAIL);
            });

            // Reset to visible first, since earlier binds may have hidden it.
            tv_type.setVisibility(View.VISIBLE);
            if (uiType == 1) {

                /*
                 * 互动列表
                 */
                llInteraction.setVisibility(View.VISIBLE);
                llGet.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);

                lay_challengers.setVisibility(View.GONE);
                lay_opponents.setVisibility(View.GONE);

                // Only types 2, 23 and 24 get the outcome text and avatars; other types hide the
                // type and content views.
                if (log.type == 2
                        || log.type == 23
                        || log.type == 24) {
                    switch (log.subtype) {
                        case 1:
                        case 3:
                            tv_type.setText("普通赛区");
                            break;

                        case 2:
                        case 4:
                            tv_type.setText("魔鬼赛区");
                            break;

                        default:
                            tv_type.setVisibility(View.INVISIBLE);
                            break;
                    }

                    boolean success;
                    // Outcome rule: no opponents counts as success; three or more opponents need
                    // at least two with successful set; one or two opponents use the first one's
                    // flag. Example: flags true, false, true give winCount 2, so success.
                    if (log.pk_users == null || log.pk_users.isEmpty()) {
                        success = true;
                    } else if (log.pk_users.size() >= 3) {
                        int winCount = 0;
                        for (OpponentModel4Log opponent : log.pk_users) {
                            if (opponent.successful) {
                                winCount++;
                            }
                        }

                        success = winCount >= 2;
                    } else {
                        success = log.pk_users.get(0).successful;
                    }

                    setChallengeState(success);

                    // Type 2 shows up to three opponent avatars, while 23 and 24 show a single
                    // challenger avatar.
                    switch (log.type) {

                        case 2:
                            setOpponents(log.pk_users);
                            break;

                        case 23:
                        case 24:
                            setChallenger(log.pk_users);
                            break;
                    }
                } else {
                    tv_type.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                }
            } else {

                /*
                 * 所得列表
                 */
                llInteraction.setVisibility(View.GONE);
                llGet.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);

                // Second layout: types 1, 2, 23 and 24 show the experience and tip gains, 11 to 13
                // show an exam score, and any other type hides the type and content views.
                switch (log.type) {
                    case 1:
                        setGetTypeUi(false, log);
                        tv_type.setText("训练场");
                    break;

                    case 2:
                    case 23:
                    case 24:
                        setGetTypeUi(false, log);
                        switch (log.subtype) {
                            case 1:
                            case 3:
                                tv_type.setText("普通赛区");
                                break;

                            case 2:
                            case 4:
                                tv_type.setText("魔鬼赛区");
                                break;

                            default:
                                tv_type.setVisibility(View.INVISIBLE);
                                break;
                        }
                    break;

                    case 11:
                        setGetTypeUi(true, log);
                        tv_type.setText("全真考场");
                        break;

                    case 12:
                        setGetTypeUi(true, log);
                        tv_type.setText("冲刺考场");
                        break;

                    case 13:
                        setGetTypeUi(true, log);
                        tv_type.setText("重点题专项考场");
                        break;

                    default:
                        tv_type.setVisibility(View.GONE);
                        tv_content.setVisibility(View.GONE);
                        break;
                }
            }
        }

        /**
         * Sets the text and color of tv_content; there is one color for success and another for
         * failure.
         */
        private void setChallengeState(boolean success) {

            tv_content.setText(success ? "成功" : "失败");
            tv_content.setTextColor(Color.parseColor(success ? "#85D5B2" : "#FF7979"));
        }

        /**
         * Shows only the first entry's avatar and hides the opponents block; an empty or null list
         * hides the challengers block.
         */
        private void setChallenger(List<OpponentModel4Log> logList) {

            if (logList != null && ! logList.isEmpty()) {
                lay_opponents.setVisibility(View.GONE);
                lay_challengers.setVisibility(View.VISIBLE);

                OpponentModel4Log opponent = logList.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_challenger_avatar_1, R.drawable.ic_default_user_avatar);
            } else {
                lay_challengers.setVisibility(View.GONE);
            }
        }

        /**
         * Shows one to three avatars: the second one also reveals the "more" block, and the third
         * avatar view is hidden when there are only two.
         */
        private void setOpponents(List<OpponentModel4Log> logList) {

            if (logList != null && ! logList.isEmpty()) {
                lay_challengers.setVisibility(View.GONE);
                lay_opponents.setVisibility(View.VISIBLE);

                OpponentModel4Log opponent = logList.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_1, R.drawable.ic_default_user_avatar);

                if (logList.size() > 1) {
                    lay_more_opponents.setVisibility(View.VISIBLE);

                    opponent = logList.get(1);
                    GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_2, R.drawable.ic_default_user_avatar);

                    if (logList.size() > 2) {
                        opponent = logList.get(2);
                        iv_opponent_avatar_3.setVisibility(View.VISIBLE);
                        GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_3, R.drawable.ic_default_user_avatar);
                    } else {
                        iv_opponent_avatar_3.setVisibility(View.GONE);
                    }
                } else {
                    lay_more_opponents.setVisibility(View.GONE);
                }
            } else {
                lay_opponents.setVisibility(View.GONE);
            }
        }

        private void setGetTypeUi(boolean isExam, MyTrainingLog data) {

            // Does nothing unless uiType is 2.
            if (uiType == 2) {
                if (isExam) {
                    llExam.setVisibility(View.VISIBLE);
                    llNoExam.setVisibility(View.GONE);

                    // Scores of 60 and above get one color and lower scores the other.
                    tvExamResult.setText("" + data.score);
                    tvExamResult.setTextColor(Color.parseColor(data.score >= 60 ? "#85D5B2" : "#FF7979"));
                } else {
                    llExam.setVisibility(View.GONE);
                    llNoExam.setVisibility(View.VISIBLE);

                    // Both gains are shown with a leading plus sign, for example exp 15 shows
                    // "+15".
                    tvExp.setText("+" + data.exp);
                    tvQuestionTip.setText("+" + data.fa_add);
                }
            }
        }
    }

    public class InteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private final int TYPE_DATA = 0;
        private final int TYPE_AD = 1;

        /**
         * Inserts the ad before the row now at position; an out-of-range position or a null view
         * is skipped without inserting. It does not notify, so the caller must.
         */
        public void addADViewToPosition(int position, NativeExpressADView nativeExpressADView) {
            if (position >= 0 && position < mDataList.size()) {
                if (nativeExpressADView != null) {
                    mDataList.add(position, nativeExpressADView);
                }
            }
        }

        /**
         * 移除指定位置广告
         * @param position
         */
        public void removeADView(int position) {
            // Takes the ad out of the shared list, then notifies the removal so later rows move
            // up.
            mDataList.remove(position);
            mAdapter.notifyItemRemoved(position); // position为adView在当前列表中的位置
            mAdapter.notifyItemRangeChanged(0, mDataList.size() - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Ad rows inflate the ad layout, and all other rows inflate the log-row layout.
            int contentViewId = (TYPE_AD == viewType) ? R.layout.item_express_ad : R.layout.list_item_study_dynamic;

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(contentViewId, parent, false);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            if (TYPE_AD == viewType) {

                try {
                    NativeExpressADView nativeExpressADView = (NativeExpressADView) mDataList.get(position);
                    // Recording the position on each bind keeps the map up to date for onADClosed
                    // after rows have shifted.
                    mAdViewPositionMap.put(nativeExpressADView, position); // 缓存映射关系

                    // When this holder already shows this ad, it returns early so the ad is
                    // neither re-added nor rendered again.
                    if (viewHolder.container.getChildCount() > 0
                            && viewHolder.container.getChildAt(0) == nativeExpressADView) {
                        return;
                    }

                    if (viewHolder.container.getChildCount() > 0) {
                        viewHolder.container.removeAllViews();
                    }

                    // A View can have only one parent, so the ad is detached from any holder that
                    // showed it before.
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                    }

                    viewHolder.container.addView(nativeExpressADView);
                    // render is called after the view is in its container.
                    nativeExpressADView.render();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                viewHolder.bind((MyTrainingLog) mDataList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The row kind depends only on the element's class, so inserting an ad needs no extra
            // bookkeeping.
            return mDataList.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_DATA;
        }
    }

    private Handler handler = new Handler();

    /**
     * Supplies the random offset for each ad position in onADLoaded.
     */
    private Random random = new Random();

    /**
     * 加载广告列表
     */
    private void initNativeExpressAD() {

        // The ad manager is built once, on the first load; its template is picked by a coin flip
        // then and kept for the fragment's lifetime.
        if (mADManager == null) {

            int type = Math.random() > 0.5 ? 1 : 0;

            mADManager = new NativeExpressAD(getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    type == 1 ? getActivity().getString(R.string.gdt_left_words_right_pic)
                            : getActivity().getString(R.string.gdt_left_pic_right_words), nativeExpressADListener);
            // Sets the maximum video length to 10.
            mADManager.setMaxVideoDuration(10);
        }

        // One ad per five rows, counted from whatever the list holds now. For example, 20 rows ask
        // for 4 ads and 4 rows ask for 0.
        int count = mDataList.size() / MAX_ITEM_COUNT_AD;

        mADManager.loadAD(count);

        dismissProgressDialog();
    }

    /**
     * 广告回调
     */
    private NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i(TAG, "onADLoaded: " + adList.size());
            // Kept so the next requestData can destroy these views and take them out of the list.
            mAdViewList = adList;

            int position;
            NativeExpressADView adView;

            for (int i = 0; i < mAdViewList.size(); i++){
                // Offset 1 to 3, plus six rows per earlier ad. The extra i covers the ads already
                // inserted, so ads 0, 1 and 2 land at 1–3, 7–9 and 13–15, each about five log rows
                // apart.
                position = random.nextInt(3) + 1 + MAX_ITEM_COUNT_AD * i + i;
                Log.i(TAG, "onADLoaded position: " + position);

                // Checked against the list as it grows. With 20 rows, the fourth ad's position of
                // 19 to 21 is still below the size of 23 reached after three inserts.
                if (position < mDataList.size()) {

                    adView = mAdViewList.get(i);
                    // 视频广告
                    if (adView.getBoundData().getAdPatternType() == 2) {
                        // 视频UI由应用自己实现的情况，需要监听播放器状态.
                        adView.setMediaListener(mediaListener);
                    }
                    mAdViewPositionMap.put(adView, position); // 把每个广告在列表中位置记录下来

                    mAdapter.addADViewToPosition(position, mAdViewList.get(i));
                }
            }

            // One full notify covers all the inserts, since addADViewToPosition notifies nothing.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Log.i(TAG, "onRenderFail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Log.i(TAG, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Log.i(TAG, "onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Log.i(TAG, "onADClosed");
            // 当广告模板中的关闭按钮被点击时，视频将暂停，移除对应的NativeExpressADView即可

            if (mAdapter != null && mAdViewPositionMap != null && adView != null) {

                // Uses the position last recorded for this ad, either at insertion or at its
                // latest bind.
                int position = mAdViewPositionMap.get(adView);
                mAdapter.removeADView(position);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }

        public void onADOpenOverlay(NativeExpressADView adView) {
            Log.i(TAG, "onADOpenOverlay");
        }

        public void onADCloseOverlay(NativeExpressADView adView) {
            Log.i(TAG, "onADCloseOverlay");
        }
    };

    /**
     * 自渲染广告视频播放回调
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i(TAG, "onVideoInit: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i(TAG, "onVideoLoading: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {
            Log.i(TAG, "onVideoReady: " + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i(TAG, "onVideoStart: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPause: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(TAG, "onVideoCached: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i(TAG, "onVideoComplete: "
                    + getVideoInfo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    /**
     * Formats the player's state, duration and current position for logging; with no player it
     * returns null, which the log line prints as the text null.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("state:");
            builder.append(videoPlayer.getVideoState());
            builder.append(",duration:");
            builder.append(videoPlayer.getDuration());
            builder.append(",position:");
            builder.append(videoPlayer.getCurrentPosition());
            return builder.toString();
        } else {
            return null;
        }
    }
}
