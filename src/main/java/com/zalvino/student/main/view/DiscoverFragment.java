/*
 * Shows the student's own activity log as a paged, pull-to-refresh list, with native express ads
 * mixed in between the entries. Each resume or pull-down clears the list and fetches page 1, and
 * each pull-up fetches the page that follows the entries already received. Pages arrive from
 * ServerApi as JSON bodies, which are parsed into MyTrainingLog objects, sorted newest first and
 * appended to mDataList. After each non-empty page an ad batch is requested, and the ad listener
 * inserts the returned views into that same mDataList at spaced rows. The adapter reads this one
 * mixed list and tells rows apart by their class, so every insert or removal goes through
 * mDataList followed by an adapter notify call.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 我的动态列表
 */
@Deprecated
public class DiscoverFragment extends BaseFragment {
    /**
     * Log tag for the ad, video and ad-load callbacks below.
     */
    public static final String TAG = DiscoverFragment.class.getSimpleName();
    /**
     * Sent to the server as the page size, and also the last-page test: a page with fewer than 20
     * entries sets mNoMore.
     */
    public static final int PAGE_SIZE = 20;
    private MultiStateView lay_multi_state_view;
    private RecyclerView rv_data;
    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;

    /**
     * Mixed rows for the adapter: MyTrainingLog entries and NativeExpressADView ads share this
     * list, and getItemViewType tells them apart with instanceof, so nothing else may be put in
     * it.
     */
    private List<Object> mDataList = new ArrayList<>();
    private MyActivityListAdapter mAdapter;
    /**
     * Set when a page comes back empty or shorter than PAGE_SIZE; while it is set, load-more only
     * closes the footer and sends no request. Only a refresh clears it.
     */
    private boolean mNoMore = false;
    /** Log entries the server has sent since the last refresh; the next page follows them. */
    private int mLoadedLogCount = 0;

    //广点通相关
    private final int MAX_ITEM_COUNT_AD = 5;
    /**
     * Created on the first non-empty page and then kept, so the template picked at creation is
     * used for every later batch.
     */
    private NativeExpressAD mADManager;
    /**
     * The most recent batch from onADLoaded; the next data request destroys these views and
     * removes them from mDataList.
     */
    private List<NativeExpressADView> mAdViewList;
    /**
     * Maps each ad view to its current row. It is written on insert and again on every bind, so it
     * follows later shifts, and it is read when an ad's close button is pressed.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();
    /**
     * Source of the random 1 to 3 row offset used when placing each ad.
     */
    private Random random = new Random();


    /**
     * Shared instance handed out by getInstance; newInstance builds a separate one on each call.
     */
    private static DiscoverFragment instance;

    /**
     * Creates the shared instance on first use. The method is already synchronized, so the inner
     * check under the class lock repeats the same guard.
     */
    public static synchronized DiscoverFragment getInstance() {
        if (instance == null) {
            synchronized (DiscoverFragment.class) {
                if (instance == null) {
                    instance = DiscoverFragment.newInstance();
                }
            }
        }
        return instance;
    }

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the activity_my_activity_list layout; its title bar, if present, is hidden in
        // initViews.
        return inflater.inflate(R.layout.activity_my_activity_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, so coming back drops the loaded
        // pages and ads and starts over.
        rquestData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews(View view) {
        // The title bar is looked up and hidden only when the layout has one; the null check lets
        // layouts without it pass.
        View rl_title = view.findViewById(R.id.rl_title);
        if (rl_title != null)
            rl_title.setVisibility(View.GONE);

        lay_multi_state_view = view.findViewById(R.id.lay_multi_state_view);

        lay_refresh = view.findViewById(R.id.lay_refresh);
        // Pull-down shows this header and reloads everything; pull-up shows loadingView, whose
        // no-more hint is set when the last page arrives.
        lay_refresh.setHeaderView(new SinaRefreshView(getContext()));
        loadingView = new TwinklingRefreshLayoutLoadingView(getContext());
        lay_refresh.setBottomView(loadingView);
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                rquestData(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                rquestData(false);
            }
        });

