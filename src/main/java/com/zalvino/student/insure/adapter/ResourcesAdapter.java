/*
 * Lists exam lessons as rows showing the lesson name and a count line built from its topic ids,
 * hiding the divider on the last row. Binding first shows the total with a second count of zero.
 * Then, off the main thread, it loads the topics from the database, counts those at level 2 and
 * posts the updated text back to the UI thread. Each holder remembers the lesson it was last bound
 * to, so a late result for a recycled row is dropped.
 */
package com.zalvino.student.insure.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题来源
 */
public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ResourcesAdapterViewHolder> {

    /**
     * Backing list; addAll appends and clear empties it, each followed by a full refresh.
     */
    private List<ExamLesson> mDataList = new ArrayList<>();
    private Context mContext;

    /**
     * Must be an Activity, because bind casts it to post background results to the UI thread.
     */
    public ResourcesAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ResourcesAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourcesAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                ResourcesAdapterViewHolder.ITEM_RESOURCE,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResourcesAdapterViewHolder holder, int position) {
        // Only the last position gets isEnd true; with 5 items only position 4 does.
        holder.bind(mDataList.get(position),position == mDataList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 追加试题来源
     */
    public void addAll(List<ExamLesson> list){
        // A null list is ignored and triggers no refresh.
        if (list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空所有数据
     */
    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    class ResourcesAdapterViewHolder extends RecyclerView.ViewHolder{

        public static final int ITEM_RESOURCE = R.layout.item_insure_topic_source;

        private TextView tv_chapter;//考试章节
        private TextView tv_num;//本章考题
        private View viewLine;
        /**
         * Checked by reference in the posted UI task to skip results that belong to an earlier
         * binding.
         */
        private ExamLesson mBoundChapter;//当前绑定的章节

        public ResourcesAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_chapter = itemView.findViewById(R.id.tv_chapter);
            tv_num = itemView.findViewById(R.id.tv_num);
            viewLine = itemView.findViewById(R.id.view_line);
        }

        public void bind(ExamLesson resourceChapter, boolean isEnd){
            mBoundChapter = resourceChapter;
            TextViewUtils.setTextOrEmpty(tv_chapter,resourceChapter.name);
            // Null topic_ids counts as zero topics.
            int topicCount = resourceChapter.topic_ids == null ? 0 : resourceChapter.topic_ids.size();
            // Shown at once with 0 as the second value; it is replaced only if the background
            // count finds level-2 topics.
            TextViewUtils.setTextOrEmpty(tv_num,mContext.getString(R.string.topic_num_explain,
                    String.valueOf(topicCount),String.valueOf(0)));
            if (resourceChapter.topic_ids != null && !resourceChapter.topic_ids.isEmpty()) {
                // The database lookup runs off the main thread, and rows without ids skip it
                // entirely.
                ThreadManager.getInstance().execute(() -> {
                    List<Topic> topicList = DaoManager.getInstance().getTopicByIds(resourceChapter.topic_ids);
                    if (topicList.size() > 0) {
                        int num2Count = 0;
                        for (Topic topic : topicList) {
                            if (topic.level == TopicLevel.LEVEL_2.value) {
                                num2Count++;
                            }
                        }
                        // With no level-2 topics the initial text, ending in 0, stays.
                        if (num2Count > 0) {
                            // Uses topic_ids.size() rather than the number of rows returned, so
                            // ids missing from the database still count toward the total; for
                            // example, 10 ids with 8 found and 3 at level 2 gives 10 and 3.
                            String string = mContext.getString(R.string.topic_num_explain,
                                    String.valueOf(resourceChapter.topic_ids.size()),String.valueOf(num2Count));
                            ((Activity) mContext).runOnUiThread(() -> {
                                // The holder may have been rebound while the query ran, and
                                // updating only when it still holds the same lesson stops one
                                // lesson's count from appearing on another row.
                                if (mBoundChapter == resourceChapter) {
                                    TextViewUtils.setTextOrEmpty(tv_num,string);
                                }
                            });
                        }
                    }
                });
            }
            // INVISIBLE hides the divider but keeps its space in the layout.
            if (isEnd) {
                viewLine.setVisibility(View.INVISIBLE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
