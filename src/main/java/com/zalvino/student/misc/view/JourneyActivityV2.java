/*
 * Shows journey records as swipeable tabs, with one JourneyFragment per subject: subjects 1 to 3
 * always, and subject 4 unless the "is_show_sub4" extra is false. The intentTo overloads pack the
 * subject, the supervise-time flag and the subject-4 flag into the Intent. onCreate binds the
 * TabLayout and ViewPager through ButterKnife and then reads those extras in initViews. There the
 * pages and titles are built and the starting tab is chosen from the subject.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.fragment.JourneyFragment;
import com.zalvino.student.skill.adapter.PageTitleAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

public class JourneyActivityV2 extends BaseActivity {
    /**
     * These key strings are the same ones JourneyActivity uses, so its forwarded calls land here
     * unchanged.
     */
    private static final String SUBJECT = "subject";
    private static final String SHOW_SUPERVISE_TIME = "SHOW_SUPERVISE_TIME";

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, boolean showSuperviseTime) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SHOW_SUPERVISE_TIME, showSuperviseTime);
        context.startActivity(intent);
    }

    /**
     * If the "is_show_sub4" key is left out, initViews treats it as true and the subject-4 tab is
     * shown.
     */
    public static void intentTo(Context context, boolean showSuperviseTime, boolean show) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SHOW_SUPERVISE_TIME, showSuperviseTime);
        intent.putExtra("is_show_sub4", show);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, int subject, boolean showSuperviseTime) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT, subject);
        intent.putExtra(SHOW_SUPERVISE_TIME, showSuperviseTime);
        context.startActivity(intent);
    }

    public static void intentTo(Context context, int subject, boolean showSuperviseTime, boolean isShowSub4) {
        Intent intent = new Intent(context, JourneyActivityV2.class);
        intent.putExtra(SUBJECT, subject);
        intent.putExtra("is_show_sub4", isShowSub4);
        intent.putExtra(SHOW_SUPERVISE_TIME, showSuperviseTime);
        context.startActivity(intent);
    }

    @BindView(R.id.tblayout)
    TabLayout tblayout;

    @BindView(R.id.vp)
    ViewPager vp;

    //data member
    private int mSubject = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_v2);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // The default subject is 1, the first tab, where JourneyActivity defaults to 0.
        mSubject = getIntent().getIntExtra(SUBJECT, 1);
        //init views
        initViews();
    }

    private void initViews() {
        boolean showSuperviseTime = getIntent().getBooleanExtra(SHOW_SUPERVISE_TIME, false);
        boolean isShowSub4 = getIntent().getBooleanExtra("is_show_sub4", true); //部分子页面不需要显示科目四数据
        findViewById(R.id.iv_toolbar_back).setOnClickListener(v -> onBackPressed());
        tblayout.setupWithViewPager(vp);
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Fragments and titles are added in the same order and both depend on isShowSub4, so index
        // i of each describes the same subject.
        fragments.add(JourneyFragment.newInstance(showSuperviseTime, 1));
        fragments.add(JourneyFragment.newInstance(showSuperviseTime, 2));
        fragments.add(JourneyFragment.newInstance(showSuperviseTime, 3));
        if (isShowSub4){
            fragments.add(JourneyFragment.newInstance(showSuperviseTime, 4));
        }

        titles.add("科目一");
        titles.add("科目二");
        titles.add("科目三");
        if (isShowSub4){
            titles.add("科目四");
        }

        PageTitleAdapter pageTitleAdapter = new PageTitleAdapter(getSupportFragmentManager(), fragments, titles);

        vp.setAdapter(pageTitleAdapter);
        // Subject n opens tab n-1, so subject 3 opens index 2, and 0 or less opens the first tab.
        // ViewPager clamps an index past the last page, so subject 4 without its tab opens tab
        // three.
        vp.setCurrentItem((mSubject > 0 ? mSubject - 1 : 0));
        // A limit equal to the page count keeps every subject fragment alive instead of recreating
        // it on each swipe.
        vp.setOffscreenPageLimit(fragments.size());

    }


}
