/*
 * Builds launch Intents for the product order list, which carry the device IMEI, an optional
 * product name and a product type code as extras.
 */
package com.zalvino.student.simulator.product.view;

import android.content.Context;
import android.content.Intent;

import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.simulator.product.entity.Product;

public class ProductOrderListActivity extends BaseActivity {

    private static final String KEY_IMEI = "deviceImei";
    private static final String KEY_NAME = "productName";
    private static final String KEY_TYPE = "productType";

    /**
     * Passes no name and the SIMULATOR type code, which is 1.
     */
    public static Intent newIntent(Context context, String deviceImei) {
        return newIntent(context, deviceImei, null, Product.ProductType.SIMULATOR.code);
    }

    public static Intent newIntent(Context context, String deviceImei, String name, int productType) {
        Intent intent = new Intent(context, ProductOrderListActivity.class);
        // Null strings are left out rather than stored, so the receiver finds the key absent,
        // while the type is always put.
        if (deviceImei != null) intent.putExtra(KEY_IMEI, deviceImei);
        if (name != null) intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_TYPE, productType);
        return intent;
    }

}