        rv_data = view.findViewById(R.id.rv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(linearLayoutManager);
        // The adapter reads mDataList directly and must exist before any request notifies it;
        // onViewCreated runs this before onResume sends the first request.
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Loads one page of log entries. clearData true restarts from page 1 and empties the list
     * first; false asks for the next page unless mNoMore says the last one has already arrived. On
     * every path loadDataFinished gets the same flag, so the matching refresh or load-more
     * indicator is closed.
     */
    private void rquestData(final boolean clearData) {
        if (clearData) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
            // Resetting the counter makes the request below ask for page 1.
            mLoadedLogCount = 0;
        } else {
            if (mNoMore) {
                loadDataFinished(clearData);
                return;
            }
        }

        // Every request destroys the ad views from the last loaded batch, whether it is a refresh
        // or a load-more, and takes them out of the list.
        if (mAdViewList != null) {
            for (NativeExpressADView expressADView : mAdViewList) {
                expressADView.destroy();
            }
            // removeAll returns true only if at least one of the ads was still in the list, for
            // example when none was closed by the user, and only then is the adapter redrawn.
            if (mDataList.removeAll(mAdViewList)) mAdapter.notifyDataSetChanged();
        }

        // The page number is worked out from the log entries the server has sent, so inserted
        // ads and dropped entries do not move it. With PAGE_SIZE 20, 0 entries ask for page 1
        // and 40 entries ask for page 3.
        ServerApi.requestLogList(mLoadedLogCount / PAGE_SIZE + 1, PAGE_SIZE, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {
            @Override
            protected void onError(ApiException apiException) {
                // Both branches keep the rows already in mDataList; only the state view changes,
                // plus a toast with the server's message for codes other than 9.
                if (apiException.code == 9) {
                    // 无数据
                    lay_multi_state_view.setViewState(2);
                } else {
                    // 出错
                    lay_multi_state_view.setViewState(1);
                    ToastUtil.showToast(getContext(), apiException.message_);
                }
                loadDataFinished(clearData);
            }

            @Override
            public void onNext(@NonNull List<MyTrainingLogInfo> logInfoList) {
                // 显示内容
                lay_multi_state_view.setViewState(0);
                // The indicator is closed on every successful response, before the page is parsed.
                loadDataFinished(clearData);
                if (clearData) {
                    // On a refresh this drops any rows added while the request was in flight, so
                    // page 1 starts the list.
                    mDataList.clear();
                }
                // An empty page means there is nothing more to load; on a refresh it also means
                // the user has no entries at all, shown as the empty state.
                if (logInfoList == null || logInfoList.isEmpty()) {
                    if (clearData) {
                        lay_multi_state_view.setViewState(2);
                    }
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                } else {
                    // A short last page also sets mNoMore just below, so with pages of 20 and 13
                    // the count stops at 33 and no further request is sent.
                    mLoadedLogCount += logInfoList.size();
                    List<MyTrainingLog> logList = new ArrayList<>();
                    //每页20条，检查是否有下一页
                    if (logInfoList.size() < PAGE_SIZE) {
                        loadingView.setHintNoneMoreData();
                        mNoMore = true;
                    }
                    // Each body is a JSON string that gson turns into a MyTrainingLog, and the
                    // entry's own time replaces createTime. Null entries, empty bodies and bodies
                    // that throw while parsing are skipped without notice, so a page can add fewer
                    // rows than it had entries.
                    for (MyTrainingLogInfo logInfo :
                            logInfoList) {
                        if (logInfo != null && !TextUtils.isEmpty(logInfo.body)) {
                            MyTrainingLog myTrainingLog = null;
                            try {
                                myTrainingLog = App.gson().fromJson(logInfo.body, MyTrainingLog.class);
                                myTrainingLog.createTime = logInfo.time;
                            } catch (Exception e) {
                            }
                            if (myTrainingLog != null) {
                                logList.add(myTrainingLog);
                            }
                        }
                    }

                    // Sorts newest first by createTime. Only this page is sorted before being
                    // appended after earlier pages, so order across pages follows the server's
                    // paging.
                    Collections.sort(logList, (myTrainingLog, t1) -> {
                        if (myTrainingLog.createTime > t1.createTime)
                            return -1;
                        else if (myTrainingLog.createTime < t1.createTime)
                            return 1;
                        else
                            return 0;
                    });

                    mDataList.addAll(logList);

                    mAdapter.notifyDataSetChanged();

                    // The batch size is based on all log rows loaded so far; the previous batch's
                    // ads were taken out at the start of this request, so ads do not count.
                    initNativeExpressAD();
                }
            }
        });
    }

