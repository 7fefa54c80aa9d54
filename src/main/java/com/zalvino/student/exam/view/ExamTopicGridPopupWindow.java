/*
 * Shows a bottom popup grid of numbered topic cells for an answering session. Each cell is
 * coloured by whether the answer attached to it was right or wrong. setData creates one empty
 * GridItem per topic, and addAnsweredTopic attaches a submitted answer at a position.
 * setCurrentSelectedIndex moves the highlight and writes the one-based current position into the
 * progress label. Tapping a cell dismisses the popup and passes the cell's answer record and topic
 * index to the registered listener.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class ExamTopicGridPopupWindow extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private TextView tv_current_progress;
    private TextView tv_question_count;

    /**
     * One GridItem per topic, in topic order; topicInfo stays null until addAnsweredTopic attaches
     * an answer.
     */
    private List<GridItem> mAllTopicList = new ArrayList<>();
    private int mCurrentSelectedIndex = -1;
    private int mAnsweredTopicCount = 0;

    public ExamTopicGridPopupWindow(Activity context) {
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

    /**
     * Only the topic count is used. Each GridItem gets its index and no answer, so calling this
     * again discards all attached answers. The total label shows "/" plus the count, for example
     * "/20".
     */
    public void setData(List<Topic> data) {
        mAllTopicList.clear();
        for (int i = 0; i < data.size(); i++) {
            mAllTopicList.add(new GridItem(i, null));
        }

        mAdapter.clear();
        mAdapter.addAll(mAllTopicList);
        tv_question_count.setText("/" + data.size());
    }

    /**
     * Positions at or beyond the topic count are ignored. Attaching to a position that already
     * holds an answer replaces it.
     */
    public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo, int position){
        if (position >= mAllTopicList.size()){
            return;
        }

        mAllTopicList.get(position).topicInfo = topicInfo;
        mAdapter.notifyDataSetChanged();

        mAnsweredTopicCount++;
    }

    public void setCurrentSelectedIndex(int index){
        mCurrentSelectedIndex = index;
        // The label shows the one-based position, so index 4 displays 5 beside the "/count" total.
        tv_current_progress.setText("" + (index + 1));

        mAdapter.notifyDataSetChanged();
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    private class GridItem {
        public int index;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, SubmitTrainRecord.TopicInfo topicInfo) {
            this.index = index;
            this.topicInfo = topicInfo;
        }
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * The popup closes before the listener runs. The listener gets the cell's answer record, which
     * is null if none was attached, and the topic index stored in the GridItem rather than the
     * adapter position.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;

        setOnItemClickListener((View view, Object data, int position) -> {
            dismiss();

            if (listener != null) {
                GridItem gridItem = (GridItem) data;
                listener.onItemSelected(view, gridItem.topicInfo, gridItem.index);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, SubmitTrainRecord.TopicInfo topicInfo, int position);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {

        private TextView tv_index;

        public final static int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        public ListViewHolder(View itemView, final BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_index = itemView.findViewById(R.id.tv_index);
        }

        /**
         * The tag is set to the GridItem even when it is null. Cells without an answer get the
         * neutral text colour and outlined background. Answered cells use one of two fixed colour
         * and background pairs, chosen by isRight. The number shown is index + 1.
         */
        protected void setData(GridItem gridItem, int position) {
            itemView.setTag(gridItem);

            if (gridItem == null){
                return;
            }

            tv_index.setText("" + (gridItem.index + 1));
            if (gridItem.topicInfo != null){
                if (gridItem.topicInfo.isRight()){
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                }else {
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            }else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }

            // The highlight compares the stored topic index, not the adapter position.
            tv_index.setSelected(gridItem.index == mCurrentSelectedIndex);
        }

        @Override
        protected void setData(GridItem gridItem) {

        }
    }

    private class ListAdapter extends BaseAdapter<GridItem, ExamTopicGridPopupWindow.ListViewHolder> {

        private OnItemClickListener onItemClickListener;

        @Override
        public ExamTopicGridPopupWindow.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(ExamTopicGridPopupWindow.ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            ExamTopicGridPopupWindow.ListViewHolder holder = new ExamTopicGridPopupWindow.ListViewHolder(itemView, onItemClickListener);
            return holder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ExamTopicGridPopupWindow.ListViewHolder holder, int position) {
            GridItem gridItem = getItem(position);
            // Binding goes through the two-argument setData, which applies all of the cell
            // styling.
            holder.setData(gridItem, position);
        }
    }
}
