/*
 * Supplies the skill home screen's ViewPager with exactly two pages, creating each fragment the
 * first time its position is asked for and returning that same instance afterwards.
 */
package com.zalvino.student.skill.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvino.student.skill.fragment.SkillHomeListFragment;
import com.zalvino.student.skill.fragment.SkillSubjectFragment;

import java.util.HashMap;

public class SkillHomePageAdapter extends FragmentPagerAdapter {
    private final HashMap<Integer, Fragment> mFraList = new HashMap<>();

    public SkillHomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets a SkillHomeListFragment and every other position a SkillSubjectFragment;
        // the map keeps it so later calls do not create a second copy.
        if (!mFraList.containsKey(position)){
            mFraList.put(position, position == 0 ? SkillHomeListFragment.newInstance() : SkillSubjectFragment.newInstance());
        }
        return mFraList.get(position);
    }

    @Override
    public int getCount() {
        // The page count is fixed at two and does not depend on the map.
        return 2;
    }
}
