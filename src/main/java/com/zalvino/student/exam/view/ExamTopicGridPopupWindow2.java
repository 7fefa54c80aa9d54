/*
 * Shows a bottom popup grid that reviews a finished set of topics. Each cell is coloured by
 * whether its answer was right, wrong or missing, and a switch narrows the grid to wrong answers
 * only. setData pairs each topic with its answer record by topic id, fills the adapter and turns
 * the switch off. The switch listener refills the adapter from the full list, updates the title
 * and notifies a show-type listener. Cells are sized so seven span the grid's width, and a tap
 * dismisses the popup and reports the answer record with the adapter position.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class ExamTopicGridPopupWindow2 extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter mAdapter;
    private TextView tv_title;
    private Switch switch_show_error_only;

    private List<GridItem> mAllTopicList = new ArrayList<>();
    /**
     * -1 highlights no cell; cells compare it against GridItem.index, the original topic index.
     */
    private int mCurrentSelectedIndex = -1;

    public ExamTopicGridPopupWindow2(Activity context) {
        super(context);
        View contentView = View.inflate(context, R.layout.popup_exam_topics_grid_2, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(View contentView) {
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        switch_show_error_only = contentView.findViewById(R.id.switch_show_error_only);

        rv_data = contentView.findViewById(R.id.rv_data);
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);

        tv_title = contentView.findViewById(R.id.tv_title);

        // Every toggle rebuilds the adapter contents from mAllTopicList, so turning the switch off
        // restores every cell.
        switch_show_error_only.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<GridItem> list = new ArrayList<>();

            if (isChecked){
                setTitle("只看错题");

                for (GridItem gridItem : mAllTopicList) {
                    // Unanswered topics and right answers are both skipped, so error-only mode
                    // keeps just the items whose record says wrong.
                    if (gridItem.topicInfo == null || gridItem.topicInfo.isRight()){
                        continue;
                    }

                    list.add(gridItem);
                }
            }else {
                setTitle("所有考题");

                list.addAll(mAllTopicList);
            }

            mAdapter.clear();
            mAdapter.addAll(list);

            // The show-type listener is told only after the adapter has been refilled.
            if (mOnShowDataTypeChangeListener != null) {
                mOnShowDataTypeChangeListener.onShowDataTypeChange(isChecked);
            }
        });
    }

    @Override
    protected int getWindowHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.width();

        return height;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    public void setData(List<Topic> topicList, List<SubmitTrainRecord.TopicInfo> topicInfoList) {
        mAllTopicList.clear();

        // With no answer records the backing list is left empty, and the method returns before
        // touching the adapter or the switch.
        if (topicInfoList == null){
            return;
        }

        // Matched records are removed from this copy, so each record pairs with at most one topic
        // and repeated topic ids take records in order. For example, topics A, B, A with records
        // A1, A2 give A1, none, A2. The caller's list is left unchanged.
        List<SubmitTrainRecord.TopicInfo> mTopicInfoList = new ArrayList<>(topicInfoList);
        for (int i = 0; i < topicList.size(); i++) {
            Topic topic = topicList.get(i);

            SubmitTrainRecord.TopicInfo topicInfo = null;
            for (SubmitTrainRecord.TopicInfo item : mTopicInfoList) {
                if (item.topic_id.equals(topic.id)){
                    mTopicInfoList.remove(item);
                    topicInfo = item;
                    break;
                }
            }
            // A topic with no matching record gets a null topicInfo and renders as unanswered.
            mAllTopicList.add(new GridItem(i, topicInfo));
        }

        mAdapter.clear();
        mAdapter.addAll(mAllTopicList);

        // CompoundButton calls its change listener only when the state actually changes. If
        // error-only mode was on, this resets the title and refills the adapter with every item.
        // Otherwise the contents set just above stand.
        switch_show_error_only.setChecked(false);
    }

    public void setCurrentSelectedIndex(int index){
        mCurrentSelectedIndex = index;

        mAdapter.notifyDataSetChanged();
    }

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnShowDataTypeChangeListener mOnShowDataTypeChangeListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;

        // The reported position is the adapter position. With the error-only filter on, it is the
        // place in the filtered list, while gridItem.index keeps the original topic index.
        mAdapter.setOnItemClickListener((View view, Object data, int position) -> {
            dismiss();

            if (listener != null) {
                GridItem gridItem = (GridItem) data;
                listener.onItemSelected(view, gridItem.topicInfo, position);
            }
        });
    }

    public void setOnShowDataTypeChangeListener(OnShowDataTypeChangeListener listener) {
        mOnShowDataTypeChangeListener = listener;
    }

    private class GridItem {
        public int index;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, SubmitTrainRecord.TopicInfo topicInfo) {
            this.index = index;
            this.topicInfo = topicInfo;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, SubmitTrainRecord.TopicInfo topicInfo, int position);
    }

    public interface OnShowDataTypeChangeListener {
        void onShowDataTypeChange(boolean showErrorOnly);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {

        private TextView tv_index;

        public final static int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        public ListViewHolder(View itemView, final BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(GridItem gridItem) {
            itemView.setTag(gridItem);

            if (gridItem == null){
                return;
            }

            // The label uses the original index + 1, so filtered cells keep their full-list
            // numbers; a wrong answer at index 7 still shows 8.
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

            tv_index.setSelected(gridItem.index == mCurrentSelectedIndex);
        }
    }

    private class ListAdapter extends BaseAdapter<GridItem, ListViewHolder> {

        private OnItemClickListener onItemClickListener;
        private View view = null;
        /**
         * Seven cells per row: onCreateViewHolder divides the grid's measured width by this count,
         * so 700 px gives 100 px cells, and integer division drops any remainder.
         */
        private final int MAX_ITEM_COUNT = 7;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            ListViewHolder holder = new ListViewHolder(view, onItemClickListener);

            int width = parent.getMeasuredWidth() / MAX_ITEM_COUNT;
            ViewGroup.LayoutParams itemParams  = view.getLayoutParams();
            // The width is applied only when the inflated view has layout params, which inflating
            // against the parent with attachToRoot false supplies.
            if (itemParams != null) {
                itemParams.width = width;
                view.setLayoutParams(itemParams);
            }
            return holder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            GridItem gridItem = getItem(position);
            holder.setData(gridItem);
        }
    }
}
