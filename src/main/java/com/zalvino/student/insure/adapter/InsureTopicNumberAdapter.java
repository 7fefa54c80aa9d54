/*
 * Shows a grid of question numbers, one cell per answer record, colouring each cell by the
 * record's getRight() value and marking the cell whose index matches the adapter's stored
 * selection. The selected index lives in the adapter and each holder's setData reads it while
 * binding. Changing it through setCurrentIndex redraws every cell, and addAllData sets it before
 * adding rows. Clicks go to the listener given at construction, which every holder receives.
 */
package com.zalvino.student.insure.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.student.R;
import com.zalvino.student.insure.entity.InsureTopicRecord;

import java.util.List;

/**
 * 保险试题题号适配器
 */
public class InsureTopicNumberAdapter extends BaseAdapter<InsureTopicRecord, InsureTopicNumberAdapter.ListViewHolder> {

    /**
     * Compared against each record's getIndex(), not against the adapter position.
     */
    private int mCurrentSelectedIndex;
    private OnItemClickListener onItemClickListener;

    public InsureTopicNumberAdapter(int currentSelectedIndex, OnItemClickListener onItemClickListener) {
        mCurrentSelectedIndex = currentSelectedIndex;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false);
        return new ListViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * 更新所有试题信息
     * @param list 新的试题数据
     * @param currentSelectedIndex 当前选择的题号
     */
    public void addAllData(List<InsureTopicRecord> list,int currentSelectedIndex) {
        // Set before addAll so rows bound for the new list already compare against the new
        // selection.
        mCurrentSelectedIndex = currentSelectedIndex;
        addAll(list);
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentSelectedIndex = currentIndex;
        // Rebinds every cell, because both the previously selected cell and the newly selected one
        // must change state.
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static so setData can read the adapter's current selection.
     */
    public class ListViewHolder extends BaseViewHolder<InsureTopicRecord> {

        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;
        private TextView tv_index;

        public ListViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView,itemClickListener);
            tv_index = itemView.findViewById(R.id.tv_index);
        }

        @Override
        protected void setData(InsureTopicRecord data) {
            // The tag is set before the null check, so a null record also replaces a stale tag
            // left on a recycled view.
            itemView.setTag(data);
            if (data == null) {
                return;
            }
            // Index is zero-based, so a record with index 0 shows "1".
            tv_index.setText((data.getIndex() + 1) + "");
            // A getRight() of 0 draws the grey style and 1 the green style; any other value, such
            // as 2 or -1, falls through to the red style.
            if (data.getRight() == 0) {
                tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
                tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
            } else if (data.getRight() == 1){
                tv_index.setTextColor(Color.parseColor("#1CB57E"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
            }else {
                tv_index.setTextColor(Color.parseColor("#FB4640"));
                tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
            }
            // The selected state drives the selector backgrounds; a cell is selected only when its
            // index equals mCurrentSelectedIndex, for example both 3.
            tv_index.setSelected(data.getIndex() == mCurrentSelectedIndex);
        }
    }
}
