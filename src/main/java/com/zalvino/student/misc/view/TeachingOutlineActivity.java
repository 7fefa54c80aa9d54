/*
 * Shows a teaching outline with four subject tabs above a ViewPager holding one
 * TeachingOutlineFragment per subject, numbered 1 to 4. The starting subject comes from an intent
 * extra, and it defaults to the first tab when missing or not above 1. Tabs and pager stay in sync
 * through onTabSelected, which also records the current subject in the static sSelectedSubject.
 * Before the views are built, a missing local lesson list starts a server video check.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.SimpleFragmentStatePagerAdapter;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachingOutlineActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    /**
     * Holds the 1-based subject of the selected tab, so it is readable from outside this activity.
     * It is updated on every tab selection.
     */
    public static int sSelectedSubject = 1;

    private Fragment mSubject1Fragment;
    private Fragment mSubject2Fragment;
    private Fragment mSubject3Fragment;
    private Fragment mSubject4Fragment;
    private SimpleFragmentStatePagerAdapter mPageAdapter;
    private ViewPager vp_data;

    private List<View> mTabList = new ArrayList<>();
    /**
     * Stays -1 when no intent or extra is present, and that selects the first tab.
     */
    private int mInitSubject = -1;

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, TeachingOutlineActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_outline);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout headerLl = findViewById(R.id.ll_header);
            headerLl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mInitSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
        }
        checkData();
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        vp_data = (ViewPager) findViewById(R.id.vp_data);
        // A limit of 3 beside the current page keeps all four subject fragments alive while
        // swiping.
        vp_data.setOffscreenPageLimit(3);
        mPageAdapter = new SimpleFragmentStatePagerAdapter(getSupportFragmentManager());
        vp_data.setAdapter(mPageAdapter);
        mSubject1Fragment = TeachingOutlineFragment.newInstance(1);
        mSubject2Fragment = TeachingOutlineFragment.newInstance(2);
        mSubject3Fragment = TeachingOutlineFragment.newInstance(3);
        mSubject4Fragment = TeachingOutlineFragment.newInstance(4);
        // The fragments are added in the same order as the tab indices 0 to 3, so pager position i
        // matches mTabList entry i and subject i + 1.
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject1Fragment, "科一"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject2Fragment, "科二"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject3Fragment, "科三"));
        mPageAdapter.add(new SimpleFragmentStatePagerAdapter.FragmentBean(mSubject4Fragment, "科四"));
        initTab(R.id.tab_subject_1, "科一", 0);
        initTab(R.id.tab_subject_2, "科二", 1);
        initTab(R.id.tab_subject_3, "科三", 2);
        initTab(R.id.tab_subject_4, "科四", 3);
        // The listener is registered before the initial setCurrentItem, so a non-first starting
        // page also gets its tab styled.
        vp_data.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Example: subject 3 gives setCurrentItem(2), which fires onPageSelected(2), which sets
        // sSelectedSubject to 3. Subject 1 or -1 leaves the pager at 0, where no page change
        // fires, so the first tab is styled directly.
        if (mInitSubject > 1) {
            vp_data.setCurrentItem(mInitSubject - 1);
        } else {
            onTabSelected(0);
        }
    }

    private void initTab(int tabResId, String title, int index) {
        View tabView = findViewById(tabResId);
        ((TextView) tabView.findViewById(R.id.tv)).setText(title);
        // A click only moves the pager. The styling then follows from onPageSelected.
        tabView.setOnClickListener(v -> {
            vp_data.setCurrentItem(index);
        });
        // Inserting at index requires the calls to come in ascending index order; a gap would
        // throw IndexOutOfBoundsException.
        mTabList.add(index, tabView);
    }

    private void onTabSelected(int selectedIndex) {
        // Ignores positions with no matching tab view.
        if (selectedIndex >= mTabList.size()) return;
        sSelectedSubject = selectedIndex + 1;
        for (int i = 0; i < mTabList.size(); i++) {
            View tabView = mTabList.get(i);
            TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv);
            View indicator = tabView.findViewById(R.id.view_indicator);
            // The selected tab gets larger white text and a visible indicator. The others get
            // smaller gray text, and their indicator is hidden with INVISIBLE, so tab heights do
            // not shift.
            if (i == selectedIndex) {
                tvTabTitle.setTextSize(18f);
                tvTabTitle.setTextColor(getResources().getColor(R.color.white));
                indicator.setVisibility(View.VISIBLE);
            } else {
                tvTabTitle.setTextSize(14f);
                tvTabTitle.setTextColor(getResources().getColor(R.color.gray_ee));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void checkData() {
        // Only subject 1 is looked up. A null or empty result counts as missing local lesson data,
        // so the stored video version is reset to 0 and a server check starts behind a progress
        // dialog.
        List<Lesson> lessons = DaoManager.getInstance().getLessonsBySubject(1);
        if (lessons == null || lessons.size() == 0) {
            showProgressDialog("加载视频数据中...");
            AppPrefs.getInstance().setVideoVersion(0);
            New_ServerApi.checkVideo();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon is the only view wired to this listener.
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }
}
