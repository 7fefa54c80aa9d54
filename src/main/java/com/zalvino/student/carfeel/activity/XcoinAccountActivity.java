/*
 * Shows a coin account screen. onCreate sets the layout, wires the back and invest buttons, and
 * asks ServerApi for the balance. The subscriber sums slot balances into a coin total and a medal
 * total, then shows the coin total. onResume first writes a value from SkillPrefs into the same
 * text view, and that value stays until a query answers; each resume after the first queries
 * again. The invest button hands the current medal total to InvestXcoinActivity.
 */
package com.zalvino.student.carfeel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.carfeel.CarFeelBalanceEntity;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.SkillPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class XcoinAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Totals are rebuilt from zero by each query, made from onCreate and again on each later
     * resume.
     */
    int elephant_money=0;
    /**
     * Medal total handed to InvestXcoinActivity; it is 0 until a query succeeds.
     */
    int reward_medal=0;
    /**
     * Stays false through the first onResume, so that resume does not repeat the query onCreate
     * has just made.
     */
    private boolean resumedBefore = false;

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, XcoinAccountActivity.class));
    }

    private TextView tv_xcoin_num;

    /**
     * The layout must be set before the views are looked up, and initData runs last so
     * tv_xcoin_num is already bound when the answer arrives.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcoin_account);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        tv_xcoin_num = findViewById(R.id.tv_xcoin_num);
    }

    private void initData() {
        ServerApi.queryBalance(new ApiExceptionSubscriber<CarFeelBalanceEntity>() {
            @Override
            public void onNext(CarFeelBalanceEntity entity) {
                dismissProgressDialog();
                elephant_money=0;
                reward_medal=0;
                // With no slots both totals stay 0 but the text is left alone, so the number shown
                // before the query stays on screen.
                if (entity.getSlots()==null||entity.getSlots().size()==0){
                    return;
                }
                // slot types 301, 311 and 321 count as coins, 303 as reward medals
                for (CarFeelBalanceEntity.SlotsBean slotsBean:entity.getSlots()){
                    // Slot types not listed are skipped. Example: slots (301, 5), (303, 2) and
                    // (321, 10) give coins 15 and medals 2.
                    switch (slotsBean.getType()){
                        case 301:
                            elephant_money+=slotsBean.getBalance();
                            break;
                        case 303:
                            reward_medal+=slotsBean.getBalance();
                            break;
                        case 311:
                            elephant_money+=slotsBean.getBalance();
                            break;
                        case 321:
                            elephant_money+=slotsBean.getBalance();
                            break;
                    }
                }

                // Concatenating with an empty string passes text, because TextView.setText with an
                // int would be read as a resource id.
                tv_xcoin_num.setText(""+elephant_money);
            }

            @Override
            protected void onError(ApiException e) {
                // On error the totals keep their previous values and the text is not touched.
                dismissProgressDialog();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        if(tv_xcoin_num != null){
            tv_xcoin_num.setText("" + SkillPrefs.getInstance().getElephantMoney());
        }
        if (resumedBefore) {
            initData();
        }
        resumedBefore = true;
    }

    private void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_invest_xcoin).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invest_xcoin:
                InvestXcoinActivity.intentTo(this,reward_medal);
                break;
        }
    }
}
