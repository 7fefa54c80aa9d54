/*
 * Supplies one SpecialStudyTopicFragment per Topic to a ViewPager. Each fragment gets the topic,
 * its one-based number and the current model value.
 */
package com.zalvino.student.specialstudy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.specialstudy.fragment.SpecialStudyTopicFragment;
import com.zalvino.student.topic.entity.Topic;

import java.util.List;

public class SpecialStudyTopicPagerAdapter extends FragmentPagerAdapter {
    private List<Topic> topics;
    /**
     * Given to each fragment when getItem creates it; stays 0 until setModel is called.
     */
    private int model;

    public SpecialStudyTopicPagerAdapter(FragmentManager fm, List<Topic> topics) {
        super(fm);
        this.topics = topics;
    }

    public void setModel(int model) {
        this.model = model;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag and find existing fragments, so a fragment
        // follows its topic's _id, not its slot.
        return topics.get(position).get_id();
    }

    @Override
    public Fragment getItem(int position) {
        // The page number shown is one-based: position 0 becomes topic 1.
        return SpecialStudyTopicFragment.newInstance(topics.get(position), position + 1, model);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so notifyDataSetChanged makes the pager re-resolve all of
        // its pages.
        return POSITION_NONE;
    }
}
