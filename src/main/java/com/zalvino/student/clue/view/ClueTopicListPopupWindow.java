/*
 * Bottom sheet that lists topics in a RecyclerView, with a close button and an optional title.
 * Callers fill it with setData or addData, mark the current row with setCurrentPosition and
 * register an OnItemSelectedListener. A row tap dismisses the sheet and reports the topic and its
 * index. Rows are inner holders that read the sheet's mCurrentPosition and the adapter size to
 * pick the highlight color and decide whether to show the divider.
 */
package com.zalvino.student.clue.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

/**
 * @类说明: 题目列表
 */
public class ClueTopicListPopupWindow extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter mListAdapter;
    private TextView tv_title;

    public ClueTopicListPopupWindow(Activity activity) {
        super(activity);
        View view = View.inflate(activity, R.layout.popup_clue_topic_list, null);
        setContentView(view);
        initViews(view);
    }

    private void initViews(View mRootView) {
        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
        rv_data = (RecyclerView) mRootView.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        mListAdapter = new ListAdapter();
        rv_data.setAdapter(mListAdapter);
        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
    }

    @Override
    protected int getWindowHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int height = r.width();
        return height;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the header and clears its text; any other value, including empty
        // text, shows it.
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    /**
     * Replaces all rows; the addData overloads append instead.
     */
    public void setData(List<Topic> topics) {
        mListAdapter.clear();
        mListAdapter.addAll(topics);
    }

    public void setData(Topic[] topics) {
        mListAdapter.clear();
        mListAdapter.addAll(topics);
    }

    public void addData(List<Topic> topics) {
        mListAdapter.addAll(topics);
    }

    public void addData(Topic[] topics) {
        mListAdapter.addAll(topics);
    }

    public void setCurrentPosition(int position) {
        // Rebinds every row so the old highlight clears and the new one appears.
        mCurrentPosition = position;
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Private: outside code registers through setOnItemSelectedListener, which wraps its listener
     * here.
     */
    private void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        mListAdapter.setOnItemClickListener(listener);
    }

    /**
     * Row index drawn highlighted; starts at the first row.
     */
    private int mCurrentPosition = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
        // The sheet closes before the listener runs, and the clicked item is cast to Topic because
        // the adapter only holds topics.
        setOnItemClickListener((view, topic, position) -> {
            dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(view, (Topic) topic, position);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View itemView, Topic topic, int position);
    }

    class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {
        /**
         * Stored so every holder created later gets it; holders made before a change keep the old
         * one.
         */
        private BaseAdapter.OnItemClickListener onItemClickListener;

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            holder.setData(getItem(position), position);
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_clue_topic_2, parent, false);
            return new ListViewHolder(itemView, onItemClickListener);
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener l) {
            this.onItemClickListener = l;
        }

    }

    /**
     * Inner, not static, so it reads mCurrentPosition and mListAdapter of the enclosing sheet.
     */
    class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_topic_2;

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.lay_bottom_line)
        View lay_bottom_line;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            // Fills tv_title and lay_bottom_line through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }

        protected void setData(Topic data, int position) {
            // 高亮当前题目，最后一项隐藏分割线
            if (position == mCurrentPosition) {
                tv_title.setTextColor(Color.parseColor("#50e3c2"));
            } else {
                tv_title.setTextColor(itemView.getContext().getResources().getColor(R.color.gray_33));
            }
            // Example: with 5 rows, only row 4 hides its divider; INVISIBLE keeps that row the
            // same height as the others.
            if (position == mListAdapter.getItemCount() - 1) {
                lay_bottom_line.setVisibility(View.INVISIBLE);
            } else {
                lay_bottom_line.setVisibility(View.VISIBLE);
            }
            setData(data);
        }

        @Override
        protected void setData(Topic data) {
            // The topic is kept as the row's tag, and the text is its content, including any
            // answer-count suffix the caller added.
            itemView.setTag(data);
            tv_title.setText(data.content);
        }
    }
}
