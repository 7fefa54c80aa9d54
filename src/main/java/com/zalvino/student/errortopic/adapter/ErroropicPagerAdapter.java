/*
 * Feeds a ViewPager one ErrorTopicFragment per ErrorTopic, passing each fragment its 1-based page
 * number and the current model value. The model value is read only when getItem creates a
 * fragment.
 */
package com.zalvino.student.errortopic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.errortopic.fragment.ErrorTopicFragment;

import java.util.List;

public class ErroropicPagerAdapter extends FragmentPagerAdapter {

    private List<ErrorTopic> topics;
    private int model;

    public ErroropicPagerAdapter(FragmentManager fm, List<ErrorTopic> topics) {
        super(fm);
        this.topics = topics;
        for (ErrorTopic re : topics) {
        }
    }

    public void setModel(int model) {
        this.model = model;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag each page's fragment, so a fragment follows the
        // topic's _id rather than its position.
        return topics.get(position).get_id();
    }

    @Override
    public Fragment getItem(int position) {
        // position + 1 gives a 1-based number, so the topic at index 0 becomes page 1.
        return ErrorTopicFragment.newInstance(topics.get(position), position + 1, model);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged,
        // so it removes and re-adds the current pages.
        return POSITION_NONE;
    }
}
