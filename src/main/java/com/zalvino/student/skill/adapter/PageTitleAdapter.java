/*
 * Supplies a ViewPager with fragments and tab titles from two caller-given lists that are read in
 * parallel by page position.
 */
package com.zalvino.student.skill.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PageTitleAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFraList = new ArrayList<>();
    private ArrayList<String> mTitleFraList = new ArrayList<>();

    public PageTitleAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> titles) {
        super(fm);
        mFraList = listFragment;
        // Titles are looked up with the same index as fragments, so the title list must follow the
        // fragment order and hold at least as many entries.
        mTitleFraList = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFraList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A title list shorter than the fragment list fails here with an index error for the pages
        // that have no title.
        return mTitleFraList.get(position);
    }

    @Override
    public int getCount() {
        // Only the fragment list sets the page count; the title list's length is never checked.
        return mFraList == null ? 0 : mFraList.size();
    }
}
