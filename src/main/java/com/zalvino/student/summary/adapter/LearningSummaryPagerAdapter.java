/*
 * Serves a fixed, growing list of fragment instances to a ViewPager, in list order.
 */
package com.zalvino.student.summary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.common.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the learning summary: one ready-made fragment per summary topic, in the order added.
 */
public class LearningSummaryPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments = new ArrayList<>();

    public LearningSummaryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends without replacing or removing duplicates; a null list adds nothing but still
     * triggers notifyDataSetChanged.
     */
    public void addAll(List<BaseFragment> list) {
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount(); anything else throws IndexOutOfBoundsException
        // from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
