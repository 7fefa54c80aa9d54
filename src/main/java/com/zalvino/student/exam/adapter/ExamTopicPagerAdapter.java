/*
 * Supplies a view pager with one page fragment per topic, built from the shared topic list handed
 * in at construction.
 */
package com.zalvino.student.exam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.exam.view.ExamTopicsPageFragment;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class ExamTopicPagerAdapter extends FragmentPagerAdapter {
    private List<Topic> topics;

    public ExamTopicPagerAdapter(FragmentManager fm, List<Topic> topics) {
        super(fm);
        this.topics = topics;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page also gets its position and the total count, so page 3 of 50 receives index 2
        // and size 50.
        return ExamTopicsPageFragment.newInstance(topics.get(position), position, topics.size());
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return topics == null ? 0 : topics.size();
    }
}
