/*
 * Shows a bottom popup with a seven-column grid of numbered topic cells plus a "current / total"
 * progress label. Both setData overloads rebuild the shared mAllTopicList, with one GridItem per
 * topic, and create a new adapter that reads that list directly. updateData, removeData,
 * addAnsweredTopic and setCurrentSelectedIndex change the list or the selection and then refresh
 * the adapter, so each of them needs setData to have run first. A cell is coloured green or red by
 * its answer only when model is 2. Choosing a cell dismisses the popup and reports the topic's
 * answer info and index.
 */
package com.zalvino.student.specialstudy.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialStudyTopicGridPopupWindow extends BaseBottomWindow {

    /**
     * Renders one grid cell as the topic's 1-based number, for example index 0 shows "1".
     */
    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        private TextView tv_index;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
        }

        /**
         * The tag is set before the null check, so a null item also clears the tag. Cells show
         * green for right and red for wrong only when an answer exists and model is 2, and grey
         * otherwise.
         */
        protected void setData(GridItem data, int position) {
            itemView.setTag(data);
            if (null == data) {
                return;
            }
            tv_index.setText("" + (data.index + 1));

            if (data.topicInfo != null && model==2) {
                if (data.topicInfo.isRight()) {
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                } else {
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            } else {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // Marks the cell as selected when it matches the current index; the initial value -1
            // selects no cell.
            tv_index.setSelected(data.index == mCurrentSelectedIndex);
        }

        /**
         * Binding goes through the two-argument overload called from onBindViewHolder, so this one
         * is never reached from that path.
         */
        @Override
        protected void setData(GridItem data) {

        }

    }

    /**
     * Reads the outer mAllTopicList directly, so edits to that list appear only after
     * notifyDataSetChanged.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {

        /**
         * Passed into each holder when it is created, so holders built before a call to
         * setOnItemClickListener keep the earlier listener.
         */
        private BaseAdapter.OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, viewGroup, false), onItemClickListener);
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int i) {
            holder.setData(mAllTopicList.get(i), i);
        }

        @Override
        public int getItemCount() {
            return mAllTopicList == null ? 0 : mAllTopicList.size();
        }

    }

    /**
     * index is the cell's 0-based grid position, and a null topicInfo means the topic has no
     * recorded answer.
     */
    public class GridItem {

        public int index;
        public String topicid;
        public SubmitTrainRecord.TopicInfo topicInfo;

        public GridItem(int index, String topicid, SubmitTrainRecord.TopicInfo topicInfo) {
            this.index = index;
            this.topicid = topicid;
            this.topicInfo = topicInfo;
        }

    }

    private RecyclerView rv_data;
    private TextView tv_current_progress;
    private TextView tv_question_count;


    public List<GridItem> mAllTopicList = new ArrayList<>();
    public ListAdapter mAdapter;
    private int mCurrentSelectedIndex = -1;
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Increases once for each item matched in addAnsweredTopic.
     */
    private int mAnsweredTopicCount = 0;

    /**
     * A value of 2 turns on the right/wrong colouring in setData of the holder.
     */
    private int model;

    public SpecialStudyTopicGridPopupWindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_exam_topics_grid, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
        tv_current_progress = (TextView) view.findViewById(R.id.tv_current_progress);
        tv_question_count = (TextView) view.findViewById(R.id.tv_question_count);
    }

    @Override
    protected int getWindowHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.width();
    }

    /**
     * Marks every topic as unanswered. A new adapter replaces the old one, so a listener set
     * earlier is lost and setOnItemSelectedListener has to be called again afterwards.
     */
    public void setData(List<Topic> topics) {
        mAllTopicList.clear();
        for (int i = 0; i < topics.size(); i++) {
            mAllTopicList.add(new GridItem(i, topics.get(i).id, null));
        }
        tv_question_count.setText("/" + topics.size());
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * A topic whose id is in results gets a TopicInfo with its id and correctness; the others stay
     * unanswered. For example, topics [A, B] with results {B: correct} gives A as blank and B as
     * green when model is 2.
     */
    public void setData(List<Topic> topics, Map<String, AnswerRecord> results) {
        mAllTopicList.clear();
        for (int i = 0; i < topics.size(); i++) {
            SubmitTrainRecord.TopicInfo info = new SubmitTrainRecord.TopicInfo();
            if (results.containsKey(topics.get(i).id)) {
                info.topic_id = topics.get(i).id;
                info.setIsRight(results.get(topics.get(i).id).correct);
                mAllTopicList.add(new GridItem(i, topics.get(i).id, info));
            } else {
                mAllTopicList.add(new GridItem(i, topics.get(i).id, null));
            }
        }
        tv_question_count.setText("/" + topics.size());
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Reorders the grid to match topics and carries over each id's answer info. For example, old
     * [A answered, B] and new [B, C, A] gives B 0 blank, C 1 blank and A 2 answered. hs lets each
     * id be added only once, so a repeated id in topics produces just one cell.
     */
    public void updateData(List<Topic> topics) {

        // A snapshot is needed because mAllTopicList is cleared before the old answers are read
        // back.
        List<GridItem> t = new ArrayList<>();
        t.addAll(mAllTopicList);
        Map<String, String> hs = new HashMap();
        mAdapter.notifyDataSetChanged();
        if (t.size() > 0) {
            // Rebuild in the new order, keeping the answer state of topics already listed
            mAllTopicList.clear();
            for (int i = 0; i < topics.size(); i++) {
                for (int j = 0; j < t.size(); j++) {
                    if (t.get(j).topicid.equals(topics.get(i).id) && !hs.containsKey(topics.get(i).id)) {
                        mAllTopicList.add(new GridItem(i, topics.get(i).id, t.get(j).topicInfo));
                        hs.put(topics.get(i).id, topics.get(i).id);
                    }
                }
                if (!hs.containsKey(topics.get(i).id)) {
                    hs.put(topics.get(i).id, topics.get(i).id);
                    mAllTopicList.add(new GridItem(i, topics.get(i).id, null));
                }
            }

        } else {
            for (int i = 0; i < topics.size(); i++) {
                mAllTopicList.add(new GridItem(i, topics.get(i).id, null));
            }
        }
        mAdapter.notifyDataSetChanged();
        tv_question_count.setText("/" + topics.size());
    }

    /**
     * ArrayList.remove throws on an index out of range. The loop renumbers the remaining items to
     * match their positions, so removing index 2 from five items turns the old indices 3 and 4
     * into 2 and 3.
     */
    public void removeData(int index) {
        mAllTopicList.remove(index);
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mAllTopicList.size(); i++) {
            GridItem tmp = mAllTopicList.get(i);
            tmp.index = i;
            mAllTopicList.set(i, tmp);
        }
        tv_question_count.setText("/" + mAllTopicList.size());
    }

    /**
     * Attaches the info to every item whose id matches and counts each match; an unknown id
     * changes nothing, and a null currentTopicId throws a NullPointerException at equals.
     */
    public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo, String currentTopicId) {
        for (int i = 0; i < mAllTopicList.size(); i++) {
            GridItem tmp = mAllTopicList.get(i);
            if (currentTopicId.equals(tmp.topicid)) {
                tmp.topicInfo = topicInfo;
                mAllTopicList.set(i, tmp);
                mAdapter.notifyDataSetChanged();
                mAnsweredTopicCount++;
            }
        }
    }

    /**
     * index is 0-based, and the label shows it plus one, so 4 displays "5".
     */
    public void setCurrentSelectedIndex(int index) {
        mCurrentSelectedIndex = index;
        tv_current_progress.setText("" + (mCurrentSelectedIndex + 1));
        mAdapter.notifyDataSetChanged();
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Needs mAdapter, so call it after setData. A cell click first dismisses the popup and then
     * reports the item's topicInfo, which is null when the topic has no answer, together with its
     * grid index.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
        setOnItemClickListener((view, data, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                GridItem item = (GridItem) data;
                onItemSelectedListener.onItemSelected(view, item.topicInfo, item.index);
            }
        });
    }

    /**
     * Takes effect on the next refresh of the adapter.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View view, SubmitTrainRecord.TopicInfo topicInfo, int position);
    }

}
