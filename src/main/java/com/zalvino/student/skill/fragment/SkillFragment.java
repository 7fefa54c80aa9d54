/*
 * Sets up the skill home screen as a vertical pager whose pages come from SkillHomePageAdapter,
 * using the skill data cached as JSON in UserInfoPrefs. Views are bound in onCreateView, and the
 * pager is configured in onActivityCreated, which runs later, so vvp is already bound when
 * initPage reads it. Each resume also asks ServerApi to query the balance.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillHomePageAdapter;
import com.zalvino.student.skill.widget.VerticalViewPager;

public class SkillFragment extends BaseFragment {
    @BindView(R.id.vvp)
    VerticalViewPager vvp;
    /**
     * Root view inflated in onCreateView and passed to ButterKnife.bind.
     */
    private View view;


    private SkillHomePageAdapter skillHomePageAdapter;

    public static Fragment newInstance() {
        return new SkillFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }

    /**
     * Builds the pager only when the cached JSON parses to a SkillDataCache with a non-null
     * subject list; otherwise the pager is left without an adapter and no message is shown.
     */
    private void initPage() {

        SkillDataCache skillDataCache = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class);
        if (skillDataCache != null && skillDataCache.skillSubjectDataEntityPageListData != null) {


            vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Uses the child fragment manager so the page fragments belong to this fragment rather
            // than to the host activity.
            skillHomePageAdapter = new SkillHomePageAdapter(getChildFragmentManager());
            // Keeps two pages on each side of the current one alive instead of the default of one.
            vvp.setOffscreenPageLimit(2);
            vvp.setAdapter(skillHomePageAdapter);
            vvp.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to this screen triggers the query
        // again.
        ServerApi.queryBalance();
    }
}
