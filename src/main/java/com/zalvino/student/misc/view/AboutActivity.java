/*
 * Builds the screen once in onCreate and keeps no state. The version line is read from the
 * installed package through AppUtil. Each text link opens ShopStudyOrderWebActivity with an
 * address taken from New_APIService at the moment of the tap.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.New_APIService;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.task.view.ShopStudyOrderWebActivity;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * "About" screen from the mine page: app name and version, with links to the user service
 * agreement and the privacy policy.
 */
public class AboutActivity extends BaseActivity {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // The back arrow only finishes this activity, returning to whichever screen started it.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 V" + AppUtil.getAppVersionName(this));
        // Both links reuse the same web screen; only the address passed to it differs.
        findViewById(R.id.tv_protocol).setOnClickListener(v ->
                ShopStudyOrderWebActivity.Companion.start(this, New_APIService.Companion.getProtocol()));
        findViewById(R.id.tv_policy).setOnClickListener(v ->
                ShopStudyOrderWebActivity.Companion.start(this, New_APIService.Companion.getPolicy()));
    }
}
