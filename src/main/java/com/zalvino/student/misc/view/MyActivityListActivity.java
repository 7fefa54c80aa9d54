/*
 * Shows the signed-in student's activity log as a vertical list with pull-to-refresh and
 * load-more. rquestData computes the page from mReceivedCount, parses each returned entry's JSON
 * body into a MyTrainingLog, adds it to mDataList and re-sorts the list newest first. The adapter
 * reads mDataList directly, so every change to it is followed by notifyDataSetChanged.
 * ItemViewHolder.bind draws each row, picking the label, text and avatars from the entry's type
 * and subtype. The list restarts from page 1 on every onResume and pull-down, and load-more stops
 * once mNoMore is set.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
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
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.widget.TwinklingRefreshLayoutLoadingView;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的动态页面
 */
@Deprecated
public class MyActivityListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the requested page size and as the end-of-data threshold: a page with fewer
     * entries than this sets mNoMore.
     */
    public static final int PAGE_SIZE = 20;

    private TwinklingRefreshLayout lay_refresh;
    private TwinklingRefreshLayoutLoadingView loadingView;

    private MultiStateView lay_multi_state_view;

    private RecyclerView rv_data;
    /**
     * The adapter is an inner class that reads mDataList itself, so it has no separate copy to
     * keep in sync.
     */
    private RecyclerView.Adapter mAdapter;

    /**
     * Parsed entries in display order, newest createTime first after each response; adapter
     * positions index straight into it.
     */
    private List<MyTrainingLog> mDataList = new ArrayList<>();
    /**
     * Set when a response is empty or shorter than PAGE_SIZE; while it is true, load-more only
     * stops the footer. Every refresh resets it.
     */
    private boolean mNoMore = false;
    /**
     * Entries the server has returned since the last refresh, including ones left out when parsed.
     */
    private int mReceivedCount = 0;

    /**
     * Starts this screen with a plain intent and no extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, MyActivityListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_my_activity_list);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 each time the screen comes to the front, both on first launch and on
        // return from the detail screen.
        rquestData(true);
    }

    /**
     * Looks up the views, installs the refresh header and loading footer, and maps pull-down to a
     * refresh and pull-up to the next page.
     */
    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        lay_multi_state_view = (MultiStateView) findViewById(R.id.lay_multi_state_view);

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        // Kept as a field so responses can switch its hint to show that no more data exists.
        loadingView = new TwinklingRefreshLayoutLoadingView(this);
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

        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_data.setLayoutManager(layoutManager);
        mAdapter = new MyActivityListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Loads one page. With refresh true it clears the list and counters first and asks for page 1.
     * Otherwise it asks for the page after the entries already received, or, when mNoMore is set,
     * only ends the load-more animation without sending a request.
     */
    private void rquestData(boolean refresh) {
        if (refresh) {
            // Clearing before the request empties the list on screen at once, so a refresh shows
            // no stale rows while waiting.
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mNoMore = false;
            mReceivedCount = 0;
        } else if (mNoMore) {
            // Ends the footer animation even though nothing is requested; otherwise the load-more
            // indicator would keep spinning.
            loadDataFinished(refresh);
            return;
        }
        // The page is derived from how many entries the server has returned. For example, 40
        // returned gives 40 / 20 + 1 = 3, and a refresh gives page 1.
        int page = mReceivedCount / PAGE_SIZE + 1;
        int pageSize = PAGE_SIZE;

        ServerApi.requestLogList(page, pageSize, 0, new ApiExceptionSubscriber<List<MyTrainingLogInfo>>() {
            @Override
            protected void onError(ApiException e) {
                // Stops the matching indicator, then shows the server's message. mDataList and
                // mReceivedCount stay unchanged, so the next load-more asks for the same page
                // again.
                loadDataFinished(refresh);
                ToastUtil.showToast(MyActivityListActivity.this, e.message_);
            }

            @Override
            public void onNext(List<MyTrainingLogInfo> dataList) {
                loadDataFinished(refresh);
                if (refresh) {
                    // Cleared again when the response arrives, so a refresh response rebuilds the
                    // list from page 1 only and drops anything a load-more response added after
                    // the request was sent.
                    mDataList.clear();
                    mReceivedCount = 0;
                }
                if (dataList == null || dataList.isEmpty()) {
                    // A null or empty page shows the no-more hint and blocks further load-more.
                    // The list keeps its rows, and after a refresh it stays empty.
                    loadingView.setHintNoneMoreData();
                    mAdapter.notifyDataSetChanged();
                    mNoMore = true;
                } else {
                    mReceivedCount += dataList.size();
                    // A short page is taken as the last one. For example, 13 entries out of 20
                    // mark the end, while exactly 20 lets one more request go out, which may come
                    // back empty.
                    if (dataList.size() < PAGE_SIZE) {
                        loadingView.setHintNoneMoreData();
                        mNoMore = true;
                    }

                    for (MyTrainingLogInfo info : dataList) {
                        // Skipped entries do not reach mDataList, but they are still counted when
                        // the next page number is computed.
                        if (info == null || TextUtils.isEmpty(info.body)) {
                            continue;
                        }
                        MyTrainingLog log = null;

                        // A body that fails to parse, or parses to null so that setting createTime
                        // throws, leaves log null and the entry is skipped.
                        try {
                            // Each entry carries its log as a JSON string in body. The time is
                            // taken from the outer entry and overwrites whatever the body held.
                            log = App.gson().fromJson(info.body, MyTrainingLog.class);
                            log.createTime = info.time;
                        } catch (Exception e) {
                            // ignore
                        }

                        if (log != null) {
                            mDataList.add(log);
                        }
                    }
                    // 根据时间进行简单的排序，只会交换位置，不会删除或增加
                    Collections.sort(mDataList, (MyTrainingLog log1, MyTrainingLog log2) -> {
                        if (log1.createTime > log2.createTime) {
                            return -1;
                        }
                        if (log1.createTime < log2.createTime) {
                            return 1;
                        }
                        return 0;
                    });
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends whichever indicator the request started, refresh for page 1 and load-more otherwise,
     * and dismisses the progress dialog. Every response path calls it before touching the list.
     */
    private void loadDataFinished(boolean refresh) {
        dismissProgressDialog();
        if (refresh) {
            lay_refresh.finishRefreshing();
        } else {
            lay_refresh.finishLoadmore();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Holds one row's views. Because RecyclerView reuses holders for other entries, bind must
     * reset every view it may change.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_my_avatar;
        ImageView iv_challenger_avatar_1; // 挑战者，有且只能有一个

        ImageView iv_opponent_avatar_1;
        ImageView iv_opponent_avatar_2;
        ImageView iv_opponent_avatar_3;

        View lay_challengers;
        View lay_opponents;
        View lay_more_opponents;

        TextView tv_subject;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_my_avatar = (ImageView) itemView.findViewById(R.id.iv_my_avatar);
            iv_challenger_avatar_1 = (ImageView) itemView.findViewById(R.id.iv_challenger_avatar_1);
            iv_opponent_avatar_1 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_1);
            iv_opponent_avatar_2 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_2);
            iv_opponent_avatar_3 = (ImageView) itemView.findViewById(R.id.iv_opponent_avatar_3);
            lay_challengers = itemView.findViewById(R.id.lay_challengers);
            lay_opponents = itemView.findViewById(R.id.lay_opponents);
            lay_more_opponents = itemView.findViewById(R.id.lay_more_opponents);

            tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }

        /**
         * Fills the row from one entry: own avatar, subject name, friendly time and a click that
         * opens the detail screen. It then chooses the label, text and avatar layouts by type and,
         * for types 2, 23 and 24, also by subtype.
         */
        public void bind(MyTrainingLog dataModel) {
            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
            if (userInfo != null) {
                GlideHelper.loadCircleImage(itemView.getContext(), userInfo.icon, iv_my_avatar, R.drawable.ic_default_user_avatar);
            }
            TextViewUtils.setTextOrGone(tv_subject, Subject.valueOf(dataModel.part).getName());
            tv_time.setText(DateTimeUtils.friendlyTime(dataModel.createTime));

            // The lambda captures this entry, so each bind gives a reused holder a fresh listener.
            itemView.setOnClickListener((view) -> {
                MyActivityDetailActivity.intentTo(itemView.getContext(), dataModel);
            });

            // Stays true unless a pk user's flag turns it false below.
            boolean pkSuccess = true; // 本次pk是否成功

            tv_type.setVisibility(View.VISIBLE);

            // Both avatar layouts start hidden and only the pk branches show one, so rows of other
            // types never keep avatars from a previous entry.
            lay_challengers.setVisibility(View.GONE);
            lay_opponents.setVisibility(View.GONE);

            switch (dataModel.type) {
                case 1:
                    tv_type.setText("训练场");
                    tv_type.setTextColor(Color.parseColor("#17AA87"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_1917aa87);

                    tv_content.setText("我在训练场获得了经验值和闯关答案提醒");
                    break;

                case 2:
                case 23:
                case 24:
                    // Unknown subtypes make the label INVISIBLE, which hides it but keeps its
                    // space.
                    switch (dataModel.subtype) {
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

                        default:
                            tv_type.setVisibility(View.INVISIBLE);
                            break;
                    }

                    String opponentNames = null;
                    // With three or more pk users, the first three names are joined, and pkSuccess
                    // stays true only if every user's successful flag is true. With one or two
                    // users, only the first user's name and flag are used. For example, users A, B
                    // and C with C unsuccessful give a failure.
                    if (dataModel.pk_users != null && !dataModel.pk_users.isEmpty()) {
                        if (dataModel.pk_users.size() >= 3) {
                            opponentNames = dataModel.pk_users.get(0).name + "、" + dataModel.pk_users.get(1).name + "和"
                                    + dataModel.pk_users.get(2).name;
                            for (OpponentModel4Log opponent : dataModel.pk_users) {
                                if (!opponent.successful) {
                                    pkSuccess = false;
                                }
                            }
                        } else {
                            opponentNames = dataModel.pk_users.get(0).name;
                            pkSuccess = dataModel.pk_users.get(0).successful;
                        }
                    }
                    // No users, or an empty name, falls back to the generic opponent word.
                    if (TextUtils.isEmpty(opponentNames)) {
                        opponentNames = "对手";
                    }
                    // Stays empty for subtypes other than 1 and 2, so the sentence then names no
                    // area.
                    String competitionArea = "";
                    switch (dataModel.subtype) {
                        case 1:
                            competitionArea = "在单人普通赛区";
                            break;

                        case 2:
                            competitionArea = "在单人魔鬼赛区";
                            break;

                        default:
                            break;
                    }
                    switch (dataModel.type) {
                        case 2:
                            setOpponents(dataModel.pk_users);

                            // More than one user gives a neutral sentence that points to the
                            // details. One user gives a sentence ending in success or failure from
                            // that user's flag. With two users the sentence names only the first.
                            if (dataModel.pk_users != null && dataModel.pk_users.size() > 1) {
                                tv_content.setText("我" + competitionArea + "挑战了" + opponentNames + "，点击查看挑战详情。");
                            } else {
                                tv_content.setText("我" + competitionArea + "挑战" + opponentNames + (pkSuccess ? "成功" : "失败") + "。");
                            }
                            break;

                        case 23:
                            // Type 23 puts the first pk user in the single challenger slot, while
                            // types 2 and 24 use the opponent slots.
                            setChallenger(dataModel.pk_users);
                            tv_content.setText("我" + competitionArea + "被" + opponentNames + "挑战成功");
                            break;

                        case 24:
                            setOpponents(dataModel.pk_users);
                            tv_content.setText("我" + competitionArea + "被" + opponentNames + "挑战失败");
                            break;

                        default:
                            break;
                    }

                    break;

                case 3:
                    tv_content.setText("我通过了初始化评测。");
                    tv_type.setVisibility(View.INVISIBLE);
                    break;
                case 11:
                    tv_type.setText("全真考场");
                    tv_type.setTextColor(Color.parseColor("#F68800"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19f68800);

                    tv_content.setText("我在全真考场得分已更新。");
                    break;
                case 12:
                    tv_type.setText("冲刺考场");
                    tv_type.setTextColor(Color.parseColor("#E4211F"));
                    tv_type.setBackgroundResource(R.drawable.shape_semicircle_rectangle_19e4211f);

                    tv_content.setText("我在冲刺考场得分已更新。");
                    break;
                // Other types also clear the text, so a reused row does not show the previous
                // entry's sentence.
                default:
                    tv_type.setVisibility(View.INVISIBLE);
                    tv_content.setText("");
                    break;
            }
        }

        /**
         * 设置挑战自己的对手
         */
        private void setChallenger(List<OpponentModel4Log> opponents) {
            // Only the first user's image is loaded into the single challenger avatar. A null or
            // empty list keeps the layout hidden.
            if (opponents == null || opponents.isEmpty()) {
                lay_challengers.setVisibility(View.GONE);
                return;
            }
            lay_challengers.setVisibility(View.VISIBLE);
            OpponentModel4Log opponent = opponents.get(0);
            GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_challenger_avatar_1,
                    R.drawable.ic_default_user_avatar);
        }

        /**
         * 设置我挑战的对手
         */
        private void setOpponents(List<OpponentModel4Log> opponents) {
            // Shows up to three avatars: the first whenever the list is non-empty, the second and
            // the lay_more_opponents group from two users, and the third only from three. For
            // example, two users show avatars 1 and 2 and hide avatar 3, and one user hides the
            // whole extra group.
            if (opponents == null || opponents.isEmpty()) {
                lay_opponents.setVisibility(View.GONE);
                return;
            }
            lay_opponents.setVisibility(View.VISIBLE);
            {
                OpponentModel4Log opponent = opponents.get(0);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_1,
                        R.drawable.ic_default_user_avatar);
            }
            // Shown here and hidden again below when there is a single user, so every path sets
            // its visibility on a reused row.
            lay_more_opponents.setVisibility(View.VISIBLE);
            iv_opponent_avatar_3.setVisibility(opponents.size() > 2 ? View.VISIBLE : View.GONE);
            if (opponents.size() > 2) {
                OpponentModel4Log opponent = opponents.get(2);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_3,
                        R.drawable.ic_default_user_avatar);
            }
            if (opponents.size() > 1) {
                OpponentModel4Log opponent = opponents.get(1);
                GlideHelper.loadCircleImage(itemView.getContext(), opponent.image, iv_opponent_avatar_2,
                        R.drawable.ic_default_user_avatar);
            } else {
                lay_more_opponents.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates only ItemViewHolder rows from one layout, which is why onBindViewHolder can cast
     * without checking.
     */
    class MyActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_activity, parent, false);

            ItemViewHolder viewHolder = new ItemViewHolder(itemView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemViewHolder) holder).bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
