package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;

/**
 * The user's simulator order list, opened when an order start is given up. It is the product
 * order list screen (ProductOrderListActivity) opened without a device.
 */
public class OrderListActivity extends ProductOrderListActivity {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, OrderListActivity.class));
    }
}
