/*
 * Shows a scrolling list of match opponents, each row with an avatar, a name, a training summary
 * and a challenge button. Rows are backed by mDataList, which add, addAll and clear change before
 * refreshing the whole list. Tapping a row's button calls challenge. It requests recommended
 * skills for the subject last passed to setSubject (1 until then) and, on a non-null reply, opens
 * the single match screen and logs a click event. So setSubject must be called before a tap for
 * that tap to use another subject.
 */
package com.zalvino.student.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.match.view.InMatchSingleActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Backing list; the position given to onBindViewHolder indexes straight into it.
     */
    private List<MatchOpponent> mDataList = new ArrayList<MatchOpponent>();
    /**
     * Read when the button is tapped, not when the row is bound, so a later setSubject also
     * affects rows already on screen.
     */
    private int mSubject = 1;

    public ChallengeListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ChallengeViewHolder.ITEM_VIEW_RESOURCE, parent, false);
        return new ChallengeViewHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ChallengeViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ChallengeViewHolder) holder).setData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Each change calls notifyDataSetChanged, so the whole list rebinds rather than just the
     * inserted or removed rows.
     */
    public void add(MatchOpponent data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<MatchOpponent> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    class ChallengeViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_home_challenge;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_challenge_info;
        private View btn_challenge;

        public ChallengeViewHolder(View itemView) {
            super(itemView);

            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_challenge_info = (TextView) itemView.findViewById(R.id.tv_challenge_info);
            btn_challenge = itemView.findViewById(R.id.btn_challenge);
        }

        /**
         * The click listener is replaced on every bind, so a recycled row challenges the opponent
         * it shows now and not the one it showed before.
         */
        public void setData(MatchOpponent matchOpponent) {
            GlideHelper.loadCircleImage(iv_avatar.getContext(), matchOpponent.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            TextViewUtils.setTextOrDefault(tv_name, matchOpponent.user_name, "玩家");
            // The info line joins train_time divided by 60 with the minutes label and
            // topic_correct with the questions label; train_time 300 and topic_correct 12 give 5
            // and 12.
            TextViewUtils.setTextOrEmpty(tv_challenge_info, matchOpponent.train_time / 60 + "分钟" + matchOpponent.topic_correct + "题");
            btn_challenge.setOnClickListener(v -> challenge(matchOpponent));
        }

    }

    public void setSubject(int subject) {
        mSubject = subject;
    }

    /**
     * The error subscriber is built with mContext. A null skill list returns without opening any
     * screen or logging the event, and the event is logged only after intentTo has been called.
     */
    private void challenge(MatchOpponent matchOpponent) {
        ServerApi.getRecommendSkills(mSubject, new SimpleErrorSubscriber<List<RecommendSkill>>(mContext) {
            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                if (recommendSkills == null) {
                    return;
                }
                InMatchSingleActivity.intentTo(mContext, mSubject, matchOpponent, recommendSkills, UserInfoPrefs.getInstance().getStudyPrivilegeState());
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_HOME_PK);
            }
        });
    }

}
