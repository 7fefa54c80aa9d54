/*
 * Shows a bottom popup with a vertical list of topics, each row showing the topic's content text.
 * setData replaces the contents and addData appends to them, each taking either a list or an
 * array. Tapping a row dismisses the popup and passes the Topic and its adapter position to the
 * registered listener.
 */
package com.zalvino.student.exam.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class ExamTopicListPopupWindow extends BaseBottomWindow {
    private RecyclerView rv_data;
    private ListAdapter listAdapter;

    private TextView tv_title;

    public ExamTopicListPopupWindow(Activity context) {
        super(context);
        View contentView = View.inflate(context, R.layout.popup_select_list_exam_topics, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(View contentView) {
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        rv_data = contentView.findViewById(R.id.rv_data);
        // Rows stack in a single vertical column.
        rv_data.setLayoutManager(new LinearLayoutManager(contentView.getContext()));

        listAdapter = new ListAdapter();
        rv_data.setAdapter(listAdapter);

        tv_title = contentView.findViewById(R.id.tv_title);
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

    /**
     * Replaces all rows. addData keeps the existing rows and appends after them, so earlier rows
     * keep their positions.
     */
    public void setData(List<Topic> data) {
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    public void setData(Topic[] data) {
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    public void addData(List<Topic> data) {
        listAdapter.addAll(data);
    }

    public void addData(Topic[] data) {
        listAdapter.addAll(data);
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        listAdapter.setOnItemClickListener(listener);
    }

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * The listener is wired through the adapter's click listener. The popup closes before the
     * listener runs, and the clicked item is cast back to Topic.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;

        setOnItemClickListener((View view, Object data, int position) -> {
            dismiss();

            if (listener != null) {
                listener.onItemSelected(view, (Topic) data, position);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, Topic data, int position);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {

        private TextView tv_title;

        public ListViewHolder(View itemView, final BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_title = itemView.findViewById(R.id.tv_title);
        }

        @Override
        protected void setData(Topic data) {
            itemView.setTag(data);

            tv_title.setText(data.content);
        }
    }

    private class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {

        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_exam_topic;
        private OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_select_exam_topic, parent, false);
            ListViewHolder holder = new ListViewHolder(itemView, onItemClickListener);
            return holder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
