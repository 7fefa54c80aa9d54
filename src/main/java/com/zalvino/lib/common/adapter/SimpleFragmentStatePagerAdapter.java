/*
 * Shows fragments that were built beforehand as pager pages, each with its title. Each
 * FragmentBean pairs a fragment with its title, and the list of beans gives the page order.
 * getItem and getPageTitle read the bean at the page's position. Adding or clearing beans notifies
 * the pager, which then rebuilds every page.
 */
package com.zalvino.lib.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentStatePagerAdapter over ready-made fragments, each with its page title.
 */
public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /** A page: its fragment and title. */
    public static class FragmentBean {
        /**
         * Built once by the caller. getItem hands back this same instance for the page.
         */
        private final Fragment fragment;
        private final CharSequence title;

        public FragmentBean(Fragment fragment, CharSequence title) {
            this.fragment = fragment;
            this.title = title;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    /**
     * The pages in order; page i shows beans.get(i).
     */
    private final List<FragmentBean> beans = new ArrayList<>();

    public SimpleFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(FragmentBean bean) {
        beans.add(bean);
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the pager is still notified.
     */
    public void addAll(List<FragmentBean> list) {
        if (list != null) {
            beans.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        beans.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment rather than creating a new one.
        return beans.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notify drop all current pages, so the pager re-reads every page
        // from the bean list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from the same bean as the page's fragment.
        return beans.get(position).getTitle();
    }
}
