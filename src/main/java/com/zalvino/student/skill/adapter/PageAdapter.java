/*
 * Supplies a ViewPager with fragments taken from a list given by the caller, one page per list
 * entry in list order.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFraList = new ArrayList<Fragment>();

    public PageAdapter(FragmentManager fm, ArrayList<Fragment> listFragment) {
        super(fm);
        // The caller's list replaces the empty default, and later changes to that list change the
        // page set; a null list gives a count of zero.
        mFraList = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, so it must lie between 0 and getCount() - 1.
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        return mFraList == null ? 0 : mFraList.size();
    }
}
