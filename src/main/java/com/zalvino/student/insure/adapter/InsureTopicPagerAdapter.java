/*
 * Pager adapter over Topic items; getItemPosition reports every fragment as no longer present, so
 * each data change rebuilds all pages.
 */
package com.zalvino.student.insure.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalvino.lib.common.adapter.ArrayFragmentStatePagerAdapter;
import com.zalvino.student.topic.entity.Topic;

public class InsureTopicPagerAdapter extends ArrayFragmentStatePagerAdapter<Topic> {
    public InsureTopicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
