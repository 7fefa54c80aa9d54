/*
 * Payment screen for an existing order. It reads the order id and IMEI from its launch Intent and
 * binds the detail TextViews. It then requests order info only when a non-empty id was given.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.common.base.view.BaseActivity;

public class ProductPayActivity extends BaseActivity {

    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_IMEI = "imei";

    private String orderId;
    private String imei;

    private TextView tvName, tvCode, tvExpiredTime, tvTrainTime, tvPrice, tvPayPrice, tvTrainPart;
    private SimulatorOrder order;

    /**
     * The literal extra keys match KEY_ORDER_ID and KEY_IMEI, which onCreate reads back, so both
     * must change together.
     */
    public static Intent newOrderedAction(Context context, String imei, String orderId) {
        Intent intent = new Intent(context, ProductPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("imei", imei);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_pay);
        // Without an Intent, or without these extras, both fields stay null.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(KEY_ORDER_ID);
            imei = getIntent().getStringExtra(KEY_IMEI);
        }
        // Views are bound before the order step, so any data it loads has targets to fill.
        initViews();
        // TextUtils.isEmpty covers both a null id and an empty one, and in either case the lookup
        // is skipped.
        if (!TextUtils.isEmpty(orderId)) {
            getOrderInfo(orderId);
        }
    }

    private void initViews() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvExpiredTime = (TextView) findViewById(R.id.tvExpiredTime);
        tvTrainTime = (TextView) findViewById(R.id.tvTrainTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPayPrice = (TextView) findViewById(R.id.tvPayPrice);
        tvTrainPart = (TextView) findViewById(R.id.tvTrainPart);
    }

    private void getOrderInfo(String orderId) {

    }

}
