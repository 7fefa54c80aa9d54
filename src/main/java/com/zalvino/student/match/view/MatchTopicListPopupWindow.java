/*
 * Shows a bottom popup listing Topic items in a vertical RecyclerView, with an optional title and
 * a close button. The constructor inflates the layout and wires the views. Callers then fill the
 * list with setData, which replaces the rows, or addData, which appends, and register an
 * OnItemSelectedListener. A tap on a row goes from the row's holder to the adapter's click
 * listener, which dismisses the popup and then passes the tapped Topic and its position to the
 * selection listener.
 */
package com.zalvino.student.match.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class MatchTopicListPopupWindow extends BaseBottomWindow {

    private RecyclerView rv_data;
    private ListAdapter listAdapter;

    private TextView tv_title;

    private OnItemSelectedListener onItemSelectedListener;

    public MatchTopicListPopupWindow(Activity activity) {
        super(activity);

        View contentView = View.inflate(activity, R.layout.popup_select_list_match_topics, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(View contentView) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        rv_data = (RecyclerView) contentView.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        listAdapter = new ListAdapter();
        rv_data.setAdapter(listAdapter);

        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
    }

    @Override
    protected int getWindowHeight() {
        Rect rect = new Rect();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = rect.width();
        return height;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the title view and clears its text, while any non-null value, even an
        // empty one, makes the view visible.
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    public void setData(List<Topic> data) {
        // Clearing first makes this a replace, so passing an empty list leaves the popup with no
        // rows.
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    public void setData(Topic[] data) {
        listAdapter.clear();
        listAdapter.addAll(data);
    }

    /**
     * Appends after the current rows without clearing them.
     */
    public void addData(List<Topic> data) {
        listAdapter.addAll(data);
    }

    public void addData(Topic[] data) {
        listAdapter.addAll(data);
    }

    /**
     * Each holder receives the adapter's listener when it is created, so rows created before this
     * call keep the listener that was set at that time. Register it before data is shown.
     */
    private void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        listAdapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int position) {
                // The popup is dismissed before the listener runs, and it is dismissed even when
                // no selection listener was given.
                dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(view, (Topic) obj, position);
                }
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, Topic topic, int position);
    }

    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {

        private TextView tv_title;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        protected void setData(Topic data) {
            // Besides showing the topic's content text, the row view keeps the topic itself as its
            // tag.
            itemView.setTag(data);

            tv_title.setText(data.content);
        }
    }

    private class ListAdapter extends BaseAdapter<Topic, ListViewHolder> {

        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_match_topic;

        private OnItemClickListener onItemClickListener;

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent gives the row the RecyclerView's layout params, and it
            // is not attached because RecyclerView adds rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false);
            ListViewHolder viewHolder = new ListViewHolder(view, onItemClickListener);

            return viewHolder;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }
}
