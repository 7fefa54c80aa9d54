/*
 * Supplies a ViewPager with fragments from a caller-given list, one page per entry in list order.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SkillPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFraList = new ArrayList<>();

    public SkillPageAdapter(FragmentManager fm, ArrayList<Fragment> mFraList) {
        super(fm);
        // Keeps the caller's list itself, so the pages follow any later change to it; a null list
        // gives a count of zero.
        this.mFraList = mFraList;
    }

    @Override
    public Fragment getItem(int position) {
        // Reads the list directly by position.
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        return mFraList == null ? 0 : mFraList.size();
    }
}
