/*
 * Page fragment for one topic in the collection browser. newInstance packs the topic, mode, index
 * and total count into the arguments under fixed keys. initIsCollected reads the topic's stored
 * record and, if it is not flagged as collected, marks it collected in the database.
 */
package com.zalvino.student.topic.view;

import android.os.Bundle;

import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;

public class TopicCollectionBrowseFragment extends BasicTopicFragment {

    public static TopicCollectionBrowseFragment newInstance(Topic topic, int position, int totalCount, boolean isStudyMode) { //题目ui
        TopicCollectionBrowseFragment fragment = new TopicCollectionBrowseFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_TOPIC", topic);
        args.putBoolean("ARG_MODE", isStudyMode);
        args.putInt("ARG_INDEX", position);
        args.putInt("ARG_TOTAL_COUNT", totalCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initIsCollected() {
        // Nothing is read or written when there is no topic.
        if (mTopic != null) {
            TopicExtra topicExtra = DaoManager.getInstance().getTopicExtraByTopicId(mTopic.id);
            // 判断收藏状态
            if (topicExtra != null && topicExtra.collected) {
                setIsCollected(true);
            }else{
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id,true);
                updateIsCollected();
            }

        }
    }
}
