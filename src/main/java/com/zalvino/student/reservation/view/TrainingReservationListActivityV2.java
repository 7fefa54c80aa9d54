/*
 * Hosts two reservation lists in a ViewPager: a TrainingReservationFragment on page 0 and a
 * TheoryTrainingReservationFragment on page 1. Above them sit two tab labels with underline views,
 * the same slide-in CoachFilterView and a button to my reservations. Tab clicks and swipes both go
 * through changeBar, which records bar_position and restyles the tabs. Confirming a filter stores
 * the coach name, phase and date in public fields and reloads only the fragment on the current
 * page.
 */
package com.zalvino.student.reservation.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvino.lib.common.listener.SimpleAnimationListener;
import com.zalvino.lib.common.view.BannerView;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.reservation.fragment.TheoryTrainingReservationFragment;
import com.zalvino.student.reservation.fragment.TrainingReservationFragment;
import com.zalvino.student.skill.adapter.PageAdapter;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;

public class TrainingReservationListActivityV2 extends BaseActivity {



    /**
     * Set in initViews and used by the filter button, the panel callbacks and onKeyDown.
     */
    CoachFilterView filter_view;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, TrainingReservationListActivityV2.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_reservation_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private BannerView mBannerView;


    private TextView tv_sim_training,tv_training;
    private View v_training,vsim__training;

    private ViewPager vp;


    /**
     * vp is looked up first because initLisn registers on it. Clearing mFraList before the two
     * adds keeps exactly two pages, and their order sets the page indexes 0 and 1 that changeBar
     * and onConfirm rely on.
     */
    private void initViews() {
        vp=findViewById(R.id.vp);
        //事件监听
        initLisn();


        mFraList.clear();
        mBannerView = (BannerView) findViewById(R.id.banner);
        tv_training=findViewById(R.id.tv_training);
        tv_sim_training=findViewById(R.id.tv_sim_training);
        v_training=findViewById(R.id.v_training);
        vsim__training=findViewById(R.id.vsim__training);
        // changeBar records the index before the pager moves; the onPageSelected that follows
        // calls changeBar again with the same index.
        tv_training.setOnClickListener(v -> {
            changeBar(0);
            vp.setCurrentItem(bar_position);




        });
        tv_sim_training.setOnClickListener(v -> {
            changeBar(1);
            vp.setCurrentItem(bar_position);


        });

        mBannerView.setBackText("", true);
        mBannerView.setRightBtnColor(getResources().getColor(R.color.purple));
        // The filter button slides the panel in from the right and tells it when the slide has
        // finished.
        mBannerView.setRightBtn("筛选", v -> {
            Animation inAnima = AnimationUtils.makeInAnimation(this, false);
            inAnima.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    filter_view.onInAnimationEnd();
                }
            });

            filter_view.startAnimation(inAnima);
            filter_view.setVisibility(View.VISIBLE);
        });


        trainingReservationFragment= TrainingReservationFragment.newInstance();
        simFra=TheoryTrainingReservationFragment.newInstance();

        mFraList.add(trainingReservationFragment);
        mFraList.add(simFra);

        // The adapter gets the two fragments in list order, so page index equals list index.
        vp.setAdapter(new PageAdapter(getSupportFragmentManager(),mFraList));




        // 查看我的预约
        findViewById(R.id.iv_my_reservation)
                .setOnClickListener(v ->
                        startActivity(MyReservationListActivity.actionView(this))
                );

        filter_view = (CoachFilterView) findViewById(R.id.filter_view);
        filter_view.setOnBtnClickListener(new CoachFilterView.OnBtnClickListener() {
            @Override
            public void onConfirm(String mCoachName, int mSelectedPhase, long mOrderDate) {
                TrainingReservationListActivityV2.this.mCoachName = mCoachName;
                TrainingReservationListActivityV2.this.mSelectedPhase = mSelectedPhase;
                TrainingReservationListActivityV2.this.mOrderDate = mOrderDate;
                switch (bar_position){
                    case 0:
                        if(trainingReservationFragment!=null){
                            ((TrainingReservationFragment)trainingReservationFragment).loadData(true);
                        }
                        break;
                    case 1:
                        if(simFra!=null){
                            ((TheoryTrainingReservationFragment)simFra).loadData(true);
                        }
                        break;
                }

            }

            @Override
            public void onBack() {
                if (filter_view.getVisibility() == View.VISIBLE) {
                    Animation inAnima = AnimationUtils.makeOutAnimation(TrainingReservationListActivityV2.this, true);
                    filter_view.startAnimation(inAnima);
                    filter_view.setVisibility(View.GONE);

                }
            }
        });
    }


    /**
     * Only onPageSelected is used, so that a swipe keeps the tab styling in step with the page.
     */
    private void initLisn() {

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Filter values stored by onConfirm; until then they hold an empty name, phase -1 and date 0.
     */
    public String mCoachName = "";
    public int mSelectedPhase = -1;
    public long mOrderDate = 0;

    public boolean mTriedLogin = false;

    /**
     * bar_position is the current page index, 0 or 1, and always matches an index in mFraList.
     */
    ArrayList<Fragment> mFraList = new ArrayList<>();
    int  bar_position=0;

    /**
     * For example, changeBar(1) colors tv_sim_training gray_33 and tv_training gray_99, hides
     * v_training and shows vsim__training. The parameter hides the field, so the field is assigned
     * through this.
     */
    private void changeBar(int bar_position) {
        this.bar_position = bar_position;
        tv_training.setTextColor(getResources().getColor(bar_position==0?R.color.gray_33:R.color.gray_99));
        tv_sim_training.setTextColor(getResources().getColor(bar_position==1?R.color.gray_33:R.color.gray_99));

        v_training.setVisibility(bar_position==0? View.VISIBLE:View.GONE);
        vsim__training.setVisibility(bar_position==1? View.VISIBLE:View.GONE);


    }


    private Fragment  trainingReservationFragment,simFra;



    /**
     * While the filter panel is open, Back closes the panel and consumes the key; otherwise the
     * normal handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                filter_view.getVisibility() == View.VISIBLE) {
            filter_view.onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
