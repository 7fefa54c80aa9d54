/*
 * Two-tab screen that holds TrainingReservationListFragment and
 * TheroyTrainingReservationListFragment in a ViewPager. Tapping a tab label and swiping the pager
 * both go through changeBar, which stores the current index and updates the label colours and
 * underline views. The position of each fragment in mFraList sets its tab index: 0 for training
 * reservations, 1 for the other list.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.reservation.fragment.TheroyTrainingReservationListFragment;
import com.zalvino.student.reservation.fragment.TrainingReservationListFragment;
import com.zalvino.student.skill.adapter.PageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * 我的预约列表：普通预约 和 仿真模拟 fragment 的切换
 */
public class MyReservationListActivity extends BaseActivity {
    private ViewPager vp;
    private TextView tv_training;
    private TextView tv_sim_training;
    private View v_training;
    private View vsim__training;
    ArrayList<Fragment> mFraList = new ArrayList<Fragment>();
    private Fragment trainingReservationFragment;
    private Fragment simFra;
    /**
     * Index of the highlighted tab, 0 or 1, matching the fragment's position in mFraList.
     */
    int bar_position = 0;


    /**
     * The intent carries no extras; the activity always opens on the first page.
     */
    public static Intent actionView(Context context) {
        Intent intent = new Intent(context, MyReservationListActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
    }

    private void initViews() {
        vp = (ViewPager) findViewById(R.id.vp);
        // initLisn needs vp already found, so it must run after the findViewById above.
        initLisn();
        // Clears any fragments left in the list before the two fragments are added again below.
        mFraList.clear();
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        tv_training = (TextView) findViewById(R.id.tv_training);
        tv_sim_training = (TextView) findViewById(R.id.tv_sim_training);

        v_training = findViewById(R.id.v_training);
        vsim__training = findViewById(R.id.vsim__training);
        // changeBar runs before the page change; onPageSelected then calls it again with the same
        // index, which repeats the same updates.
        tv_training.setOnClickListener(view -> {
            changeBar(0);
            vp.setCurrentItem(bar_position);
        });
        tv_sim_training.setOnClickListener(view -> {
            changeBar(1);
            vp.setCurrentItem(bar_position);
        });
        trainingReservationFragment = TrainingReservationListFragment.newInstance();
        simFra = TheroyTrainingReservationListFragment.newInstance();
        mFraList.add(trainingReservationFragment);
        mFraList.add(simFra);
        // The adapter gets the list in the order added, which fixes the index-to-tab mapping used
        // by changeBar.
        vp.setAdapter(new PageAdapter(getSupportFragmentManager(), mFraList));

    }

    private void initLisn() {

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab bar in step when the user swipes between pages rather than tapping
                // a label.
                changeBar(i);
            }


            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });

    }

    /**
     * The parameter shadows the field; the field is updated first so the tab tap handlers read the
     * new index. changeBar is not called during setup, so the first tab's look comes from the
     * layout until a tab is selected.
     */
    private void changeBar(int bar_position) {
        this.bar_position = bar_position;
        // The selected label uses gray_33 and the other gray_99; for example, index 1 darkens the
        // second label and lightens the first.
        tv_training
                .setTextColor(getResources().getColor(bar_position == 0 ? R.color.gray_33 : R.color.gray_99));
        tv_sim_training
                .setTextColor(getResources().getColor(bar_position == 1 ? R.color.gray_33 : R.color.gray_99));

        // Only the underline under the selected tab is visible; the other is GONE.
        v_training.setVisibility(bar_position == 0 ? View.VISIBLE : View.GONE);
        vsim__training.setVisibility(bar_position == 1 ? View.VISIBLE : View.GONE);

    }

}
