/*
 * A pager adapter for reviewing training questions that reuses TopicPageAdapter's data and mode
 * flags and builds one BasicTopicFragment per position.
 */
package com.zalvino.student.training.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvino.student.topic.adapter.TopicPageAdapter;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.view.BasicTopicFragment;

public class TrainingReviewPageAdapter extends TopicPageAdapter {


    public TrainingReviewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The mock-test flag wins, and isStudyMode is read only outside mock tests; getCount is passed
     * as the total.
     */
    @Override
    public Fragment getItem(int position) {
        Topic topic= getData(position);
        if(isMockTest){ //模拟测试
            return BasicTopicFragment.newMockTestInstance(topic, position, getCount());
        }else{
            return BasicTopicFragment.newInstance(topic, position, getCount(), isStudyMode);
        }
    }
}
