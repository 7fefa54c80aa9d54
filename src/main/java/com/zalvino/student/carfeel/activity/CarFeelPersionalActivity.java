/*
 * Shows the signed-in user's avatar and name, two balance totals, and the skills from the local
 * database grouped by their description text. Each onResume reloads everything. initDatas resets
 * the totals and starts the skill load, then sums the server's balance slots into elephant_money
 * and reward_medal, which are shown, saved to SkillPrefs and passed on when the recharge screen is
 * opened. loadSkillTask stores one CarFeelSkillInfo per skill in both dataMap and mTagList, fills
 * in a server score, and then calls refreshData to group the skills for SkillTaskProgressAdapter.
 */
package com.zalvino.student.carfeel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.api.data.carfeel.CarFeelSkillInfo;
import com.zalvino.student.api.data.carfeel.CarFeelSkillStateInfo;
import com.zalvino.student.carfeel.adapter.SkillTaskProgressAdapter;
import com.zalvino.student.carfeel.entity.CarfeelSkill;
import com.zalvino.student.carfeel.xrecyclerview.RoundImageView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarFeelPersionalActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView iv_pic;
    private TextView tv_persion_name;
    private TextView tv_elephant;
    private TextView tv_reward_medal;
    private RecyclerView ry_tag;
    /**
     * Running totals that the balance reply adds into. They are reset to 0 at the start of every
     * reload.
     */
    int elephant_money = 0;
    int reward_medal = 0;


    /**
     * Keyed by the int skill id. It holds the same objects as mTagList, so a score set through
     * this map also shows in the list.
     */
    HashMap<Integer,CarFeelSkillInfo> dataMap = new HashMap<>();

    /**
     * Maps a description to the skills that share it, in mTagList order. It is rebuilt by
     * refreshData.
     */
    HashMap<String,ArrayList<CarFeelSkillInfo>>mTaskProgressList = new HashMap<>();
    ArrayList<CarFeelSkillInfo>mTagList = new ArrayList<>();

    /**
     * The distinct descriptions in the order they first appear in mTagList. These are the keys
     * handed to the adapter.
     */
    ArrayList<String>mTags = new ArrayList<>();

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, CarFeelPersionalActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carfeel_persional);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, not in onCreate, re-fetches balances and scores every time the screen
        // comes back to the front, such as after a recharge.
        initDatas();

    }

    private void initViews() {
        findViewById(R.id.tv_invest_money).setOnClickListener(this);
        findViewById(R.id.iv_send_red_back).setOnClickListener(this);
        iv_pic = (RoundImageView) findViewById(R.id.iv_pic);

        tv_persion_name = (TextView) findViewById(R.id.tv_persion_name);
        tv_elephant = (TextView) findViewById(R.id.tv_elephant);
        tv_reward_medal = (TextView) findViewById(R.id.tv_reward_medal);
        ry_tag = (RecyclerView) findViewById(R.id.ry_tag);

        tv_elephant.setText("0个");
        tv_reward_medal.setText("0枚");

        ry_tag.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.tv_check_xcoin).setOnClickListener(this);
        findViewById(R.id.tv_check_medal).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send_red_back:
                finish();
                break;
            case R.id.tv_invest_money:
                // Passes whatever reward_medal holds at the moment of the click. This is 0 until
                // the balance reply of the current reload has arrived.
                InvestXcoinActivity.intentTo(this, reward_medal);
                break;
            case R.id.tv_check_xcoin:
                XcoinAccountActivity.intentTo(this);
                break;
            case R.id.tv_check_medal:
                InvestXcoinActivity.intentTo(this, reward_medal);

                break;
        }
    }

    private void initDatas() {
        // These are reset here because onNext adds with +=. Without the reset, every resume would
        // add the balances onto the previous totals.
        elephant_money = 0;
        reward_medal = 0;

        loadSkillTask();

        // The dialog is dismissed only in the queryBalance callbacks, not in those of the skill
        // request.
        showProgressDialog();

        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();

        if (userInfo != null) {
            GlideHelper.loadUserAvater(iv_pic, userInfo.icon);
            tv_persion_name.setText(userInfo.name);
        }
        ServerApi.queryBalance(new ApiExceptionSubscriber<CarFeelBalanceEntity>() {
            @Override
            public void onNext(CarFeelBalanceEntity o) {
                dismissProgressDialog();
                // A null or empty slot list returns early and leaves the labels and SkillPrefs as
                // they were.
                if (o.getSlots() == null) {
                    return;
                }
                if (o.getSlots().size() == 0) {
                    return;
                }
                for (CarFeelBalanceEntity.SlotsBean slotsBean : o.getSlots()) {
                    // Types 311, 321 and 301 all add into elephant_money, and 303 adds into
                    // reward_medal. Slots of any other type are skipped.
                    switch (slotsBean.getType()) {
                        case 311:
                            elephant_money += slotsBean.getBalance();
                            break;

                        case 321:
                            elephant_money += slotsBean.getBalance();
                            break;

                        case 301:
                            elephant_money += slotsBean.getBalance();
                            break;

                        case 303:
                            reward_medal += slotsBean.getBalance();
                            break;

                    }
                }
                // Example: slots (311, 5), (301, 2) and (303, 3) show "7个" and "3枚".
                tv_elephant.setText(elephant_money + "个");
                tv_reward_medal.setText(reward_medal + "枚");

                SkillPrefs.getInstance().setElephantMoney(elephant_money);
                SkillPrefs.getInstance().setReward_medal(reward_medal);
            }

            @Override
            protected void onError(ApiException e) {
                dismissProgressDialog();

            }
        });
    }




    private void loadSkillTask() {
        // All four collections are cleared because this method runs on every resume and would
        // otherwise duplicate entries.
        dataMap.clear();
        mTagList.clear();
        mTaskProgressList.clear();
        mTags.clear();
        List<CarfeelSkill> list = DaoManager.getInstance().allCarFeelSkillList( 1);
        for (CarfeelSkill skill : list) {
            CarFeelSkillInfo skillInfo = new CarFeelSkillInfo();
            skillInfo.setLogo(skill.logo);
            skillInfo.setSkillTitle(skill.name);
            skillInfo.setSkilldescript(skill.info);
            // The long id is narrowed to int so it can serve as the dataMap key that server ids
            // are matched against below.
            skillInfo.setSkillId((int) skill.id);
            dataMap.put(skillInfo.getSkillId(),skillInfo);

            mTagList.add(skillInfo);
        }
        ServerApi.getSkillStateInfoList(new ApiExceptionSubscriber<ApiResponse<CarFeelSkillStateInfo>>() {
            @Override
            public void onNext(ApiResponse<CarFeelSkillStateInfo> carFeelSkillStateInfoApiResponse) {

                // Server skills whose id is not in dataMap are ignored, so only locally known
                // skills get a score.
                if (carFeelSkillStateInfoApiResponse.data.skills == null) {
                    return;
                }
                for (CarFeelSkillStateInfo.SkillsBean skillsBean : carFeelSkillStateInfoApiResponse.data.skills) {

                    if (dataMap.containsKey(skillsBean.id)) {

                        CarFeelSkillInfo skillInfo = dataMap.get(skillsBean.id);

                        // The score is progress divided by the sum of module ratios, scaled to 10
                        // and rounded half-up to one decimal.
                        double total = 0;
                        for (CarFeelSkillStateInfo.SkillsBean.ModulesBean modulesBean : skillsBean.modules) {

                            total += modulesBean.ratio;

                        }
                        Number markSocre = 0;
                        // The guard avoids dividing by zero. Example: progress 2 with ratios
                        // summing to 3 gives 2 / 3 × 10 = 6.666…, which becomes "6.7/10学分". Zero
                        // progress or zero total gives "0/10学分".
                        if (skillsBean.progress != 0 && total != 0) {
                            markSocre = new BigDecimal(skillsBean.progress / total * 10d).setScale(1, BigDecimal.ROUND_HALF_UP);

                        }
                        skillInfo.setScoroInfo(markSocre + "/10学分");
                        dataMap.put(skillInfo.getSkillId(),skillInfo);
                    }

                }
                // The grouped list and adapter are built only after a successful skill reply.
                refreshData();
            }

            @Override
            protected void onError(ApiException e) {
            }

        });
    }

    private void refreshData() {
        // Both structures are emptied first so regrouping after a reload does not append to the
        // old groups.
        mTaskProgressList.clear();
        mTags.clear();
        for (CarFeelSkillInfo carFeelSkillInfo :mTagList) {

            CarFeelSkillInfo skillInfo = dataMap.get(carFeelSkillInfo.getSkillId());

            ArrayList<CarFeelSkillInfo>arrayList  ;

            // Grouping keeps first-seen order. Example: descriptions A, B, A give mTags [A, B],
            // with A mapped to skills 1 and 3.
            if (mTaskProgressList.containsKey(carFeelSkillInfo.getSkilldescript())) {
                arrayList =    mTaskProgressList.get(carFeelSkillInfo.getSkilldescript());
            } else {
                arrayList   = new ArrayList<>();
                mTags.add(carFeelSkillInfo.getSkilldescript());
            }
            arrayList.add(skillInfo);
            mTaskProgressList.put(carFeelSkillInfo.getSkilldescript(),arrayList);
        }

        // A new adapter is created on each refresh over the freshly rebuilt collections.
        SkillTaskProgressAdapter adapter = new SkillTaskProgressAdapter(this, mTags, mTaskProgressList);
        ry_tag.setAdapter(adapter);
    }
}
