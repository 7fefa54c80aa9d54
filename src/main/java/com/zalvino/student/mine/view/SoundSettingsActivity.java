/*
 * Shows the sound settings screen under a white status bar; the back button is the only view given
 * a listener, and its click goes through onBackPressed.
 */
package com.zalvino.student.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

public class SoundSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen with a plain explicit Intent and no extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SoundSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled; clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

}
