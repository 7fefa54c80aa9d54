/*
 * Shows two InteractionFragment pages, built with arguments 1 and 2, in a ViewPager under two text
 * tabs, and keeps tab styling and pager position in step in both directions. A tab tap restyles
 * both tabs and scrolls the pager. A swipe fires onPageSelected, which applies the same styling
 * and asks the newly shown page to reload its data. The nested adapter keeps its own copy of the
 * page list and swaps in each fragment the fragment manager really attaches, so later lookups by
 * position reach the live page.
 */
package com.zalvino.student.main.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverNewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "DiscoverNewFragment";

    /**
     * Shared fragment handed out by getInstance; created on the first call and then reused.
     */
    private static DiscoverNewFragment instance;
    /**
     * The method is already synchronized, so the inner class lock runs under the same lock; the
     * first caller creates the fragment and every later caller gets that same object.
     */
    public static synchronized DiscoverNewFragment getInstance() {
        if (instance == null) {
            synchronized (DiscoverNewFragment.class) {
                if (instance == null) {
                    instance = newInstance();
                }
            }
        }
        return instance;
    }
    public static DiscoverNewFragment newInstance() {
        return new DiscoverNewFragment();
    }

    /**
     * The pager and both tabs are assigned in initViews, once the layout is inflated.
     */
    private ViewPager viewPager;
    private TextView tvInteraction;
    private TextView tvGet;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_discover_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs here rather than in onCreateView because the view lookups need the inflated
        // view.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Kept as a field so the page listener can fetch the fragment at the selected position.
     */
    private PagerAdapter pagerAdapter;
    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);

        // List order sets positions: the argument-1 page is position 0 under tvInteraction, the
        // argument-2 page is position 1 under tvGet.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(InteractionFragment.newInstance(1));
        fragmentList.add(InteractionFragment.newInstance(2));
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new PagerAdapter(fragmentList, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, since the adapter holds two pages.
                if (position == 0) {
                    setTabSelected(tvInteraction, true);
                    setTabSelected(tvGet, false);
                } else if (position == 1) {
                    setTabSelected(tvInteraction, false);
                    setTabSelected(tvGet, true);
                }
                // getItem returns the list entry, which instantiateItem has replaced with the
                // attached fragment; the reload runs on every selection, including one started by
                // a tab tap through setCurrentItem.
                BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(position);
                ((InteractionFragment)baseFragment).requestData(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvInteraction = view.findViewById(R.id.tv_interaction);
        tvInteraction.setOnClickListener(this);
        tvGet = view.findViewById(R.id.tv_get);
        tvGet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get:
                setTabSelected(tvInteraction, false);
                setTabSelected(tvGet, true);
                // Styling is set here before scrolling; the resulting onPageSelected applies it
                // again and also reloads the page.
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_interaction:
                setTabSelected(tvInteraction, true);
                setTabSelected(tvGet, false);
                viewPager.setCurrentItem(0, true);
                break;
            default:
                break;
        }
    }

    /**
     * With flag true the tab gets 18sp text, the accent color and a 40dp by 3dp underline at the
     * bottom; with flag false it gets 14sp grey text and no drawable.
     */
    private void setTabSelected(TextView view, boolean flag) {
        if (flag) {
            view.setTextSize(18);
            view.setTextColor(Color.parseColor("#6156F4"));
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            // setCompoundDrawables draws with the drawable's own bounds, so these must be set
            // first; dp2px converts the 40 and 3 dp sizes for the screen density.
            drawable.setBounds(0, 0, AppUtil.dp2px(getContext(), 40), AppUtil.dp2px(getContext(), 3));
            view.setCompoundDrawables(null, null, null, drawable);
        } else {
            view.setTextSize(14);
            view.setTextColor(Color.parseColor("#999999"));
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * A private copy, so replacing entries in instantiateItem leaves the caller's list
         * untouched.
         */
        private List<BaseFragment> fragmentList = new ArrayList<>();

        public PagerAdapter(List<BaseFragment> fragmentList, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentList.addAll(fragmentList);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the manager already holds, such as one
            // restored after recreation, instead of the list entry; storing it back keeps getItem
            // pointing at the shown page.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
