/*
 * A RecyclerView adapter that shows one row per match result, with the player on one side and the
 * opponent on the other. addAll replaces the whole list and redraws it. Each bind hands the row's
 * entity to its view holder. The holder loads both avatars and names, writes the time used and
 * correct counts, and then uses matchState to choose between the win/loss markers and the "no
 * opponent" message. Times in seconds are shown as minute and second marks, plus an hour field
 * when needed.
 */
package com.zalvino.student.match.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.match.MultipleMatchResultEntity;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class OpponentsAdapter extends RecyclerView.Adapter<OpponentsAdapter.OpponentsAdapterViewHolder> {

    /**
     * The adapter owns this list; callers change it only through addAll.
     */
    private List<MultipleMatchResultEntity> mDataList = new ArrayList<>();
    private Context mContext;

    public OpponentsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public OpponentsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OpponentsAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OpponentsAdapterViewHolder holder, int position) {

        MultipleMatchResultEntity resultEntity = mDataList.get(position);
        holder.setData(mContext, resultEntity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the current rows rather than appending, then refreshes every visible row.
     */
    public void addAll(List<MultipleMatchResultEntity> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_match_multiple_result;

    /**
     * Caches the row's views once, so binding only sets values.
     */
    class OpponentsAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivMyAvatar, ivOpponentAvatar;
        private ImageView ivMyState, ivOpponentState;
        private ImageView ivMyWinStroke, ivOpponentWinStroke;
        private TextView tvMyName, tvNameOpponent;
        private TextView tvMyUseTime, tvOpponentUseTime;
        private TextView tvMyRightNum, tvOpponentRightNum;
        private LinearLayout llMatchMsg;
        private TextView tvNoMatch;

        public OpponentsAdapterViewHolder(View itemView) {
            super(itemView);
            ivOpponentAvatar = itemView.findViewById(R.id.iv_opponent_avatar);
            ivOpponentWinStroke = itemView.findViewById(R.id.iv_opponent_win_stroke);
            ivOpponentState = itemView.findViewById(R.id.iv_opponent_state);
            tvNameOpponent = itemView.findViewById(R.id.tv_name_opponent);
            tvOpponentUseTime = itemView.findViewById(R.id.tv_opponent_use_time);
            tvOpponentRightNum = itemView.findViewById(R.id.tv_opponent_right_num);

            ivMyAvatar = itemView.findViewById(R.id.iv_my_avatar);
            ivMyState = itemView.findViewById(R.id.iv_my_state);
            ivMyWinStroke = itemView.findViewById(R.id.iv_my_win_stroke);
            tvMyName = itemView.findViewById(R.id.tv_my_name);
            tvMyUseTime = itemView.findViewById(R.id.tv_my_use_time);
            tvMyRightNum = itemView.findViewById(R.id.tv_my_right_num);

            llMatchMsg = itemView.findViewById(R.id.ll_match_msg);
            tvNoMatch = itemView.findViewById(R.id.tv_no_match);
        }


        public void setData(Context mContext, MultipleMatchResultEntity resultEntity) {
            GlideHelper.loadCircleImage(mContext, resultEntity.myAvatarUrl, ivMyAvatar, R.drawable.ic_default_user_avatar);
            // Only a non-null name gets the suffix. A null name is passed as null together with
            // the fallback text.
            TextViewUtils.setTextOrDefault(tvMyName, resultEntity.myName == null ? null : resultEntity.myName + "（我）", "我");
            tvMyUseTime.setText(formatSec2HHmm(resultEntity.myUseTime));
            tvMyRightNum.setText(resultEntity.myRightTopic + "题");

            // With no opponent, as in the unmatched case, the opponent views are left as they are.
            if (null != resultEntity.matchOpponent) {
                MatchOpponent matchOpponent = resultEntity.matchOpponent;
                GlideHelper.loadCircleImage(mContext, matchOpponent.user_head, ivOpponentAvatar, R.drawable.ic_default_user_avatar);
                TextViewUtils.setTextOrDefault(tvNameOpponent, matchOpponent.user_name, "对手");
                tvOpponentUseTime.setText(formatSec2HHmm(matchOpponent.train_time));
                tvOpponentRightNum.setText(matchOpponent.topic_correct + "题");
            }

            // Values 1 and 2 show the score block and call showWinnerUi. Value 3 shows the
            // no-match text and hides all four markers. Any other value changes no visibility.
            switch (resultEntity.matchState) {
                case 1: //胜利
                    llMatchMsg.setVisibility(View.VISIBLE);
                    tvNoMatch.setVisibility(View.INVISIBLE);
                    showWinnerUi(true);
                    break;
                case 2: //失败
                    llMatchMsg.setVisibility(View.VISIBLE);
                    tvNoMatch.setVisibility(View.INVISIBLE);
                    showWinnerUi(false);
                    break;
                case 3: //本场没有匹配到对手
                    // INVISIBLE keeps the block's space in the layout, so the row height stays the
                    // same as in matched rows.
                    llMatchMsg.setVisibility(View.INVISIBLE);
                    tvNoMatch.setVisibility(View.VISIBLE);
                    ivOpponentWinStroke.setVisibility(View.GONE);
                    ivOpponentState.setVisibility(View.GONE);
                    ivMyState.setVisibility(View.GONE);
                    ivMyWinStroke.setVisibility(View.GONE);
                    break;
            }

        }

        /**
         * 显示胜者的UI
         *
         * @param iMWinner true 表示我方获胜
         */
        private void showWinnerUi(boolean iMWinner) {
            // Only the winner's side shows its state icon and win stroke, and the loser's are
            // removed with GONE.
            if (iMWinner) {
                ivOpponentWinStroke.setVisibility(View.GONE);
                ivOpponentState.setVisibility(View.GONE);

                ivMyState.setVisibility(View.VISIBLE);
                ivMyWinStroke.setVisibility(View.VISIBLE);
            } else {
                ivOpponentWinStroke.setVisibility(View.VISIBLE);
                ivOpponentState.setVisibility(View.VISIBLE);

                ivMyState.setVisibility(View.GONE);
                ivMyWinStroke.setVisibility(View.GONE);
            }
        }

        /**
         * Splits seconds into fields and pads each below 10 with a zero. For example, 3725 gives 1
         * h, 2 min, 5 s and returns 01'02'05". Hours of 10 or more are not padded.
         */
        private String formatSec2HHmm(long time) {
            long hours = time / 3600;
            long mins = time % 3600 / 60;
            long secs = time % 60;
            String h, m, s;
            if (hours < 10) {
                h = "0" + hours;
            } else {
                h = hours + "";
            }
            if (mins < 10) {
                m = "0" + mins;
            } else {
                m = mins + "";
            }
            if (secs < 10) {
                s = "0" + secs;
            } else {
                s = secs + "";
            }
            // Leading zero fields are dropped: 125 gives 02'05", 45 gives 45", and 0 gives 00".
            // Minutes are still shown when they are zero but hours are not.
            if (hours > 0 || mins > 0) {
                if (hours > 0) {
                    return h + "'" + m + "'" + s + "\"";
                } else {
                    return m + "'" + s + "\"";
                }
            } else {
                return s + "\"";
            }

        }

    }
}