    private void loadDataFinished(boolean refresh) {
        // Dismisses the BaseFragment progress dialog, then closes the header when refresh is true
        // or the footer when it is false.
        dismissProgressDialog();
        if (refresh)
            lay_refresh.finishRefreshing();
        else
            lay_refresh.finishLoadmore();
    }

    private void initNativeExpressAD() {
        if (mADManager == null) {
            // Picks one of two ad template ids with about even odds, once per manager; true
            // selects the string gdt_left_words_right_pic and false selects
            // gdt_left_pic_right_words.
            boolean ifRightVideoCase = Math.random() > 0.5 ? true : false;
            ADSize adSize = new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT); // 消息流中用模板广告固定宽度，高度自适应
            mADManager = new NativeExpressAD(getActivity(), adSize,
                    ifRightVideoCase ? getActivity().getString(R.string.gdt_left_words_right_pic) : getActivity().getString(R.string.gdt_left_pic_right_words),
                    nativeExpressADListener);
            // Passes 10 to the SDK as the maximum video duration.
            mADManager.setMaxVideoDuration(10);

        }
        // The value passed grows by one for every five rows: 20 log rows pass 4, 7 rows pass 1,
        // and fewer than 5 rows pass 0.
        int pageIndex = mDataList.size() / MAX_ITEM_COUNT_AD;
        mADManager.loadAD(pageIndex);
    }

    private NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        // Places the new batch: ad i goes to row i * 6 plus a random 1 to 3, so ad 0 lands on row
        // 1 to 3, ad 1 on 7 to 9 and ad 2 on 13 to 15. The extra i counts the ads already inserted
        // above, which leaves about five log rows between ads. Rows are counted from the top of
        // the whole list, not from the page just loaded.
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            Log.i(TAG, "onADLoaded: " + adList.size());
            mAdViewList = adList;
            for (int i = 0; i < mAdViewList.size(); i++) {
                int position = random.nextInt(3) + 1 + i * MAX_ITEM_COUNT_AD + i;
                Log.i(TAG, "onADLoaded position: " + position);
                // An ad whose row is at or past the current end is skipped, but it stays in
                // mAdViewList, so it is still destroyed with its batch on the next request.
                if (position >= mDataList.size()) {
                    continue;
                }
                NativeExpressADView expressADView = mAdViewList.get(i);
                // 视频广告
                if (expressADView.getBoundData().getAdPatternType() == 2) {
                    expressADView.setMediaListener(mediaListener); // 注册视频回调
                }
                mAdViewPositionMap.put(expressADView, position); // 把每个广告返回给你的位置记录下来
                // Ads are inserted in increasing row order, so each insert shifts only rows below
                // it and the rows recorded for earlier ads of this batch stay correct.
                mAdapter.addADViewToPosition(position, mAdViewList.get(i));
            }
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
            // 当广告模板中的关闭按钮被点击时，广告将不再展示。NativeExpressADView也会被Destroy，释放内存，不可以再进行曝光等操作
            if (mAdapter != null && mAdViewPositionMap != null && adView != null) {
                // The row comes from mAdViewPositionMap, which onBindViewHolder rewrites on every
                // bind, so it reflects shifts since the ad was inserted.
                int removeIndex = mAdViewPositionMap.get(adView);
                mAdapter.removeADView(removeIndex);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            Log.i(TAG, "onADLeftApplication");
        }

        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADOpenOverlay");
        }

        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onADCloseOverlay");
        }

        @Override
        public void onNoAD(AdError error) {
            Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg()));
        }
    };

    /**
     * Registered only on video ads; every callback writes a log line, and most add the player's
     * state from getVideoInfo.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            Log.i(TAG, "onVideoReady: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }
    };

    /**
     * Builds a one-line summary of state, duration and playback position for the log; with no
     * video player it returns null, which string concatenation prints as the text null.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("state:" + videoPlayer.getVideoState() + ",").append("duration:" + videoPlayer.getDuration() + ",").append("position:" + videoPlayer.getCurrentPosition());
            return sb.toString();
        }
        return null;
    }

    /**
     * Holder shared by both row types: ad rows use only container, and log rows use the other
     * views through bind. findViewById gives null for any id missing from the inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subject;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_my_avatar;
        ImageView iv_challenger_avatar_1;
        ImageView iv_opponent_avatar_1;
        ImageView iv_opponent_avatar_2;
        ImageView iv_opponent_avatar_3;
        View lay_challengers;
        View lay_opponents;
        View lay_more_opponents;
        public ViewGroup container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_my_avatar = itemView.findViewById(R.id.iv_my_avatar);
            iv_challenger_avatar_1 = itemView.findViewById(R.id.iv_challenger_avatar_1);
            iv_opponent_avatar_1 = itemView.findViewById(R.id.iv_opponent_avatar_1);
            iv_opponent_avatar_2 = itemView.findViewById(R.id.iv_opponent_avatar_2);
            iv_opponent_avatar_3 = itemView.findViewById(R.id.iv_opponent_avatar_3);
            lay_challengers = itemView.findViewById(R.id.lay_challengers);
            lay_opponents = itemView.findViewById(R.id.lay_opponents);
            lay_more_opponents = itemView.findViewById(R.id.lay_more_opponents);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            container = itemView.findViewById(R.id.express_ad_container);
        }

        /**
         * Fills a log row. Holders are recycled, so the type label, its colors and both avatar
         * layouts are reset to defaults first, and the switch on info.type then sets only what
         * that type needs.
         */
        public void bind(MyTrainingLog info) {
            // The user's own avatar comes from the stored profile; with no profile the image view
            // keeps whatever it showed before.
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), userInfo.icon, iv_my_avatar,
                        R.drawable.ic_default_user_avatar);
            }
            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(info.part).getName());
            tv_time.setText(DateTimeUtils.friendlyTime(info.createTime));
            // The listener captures this row's info, and each bind replaces the previous one.
            itemView.setOnClickListener(view -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), info);
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_DYNAMIC_DETAIL);
            });


            tv_type.setVisibility(View.VISIBLE);
            lay_challengers.setVisibility(View.GONE);
            lay_opponents.setVisibility(View.GONE);
            tv_type.setTextColor(Color.parseColor("#8D99A4"));
            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1979828b);
            // Types 1, 3, 11, 12 and 13 show fixed texts; 2, 23 and 24 are challenge results built
            // from subtype and pk_users; any other type hides the label and clears the text.
            switch (info.type) {
                case 1: //训练场
                    tv_type.setText("训练场");
                    tv_type.setTextColor(Color.parseColor("#17AA87"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);
                    tv_content.setText("我在" + "训练场" + "获得了经验值和闯关答案提醒");
                    break;
                case 2: //挑战结果
                case 23: //受到挑战
                case 24: { //受到挑战
                    // Subtypes 3 and 4 change only the label text and keep the default grey colors
                    // set above; unknown subtypes hide the label but keep its space, since
                    // INVISIBLE still takes up layout.
                    switch (info.subtype) {
                        case 1:
                            tv_type.setText("单人普通赛");
                            tv_type.setTextColor(Color.parseColor("#6271D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_196271d2);
                            break;
                        case 2:
                            tv_type.setText("单人魔鬼赛");
                            tv_type.setTextColor(Color.parseColor("#A362D2"));
                            tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19a362d2);
                            break;
                        case 3:
                            tv_type.setText("多人普通赛");
                            break;
                        case 4:
                            tv_type.setText("多人魔鬼赛");
                            break;
                        default:
                            tv_type.setVisibility(View.INVISIBLE);
                            break;
                    }
                    String opponentName = null;
                    String cptName;
                    boolean challengeResult = true;
                    // With three or more users, the first three names are joined and the challenge
                    // counts as won only if every user in the list is marked successful. With one
                    // or two users, only the first user's name and flag are used. With none,
                    // challengeResult stays true and a generic word stands in for the name.
                    if (info.pk_users != null && !info.pk_users.isEmpty()) {
                        if (info.pk_users.size() >= 3) {
                            opponentName = info.pk_users.get(0).name + "、" + info.pk_users.get(1).name + "和" + info.pk_users.get(2).name;
                            for (OpponentModel4Log opponent :
                                    info.pk_users) {
                                if (!opponent.successful) {
                                    challengeResult = false;
                                    break;
                                }
                            }
                        } else {
                            opponentName = info.pk_users.get(0).name;
                            challengeResult = info.pk_users.get(0).successful;
                        }
                    }
                    if (TextUtils.isEmpty(opponentName))
                        opponentName = "对手";
                    // cptName is the arena phrase inside the sentence; subtype 0 or any unknown
                    // value leaves it empty, so the sentence names no arena.
                    switch (info.subtype) {
                        case 1:
                            cptName = "在单人普通赛区";
                            break;
                        case 2:
                            cptName = "在单人魔鬼赛区";
                            break;
                        case 3:
                            cptName = "在多人普通赛区";
                            break;
                        case 4:
                            cptName = "在多人魔鬼赛区";
                            break;
                        case 0:
                        default:
                            cptName = "";
                    }
                    // Type 23 shows the challenger avatar, while types 2 and 24 show the opponent
                    // avatars. Only type 2 uses challengeResult, and with more than one user it
                    // points the reader to the details instead.
                    switch (info.type) {
                        case 23: //受到挑战
                            setChallenger(info.pk_users);
                            tv_content.setText("我" + cptName + "被" + opponentName + "挑战成功");
                            break;
                        case 2: { //挑战结果
                            setOpponents(info.pk_users);
                            if (info.pk_users != null && info.pk_users.size() > 1)
                                tv_content.setText("我" + cptName + "挑战了" + opponentName + "，点击查看挑战详情。");
                            else {
                                tv_content.setText("我" + cptName + "挑战" + opponentName + (challengeResult ? "成功" : "失败") + "。");
                            }
                        }
                        break;
                        case 24: //受到挑战
                            setOpponents(info.pk_users);
                            tv_content.setText("我" + cptName + "被" + opponentName + "挑战失败");
                            break;
                    }
                }
                break;
                case 3: {
                    tv_content.setText("我通过了初始化评测。");
                    tv_type.setVisibility(View.INVISIBLE);
                }
                break;
                case 11: { //全真
                    tv_type.setText("全真考场");
                    tv_type.setTextColor(Color.parseColor("#F68800"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);
                    tv_content.setText("我在" + "全真考场" + "得分已更新。");
                }
                break;
                case 13: { //重点题专项
                    tv_type.setText("重点题专项考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                    tv_content.setText("我在" + "重点题专项考场" + "得分已更新。");
                }
                break;
                case 12: { //冲刺考场
                    tv_type.setText("冲刺考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);
                    tv_content.setText("我在" + "冲刺考场" + "得分已更新。");
                }
                break;
                default:
                    tv_type.setVisibility(View.INVISIBLE);
                    tv_content.setText("");
                    break;
            }
        }

        /**
         * Shows only the first challenger's avatar, or hides the layout when the list is null or
         * empty.
         */
        private void setChallenger(List<OpponentModel4Log> challengers) {
            if (challengers == null || challengers.isEmpty())
                lay_challengers.setVisibility(View.GONE);
            else {
                lay_challengers.setVisibility(View.VISIBLE);
                OpponentModel4Log opponentModel4Log = challengers.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponentModel4Log.image, iv_challenger_avatar_1,
                        R.drawable.ic_default_user_avatar);
            }
        }

        /**
         * Shows up to three opponent avatars. With two opponents, avatars 1 and 2 are loaded and
         * the extra layout stays visible; with one, only avatar 1 is loaded and the extra layout
         * is hidden; avatar 3 is loaded only for three or more.
         */
        private void setOpponents(List<OpponentModel4Log> opponents) {
            if (opponents == null || opponents.isEmpty())
                lay_opponents.setVisibility(View.GONE);
            else {
                lay_opponents.setVisibility(View.VISIBLE);
                OpponentModel4Log opponentModel4Log = opponents.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponentModel4Log.image, iv_opponent_avatar_1,
                        R.drawable.ic_default_user_avatar);
                lay_more_opponents.setVisibility(View.VISIBLE);
                if (opponents.size() > 2) {
                    opponentModel4Log = opponents.get(2);
                    GlideHelper.loadCircleImage(itemView.getContext(), opponentModel4Log.image, iv_opponent_avatar_3,
                            R.drawable.ic_default_user_avatar);
                }
                if (opponents.size() > 1) {
                    opponentModel4Log = opponents.get(1);
                    GlideHelper.loadCircleImage(itemView.getContext(), opponentModel4Log.image, iv_opponent_avatar_2,
                            R.drawable.ic_default_user_avatar);
                } else {
                    lay_more_opponents.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adapter over mDataList. Each row's type comes from the class of its element, so ads and log
     * rows are placed by editing the list and then calling a notify method.
     */
    public class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int TYPE_DATA = 0;
        private final int TYPE_AD = 1;

        public MyActivityListAdapter() {
        }

        /**
         * Inserts only inside the current list, from 0 to size - 1 and never at the end, and
         * ignores null views; notifyItemInserted shifts the rows below without a full reload.
         */
        public void addADViewToPosition(int position, NativeExpressADView adView) {
            if (position >= 0 && position < mDataList.size() && adView != null) {
                mDataList.add(position, adView);
                notifyItemInserted(position);
            }
        }

        /**
         * Removes the row, then asks the rows from 0 on to rebind, so each remaining ad's next
         * bind writes its new row into mAdViewPositionMap.
         */
        public void removeADView(int position) {
            mDataList.remove(position);
            // 调用NotifyItemRemoved后，RecyclerView才会在改变的位置上播放disappearing动画
            mAdapter.notifyItemRemoved(position);
            // 由于后续的View需要填补被移除的空间，刷新受影响的后续itemview的position
            mAdapter.notifyItemRangeChanged(0, mDataList.size() - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = viewType;
            // viewType 1 is TYPE_AD and gets the ad container layout; every other value gets the
            // log row layout.
            if (viewType == 1) layoutId = R.layout.item_express_ad;
            else layoutId = R.layout.list_item_my_activity;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            // The cast holds because onCreateViewHolder builds only ItemViewHolder.
            ItemViewHolder mHolder = (ItemViewHolder) holder;
            if (TYPE_AD == viewType) {
                NativeExpressADView expressADView = (NativeExpressADView) mDataList.get(position);
                mAdViewPositionMap.put(expressADView, position); // 把每个广告返回给你的位置记录下来

                // If the container already shows this ad, the bind stops early so render is not
                // called again for the same view; a different ad left in a recycled container is
                // removed first.
                if (mHolder.container.getChildCount() > 0) {
                    if (mHolder.container.getChildAt(0) == expressADView) {
                        return;
                    } else {
                        mHolder.container.removeAllViews();
                    }
                }
                // An Android view can have only one parent at a time, so the ad is detached from
                // any earlier container before it is added here.
                if (expressADView.getParent() != null) {
                    ((ViewGroup) expressADView.getParent()).removeView(expressADView);
                }
                mHolder.container.addView(expressADView);
                expressADView.render(); // 调用render方法后sdk才会开始展示广告
            } else {
                mHolder.bind((MyTrainingLog) mDataList.get(position));
            }

        }

        @Override
        public int getItemCount() {
            if (mDataList != null)
                return mDataList.size();
            else
                return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Any element that is not an ad view is treated as a log row and cast to MyTrainingLog
            // in onBindViewHolder.
            return mDataList.get(position) instanceof NativeExpressADView ? TYPE_AD : TYPE_DATA;
        }
    }
}
