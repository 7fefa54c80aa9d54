/*
 * Bottom popup that lists training topics in a RecyclerView, each row showing the topic text and,
 * for a topic answered wrongly, a red title with the number of wrong answers. That count is
 * computed for each bound row by scanning TrainingReviewActivity.sAnsweredTopicList. setData
 * replaces the rows while addData appends to them. Picking a row dismisses the popup and passes
 * the topic to the listener given to setOnItemSelectedListener.
 */
package com.zalvino.student.training.view;

import android.app.Activity;
import android.graphics.Color;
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
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class TrainingTopicListPopupWindow extends BaseBottomWindow {
    private TextView tv_title;
    private RecyclerView rv_data;
    private ListAdapter listAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    public TrainingTopicListPopupWindow(Activity context) {
        super(context);
        // The content view must be set before initViews, which looks its views up.
        View view = View.inflate(context, R.layout.popup_select_list_training_topics, null);
        setContentView(view);

        initViews(view);
    }

    private void initViews(View root) {
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        rv_data = root.findViewById(R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(root.getContext()));
        listAdapter = new ListAdapter();
        rv_data.setAdapter(listAdapter);
        tv_title = root.findViewById(R.id.tv_title);
    }

    @Override
    protected int getWindowHeight() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }

    /**
     * A null title hides the title view and clears it; any other value, even an empty one, shows
     * it.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        }
    }

    /**
     * Clears the adapter before adding, unlike addData, which only appends.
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

    /**
     * Each holder receives the adapter's click listener when it is created, so holders built
     * before a listener is set keep the earlier one.
     */
    private class ListAdapter extends com.zalvino.lib.common.adapter.BaseAdapter<Topic, ListViewHolder> {

        private final int ITEM_VIEW_RESOURCE = R.layout.list_item_select_training_topic;

        private BaseAdapter.OnItemClickListener onItemClickListener;

        private ListAdapter() {
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
        }

        public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }


    private class ListViewHolder extends BaseAdapter.BaseViewHolder<Topic> {
        private TextView tv_title;
        private TextView tv_error_times;

        public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_error_times = itemView.findViewById(R.id.tv_error_times);
        }

        @Override
        protected void setData(Topic data) {
            // The topic is kept as the row's tag.
            itemView.setTag(data);
            tv_title.setText(data.content);

            int incorrectCount = findIncorrectCount(data.id);
            // Any wrong answer turns the title red and shows the count, for example "2次" for two
            // wrong answers; otherwise the grey colour is restored and the count hidden, which
            // recycled holders need.
            if (incorrectCount > 0) {
                tv_title.setTextColor(Color.parseColor("#FB4640"));
                tv_error_times.setVisibility(View.VISIBLE);
                String text = incorrectCount + "次";
                tv_error_times.setText(text);
            } else {
                tv_title.setTextColor(itemView.getResources().getColor(R.color.gray_33));
                tv_error_times.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Counts entries in the shared answered list that have this topic id and are not right: a
     * topic answered wrongly twice gives 2, and a null list gives 0.
     */
    private int findIncorrectCount(String topicId) {
        int incorrectCount = 0;
        if (TrainingReviewActivity.sAnsweredTopicList != null) {
            for (SubmitTrainRecord.TopicInfo topicInfo : TrainingReviewActivity.sAnsweredTopicList) {
                if (topicInfo.topic_id.equals(topicId) && !topicInfo.isRight()) {
                    incorrectCount++;
                }
            }
        }
        return incorrectCount;
    }

    private void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
        listAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Wraps the listener so that a row click first dismisses the popup and then reports the
     * clicked topic; with a null listener the click only dismisses.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        setOnItemClickListener((v, d, id) -> {
            dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(v, (Topic) d, id);
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, Topic data, int id);
    }
}
