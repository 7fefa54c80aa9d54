/*
 * Grid of question numbers. The adapter's items are the integer indices 0..n-1 into mTopicList, so
 * each cell looks up its topic by index and labels itself index+1. A cell counts as browsed if its
 * topic's stored extra record says so, or if its index appears in the browsed index list the
 * caller passed in. The cell at the current index is drawn selected. setNewData loads topics and
 * items together so both stay aligned, and setCurrentIndex moves the selection and rebinds.
 */
package com.zalvino.student.topic.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.student.R;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

import java.util.ArrayList;
import java.util.List;

public class SerialNumberAdapter extends BaseAdapter<Integer, SerialNumberAdapter.ListViewHolder> {
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Held by reference from setNewData, not copied, so indices the caller adds later show up on
     * the next bind.
     */
    private List<Integer> mBrowsedTopicIndexList = new ArrayList<>();
    /**
     * A negative value makes binding skip the selected-state update.
     */
    private int mCurrentSelectedIndex;
    private OnItemClickListener onItemClickListener;

    public SerialNumberAdapter(int currentSelectedIndex,
                               OnItemClickListener onItemClickListener) {
        this.mCurrentSelectedIndex = currentSelectedIndex;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false),
                onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * Example: three topics give items [0, 1, 2] labelled 1, 2, 3. topicList must not be null,
     * since it is both copied and counted.
     */
    public void setNewData(List<Topic> topicList, List<Integer> browsedTopicIndexList, int currentSelectedIndex) {
        if (mTopicList != null) {
            mTopicList.clear();
        }
        mTopicList.addAll(topicList);
        // A null browsed list keeps the previous one. A new list replaces it after the old one is
        // cleared, which also empties it for anyone else holding it. The clear is skipped when the
        // same list is passed again, so that list is not emptied.
        if (browsedTopicIndexList != null) {
            if (mBrowsedTopicIndexList != null && mBrowsedTopicIndexList != browsedTopicIndexList) {
                mBrowsedTopicIndexList.clear();
            }
            mBrowsedTopicIndexList = browsedTopicIndexList;
        }
        mCurrentSelectedIndex = currentSelectedIndex;

        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < topicList.size(); i++) {
            indexList.add(i);
        }
        addAll(indexList);
    }

    public void setCurrentIndex(int index) {
        mCurrentSelectedIndex = index;
        notifyDataSetChanged();
    }

    public class ListViewHolder extends BaseViewHolder<Integer> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;
        private TextView tv_index;

        public ListViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(Integer data) {
            itemView.setTag(data);
            tv_index.setText((data + 1) + "");
            // data is an index into mTopicList. A null topic skips the database lookup and relies
            // on the index list alone.
            Topic topic = mTopicList.get(data);
            boolean isBrowsed = false;
            if (topic != null) {
                TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(topic.id);
                isBrowsed = topicExtra != null && topicExtra.browsed;
            }
            // The database flag and the passed index list are combined with OR, so either source
            // alone marks the cell browsed.
            if (!isBrowsed && mBrowsedTopicIndexList != null && mBrowsedTopicIndexList.contains(data)) {
                isBrowsed = true;
            }
            if (isBrowsed) {
                tv_index.setTextColor(Color.parseColor("#818cf0"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_purple);
            } else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }

            // Exactly one index matches, so at most one cell is drawn selected.
            if (mCurrentSelectedIndex >= 0) {
                boolean isSelected = (data == mCurrentSelectedIndex);
                tv_index.setSelected(isSelected);
            }
        }
    }
}
