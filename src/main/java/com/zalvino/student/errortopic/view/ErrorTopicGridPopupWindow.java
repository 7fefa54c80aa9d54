/*
 * Shows a bottom popup with a seven-column grid of numbered cells, one per error topic, and
 * reports which cell the user taps. setData builds the GridItem list and creates the adapter, so
 * it must run before any other method that touches mAdapter. updateData and removeData rebuild or
 * trim that list, and addAnsweredTopic attaches answer info by topic id. Cells are coloured right
 * or wrong only when model is 2, and the cell whose index equals mCurrentSelectedIndex is drawn as
 * selected.
 */
package com.zalvino.student.errortopic.view;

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
import com.zalvino.student.errortopic.entity.ErrorTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 错题 列表
 *
 */
public class ErrorTopicGridPopupWindow extends BaseBottomWindow {

    private TextView tv_current_progress, tv_question_count;
    private RecyclerView rv_data;
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Backs the adapter; after setData, removeData or a duplicate-free updateData, each item's
     * index equals its position.
     */
    public List<GridItem> mAllTopicList = new ArrayList<>();
    /**
     * -1 matches no item index, because indexes start at 0, so no cell is selected.
     */
    private int mCurrentSelectedIndex = -1;
    public ListAdapter mAdapter;
    private int mAnsweredTopicCount = 0;
    /**
     * Only 2 turns on green or red cells; any other value draws every cell grey.
     */
    private int model;//2 查看结果

    public ErrorTopicGridPopupWindow(Activity context) {
        super(context);
        View view = View.inflate(context, R.layout.popup_exam_topics_grid, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View view) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        rv_data = view.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
        tv_current_progress = view.findViewById(R.id.tv_current_progress);
        tv_question_count = view.findViewById(R.id.tv_question_count);
    }

    @Override
    protected int getWindowHeight() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.width();
    }

    /**
     * Each topic gets an item whose index is its list position and whose answer info is null. A
     * new adapter replaces the old one, so any click listener must be set again afterwards.
     */
    public void setData(List<ErrorTopic> list) {
        mAllTopicList.clear();
        for (int i = 0; i < list.size(); i++) {
            mAllTopicList.add(new GridItem(i,list.get(i).id,null));
        }
        // Pairs with tv_current_progress, so 10 topics with index 2 selected read "3" and "/10".
        tv_question_count.setText("/" + list.size());
        mAdapter = new ListAdapter();
        rv_data.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the list in the new order and keeps answer info from any old item with the same id.
     * For example, old [A answered, B] and new [B, C] give B at index 0 with its old info and C at
     * index 1 with none.
     */
    public void updateData(List<ErrorTopic> list) {
        List<GridItem> l = new ArrayList<>();
        l.addAll(mAllTopicList);
        // Records each id already added, so a repeated id in the new list produces no second cell.
        // The later cells still take their own list position as index.
        HashMap<String,String> map = new HashMap<>();
        mAdapter.notifyDataSetChanged();
        if(l.size() > 0){
            mAllTopicList.clear();
            for (int i = 0;i < list.size();i++) {
                for (int j = 0; j < l.size(); j++) {
                    if (list.get(i).id.equals(l.get(j).topicid) && !map.containsKey(list.get(i).id)) {
                        mAllTopicList.add(new GridItem(i, list.get(i).id, l.get(j).topicInfo));
                        map.put(list.get(i).id,list.get(i).id);
                    }
                }
                // Ids that were not in the old list get a fresh, unanswered item.
                if(!map.containsKey(list.get(i).id)) {
                    map.put(list.get(i).id,list.get(i).id);
                    mAllTopicList.add(new GridItem(i, list.get(i).id, null));
                }
            }
        }else{
            for (int i = 0;i < list.size();i++) {
                mAllTopicList.add(new GridItem(i,list.get(i).id,null));
            }
        }
        mAdapter.notifyDataSetChanged();
        tv_question_count.setText("/" + list.size());
    }

    /**
     * Removes by position, then renumbers so that index again equals position. Removing position 1
     * from three items turns the old third cell into index 1, shown as "2".
     */
    public void removeData(int index){
        mAllTopicList.remove(index);
        mAdapter.notifyDataSetChanged();
        for(int i = 0;i<mAllTopicList.size();i++){
            GridItem item = mAllTopicList.get(i);
            item.index = i;
            mAllTopicList.set(i,item);
        }
        tv_question_count.setText("/" + mAllTopicList.size());
    }

    /**
     * Sets the info on every item whose id matches and counts once per match.
     */
    public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo,String topicid){
        for(int i=0;i<mAllTopicList.size();i++){
            GridItem item = mAllTopicList.get(i);
            if(topicid.equals(item.topicid)) {
                item.topicInfo = topicInfo;
                mAllTopicList.set(i, item);
                mAdapter.notifyDataSetChanged();
                mAnsweredTopicCount++;
            }
        }
    }

    /**
     * Takes a 0-based index, so 4 shows "5". The rebind lets each holder compare its item index to
     * the new value.
     */
    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        mCurrentSelectedIndex = currentSelectedIndex;
        tv_current_progress.setText(currentSelectedIndex + 1 + "");
        mAdapter.notifyDataSetChanged();
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
        // The popup closes before the listener is called. The listener gets the item's answer
        // info, which is null if unanswered, and its current index.
        setOnItemClickListener((view, object, position) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                GridItem item = (GridItem) object;
                onItemSelectedListener.onItemSelected(view, item.topicInfo,item.index);
            }
        });
    }

    public void setModel(int model){
        this.model = model;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, SubmitTrainRecord.TopicInfo topic, int index);
    }

    /**
     * index is the shown number minus one; topicid is the key that updateData and addAnsweredTopic
     * match on.
     */
    public class GridItem {
        public int index;
        public String topicid;
        public SubmitTrainRecord.TopicInfo topicInfo;
        public GridItem(int index,String topicid,SubmitTrainRecord.TopicInfo topicInfo){
            this.index = index;
            this.topicid = topicid;
            this.topicInfo = topicInfo;
        }
    }

    /**
     * Each holder receives onItemClickListener when it is created. A later setter call changes
     * only this field, not holders that already exist.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {

        private BaseAdapter.OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            holder.setData(mAllTopicList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mAllTopicList == null ? 0 : mAllTopicList.size();
        }
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {

        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;

        private TextView tv_index;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_index = itemView.findViewById(R.id.tv_index);
        }

        /**
         * Left empty; binding goes through the two-argument overload below.
         */
        @Override
        protected void setData(GridItem item) {

        }

        protected void setData(GridItem item, int position) {
            itemView.setTag(item);
            if (item == null) {
                return;
            }
            tv_index.setText("" + (item.index + 1));
            // The else branch also resets colours that a recycled holder kept from an answered
            // topic.
            if(item.topicInfo != null && model == 2) {
                if (item.topicInfo.isRight()) {
                    tv_index.setTextColor(Color.parseColor("#1CB57E"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
                } else {
                    tv_index.setTextColor(Color.parseColor("#FB4640"));
                    tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
                }
            }else{
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            }
            // Compares the item's own index rather than the adapter position.
            tv_index.setSelected(item.index == mCurrentSelectedIndex);
        }

    }
}
