/*
 * Shows a bottom popup grid with one numbered cell per exam topic. Each cell is highlighted when
 * its topic has been browsed, and the current topic is marked selected. setData loads the topics,
 * fills the adapter with their indexes and starts a worker thread. That thread counts topics the
 * database already flags as browsed and posts the total to the progress label.
 * addBrowsedTopicIndex records topics browsed in this session and raises the count only for topics
 * the database did not already flag. Tapping a cell dismisses the popup and reports the topic
 * index.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ExamTopicBrowseGridPopupWindow extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private TextView tv_current_progress;
    private TextView tv_question_count;

    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Written by the counting worker thread and by main-thread calls to addBrowsedTopicIndex,
     * hence the atomic type; setData resets it to zero.
     */
    private AtomicInteger mBrowsedTopicCount = new AtomicInteger(0);
    /**
     * Indexes marked browsed in this session; addBrowsedTopicIndex checks contains first, so each
     * index appears at most once.
     */
    private List<Integer> mBrowsedTopicIndexList = new ArrayList<>();
    /**
     * -1 matches no cell, because topic indexes start at 0.
     */
    private int mCurrentSelectedIndex = -1;

    public ExamTopicBrowseGridPopupWindow(Activity context) {
        super(context);
        View contentView = View.inflate(context, R.layout.popup_exam_topics_grid, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(View contentView) {
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        rv_data = contentView.findViewById(R.id.rv_data);

        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);

        tv_current_progress = contentView.findViewById(R.id.tv_current_progress);
        tv_question_count = contentView.findViewById(R.id.tv_question_count);
    }

    @Override
    protected int getWindowHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.width();

        return height;
    }

    public void setData(List<Topic> data) {
        mTopicList.clear();
        mTopicList.addAll(data);
        mBrowsedTopicCount.set(0);
        mBrowsedTopicIndexList.clear();

        // The adapter holds the integers 0 to size-1 in order, so an adapter position is also an
        // index into mTopicList; for 3 topics the items are 0, 1, 2.
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            indexList.add(i);
        }

        mAdapter.clear();
        mAdapter.addAll(indexList);
        tv_question_count.setText("/" + data.size());

        // The database lookups for every topic run off the main thread, and the progress label
        // stays as it was until the worker posts its result.
        new Thread(this::countBrowsedTopic).start();
    }

    private void countBrowsedTopic(){
        // With no topics nothing is posted, so the label keeps its previous text.
        if (mTopicList == null || mTopicList.isEmpty()){
            return;
        }

        for (Topic topic : mTopicList) {
            if (topic == null){
                continue;
            }

            // A topic counts only when its extra record exists and has browsed set; a topic
            // without a record counts as not browsed.
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
            if (topicExtra != null && topicExtra.browsed){
                mBrowsedTopicCount.incrementAndGet();
            }
        }

        // The label is a view, so the update is posted to the main looper rather than set from the
        // worker thread.
        new Handler(Looper.getMainLooper()).post(()->{
            tv_current_progress.setText("" + mBrowsedTopicCount.get());
        });
    }

    /**
     * Marks an index as browsed in this session. With 3 topics flagged in the database the label
     * shows 3; calling this for unflagged index 5 shows 4, and calling it again for 5 returns at
     * once. An index whose topic is already flagged is recorded without changing the count,
     * because the background count already included it.
     */
    public void addBrowsedTopicIndex(int index){
        if (mBrowsedTopicIndexList.contains(index)) {
            return;
        }
        // An out-of-range index yields no topic, so it is counted as newly browsed and still
        // recorded.
        Topic topic = index >= 0 && index < mTopicList.size() ? mTopicList.get(index) : null;
        TopicExtra topicExtra = topic == null ? null : DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
        if (topicExtra == null || !topicExtra.browsed) {
            tv_current_progress.setText("" + mBrowsedTopicCount.incrementAndGet());
        }

        mBrowsedTopicIndexList.add(index);
        mAdapter.notifyDataSetChanged();
    }

    public void setCurrentSelectedIndex(int index){
        mCurrentSelectedIndex = index;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(ExamTopicBrowseGridPopupWindow.OnItemSelectedListener listener) {
        // The popup closes before the listener runs, and the position passed equals the topic
        // index.
        mAdapter.setOnItemClickListener((View view, Object data, int position) -> {
            dismiss();

            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Integer> {

        private TextView tv_index;

        public final static int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        public ListViewHolder(View itemView, final BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(Integer index) {
            itemView.setTag(index);

            tv_index.setText("" + (index + 1));

            boolean isAnswered = false;
            Topic topic = mTopicList.get(index);
            if(topic != null) {
                TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
                if (topicExtra != null && topicExtra.browsed){
                    isAnswered = true;
                }
            }

            if (!isAnswered) {
                isAnswered = mBrowsedTopicIndexList.contains(index);
            }

            if (isAnswered) {
                tv_index.setTextColor(Color.parseColor("#818cf0"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_purple);
            }else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }

            // Only the cell whose index equals mCurrentSelectedIndex is marked selected,
            // independently of its browsed style.
            tv_index.setSelected(index == mCurrentSelectedIndex);
        }
    }

    private class ListAdapter extends BaseAdapter<Integer, ExamTopicBrowseGridPopupWindow.ListViewHolder> {

        private OnItemClickListener onItemClickListener;

        @Override
        public ExamTopicBrowseGridPopupWindow.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(ExamTopicBrowseGridPopupWindow.ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            // Each holder receives whatever click listener the adapter holds at the moment the
            // holder is created.
            ExamTopicBrowseGridPopupWindow.ListViewHolder holder = new ExamTopicBrowseGridPopupWindow.ListViewHolder(itemView, onItemClickListener);
            return holder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ExamTopicBrowseGridPopupWindow.ListViewHolder holder, int position) {
            Integer data = getItem(position);
            holder.setData(data);
        }
    }
}
