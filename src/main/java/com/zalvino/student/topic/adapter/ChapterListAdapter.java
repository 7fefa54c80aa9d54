/*
 * Lists exam lessons in a RecyclerView, highlighting the lesson whose id matches currentLessonId
 * and drawing a progress ring on each row. Binding first resets a row, then submits a task to the
 * adapter's own thread pool. That task counts progress from the database and posts the result back
 * through the Activity's UI thread. Each holder remembers the item it last bound, so a late result
 * for a recycled row is dropped. addAll replaces the data and the highlighted lesson. destroy
 * shuts the pool down, after which rows no longer load progress.
 */
package com.zalvino.student.topic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 选择章节
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
    private List<ExamLesson> mDataList = new ArrayList<>();
    /**
     * Selects the row flavour. 1 picks the purple ring colour, any other value the green one. 2
     * shows the summary line and counts progress from insurance topic records, while other values
     * count topic browse flags.
     */
    private int type;
    private Activity mContext;
    /**
     * Id of the lesson drawn with the grey background; every bind reads it, so a change shows only
     * once rows rebind.
     */
    private String currentLessonId;
    private OnItemClickListener onItemClickListener;
    /**
     * Background pool for the progress queries; null once destroy has run, which bind treats as a
     * signal to skip the query.
     */
    private ThreadPoolExecutor pool;

    public ChapterListAdapter(Activity context, int type, String currentLessonId) {
        mContext = context;
        this.type = type;
        this.currentLessonId = currentLessonId;
        // Runs 2 core threads; further tasks wait in an unbounded queue, so execute() does not
        // reject while the pool is running.
        pool = new ThreadPoolExecutor(2, 4, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ViewHolder.ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mContext, mDataList.get(position), type, position == mDataList.size() - 1);
    }

    /**
     * Replaces every row and the highlighted lesson in one step, then rebinds all rows. dataList
     * must not be null, and its elements are copied into the adapter's own list, so later changes
     * to the caller's list are not seen.
     */
    public void addAll(List<ExamLesson> dataList, String currentLessonId) {
        if (mDataList != null) {
            mDataList.clear();
        }
        this.currentLessonId = currentLessonId;
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * shutdown stops the pool from accepting tasks but lets already queued ones run; their UI
     * posts still check the bound item. Binds after this leave the percentage text blank.
     */
    public void destroy() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;
        private LinearLayout ll_chapter;
        private Gson gson;
        /**
         * Item most recently bound to this holder, set first in bind (even to null) so that
         * results posted for an older item see the mismatch and are discarded.
         */
        private ExamLesson boundItem;

        public ViewHolder(View itemView) {
            super(itemView);
            gson = new Gson();
            ll_chapter = (LinearLayout) itemView.findViewById(R.id.ll_chapter);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            rpv_progress = (RingPercentView) itemView.findViewById(R.id.rpv_progress);
        }

        public void bind(Activity activity, ExamLesson item, int type, boolean isLast) {
            boundItem = item;
            if (item == null) {
                return;
            }
            if (TextUtils.equals(item.getId(), currentLessonId)) {
                ll_chapter.setBackgroundColor(Color.parseColor("#F9F9FA"));
            } else {
                ll_chapter.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Computed before the task starts so the lambdas can capture it as an effectively
            // final value.
            final int percentColor = type == 1 ? Color.parseColor("#6156F4") : Color.parseColor("#31D19E");
            TextViewUtils.setTextOrEmpty(tv_title, item.name);
            if (type == 2) {
                tv_summary.setVisibility(View.VISIBLE);
            } else {
                tv_summary.setVisibility(View.GONE);
            }
            // Resets the ring before the async query so a recycled row never keeps showing the
            // previous item's progress.
            rpv_progress.setFirstProress(0, false);
            if (item.topic_ids != null && !item.topic_ids.isEmpty()) {
                // Blank until the background result arrives.
                tv_progress.setText("");
                if (pool != null) {
                    pool.execute(() -> {
                        int progress = 0;
                        if (type == 2) {
                            // Counts record ids that match topic ids across both lists. Example: 8
                            // topics with 3 matching records gives progress 3*100/8 = 37 (integer
                            // division truncates) and a surplus of 8-3 = 5.
                            List<Topic> topicsByIds = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(item.topic_ids);
                            int alreadyCount = 0;
                            UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                            // Without a logged-in user nothing is counted, so the row shows 0% and
                            // the full topic count as surplus.
                            if (userInfo != null) {
                                List<InsureTopicRecord> insureTopicRecordList = DaoManager.getInstance().getInsureTopicRecordList(userInfo.user_id);
                                if (insureTopicRecordList != null) {
                                    for (int i = 0; i < insureTopicRecordList.size(); i++) {
                                        InsureTopicRecord insureTopicRecord = insureTopicRecordList.get(i);
                                        for (int j = 0; j < topicsByIds.size(); j++) {
                                            if (insureTopicRecord.getId().equals(topicsByIds.get(j).getId())) {
                                                alreadyCount++;
                                            }
                                        }
                                    }
                                }
                            }
                            // The zero check avoids dividing by zero when none of the ids resolve
                            // to topics.
                            progress = topicsByIds.size() == 0 ? 0 : (alreadyCount * 100 / topicsByIds.size());
                            int surplusCount = topicsByIds.size() == 0 ? 0 : topicsByIds.size() - alreadyCount;
                            int finalAlreadyCount = alreadyCount;
                            int finalProgress = progress;
                            activity.runOnUiThread(() -> {
                                // Runs on the UI thread, where bind also writes boundItem, so this
                                // comparison sees the holder's current item.
                                if (boundItem != item) {
                                    return;
                                }
                                tv_summary.setText(mContext.getString(R.string.insure_topic_surplus, String.valueOf(finalAlreadyCount), String.valueOf(surplusCount)));
                                tv_progress.setText(finalProgress + "%");
                                rpv_progress.setShowProgressText(false);
                                rpv_progress.setFirstProressAndColor(percentColor, finalProgress, true, true);
                            });
                        } else {
                            List<TopicExtra> topicExtraList = DaoManager.getInstance().getTopicExtraByTopicIdList(item.topic_ids);
                            int resultProgress = 0;
                            for (TopicExtra topicExtra : topicExtraList) {
                                if (topicExtra != null && topicExtra.browsed) {
                                    resultProgress++;
                                }
                            }
                            // Divides by the requested id count, which the check above guarantees
                            // is non-zero, and counts only extras flagged browsed. Example: 2
                            // browsed of 5 ids gives 2*100/5 = 40.
                            progress = resultProgress * 100 / item.topic_ids.size();
                            int finalProgress1 = progress;
                            activity.runOnUiThread(() -> {
                                if (boundItem != item) {
                                    return;
                                }
                                tv_progress.setText(finalProgress1 + "%");
                                rpv_progress.setShowProgressText(false);
                                rpv_progress.setFirstProressAndColor(percentColor, finalProgress1, true, true);
                            });
                        }
                    });
                }
                // Only lessons that have topics are clickable.
                itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                });
            } else {
                // Lessons without topics show 0% with no query. The listener is cleared so a
                // recycled row does not fire for the item it held before.
                tv_progress.setText("0%");
                itemView.setOnClickListener(null);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ExamLesson data);
    }
}
