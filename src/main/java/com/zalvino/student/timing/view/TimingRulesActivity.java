/*
 * Screen that shows the timing rules with a back button. The rules string resource holds HTML with
 * a %d placeholder. That placeholder is filled with the user's valid training minutes from
 * UserInfoPrefs before the text is rendered.
 */
package com.zalvino.student.timing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

public class TimingRulesActivity extends BaseActivity implements View.OnClickListener {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, TimingRulesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_rules);
        StatusBarUtil.setStatusBarColor(this,Color.WHITE);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tv= findViewById(R.id.tv_rules);
        // String.replace, not format, substitutes every literal "%d". With a value of 45, each
        // "%d" becomes "45", and the result is then parsed as HTML into styled text.
        tv.setText(Html.fromHtml(getResources().getString(R.string.yxc_timing_rules)
                .replace("%d"   ,UserInfoPrefs.getInstance().getValidTrainMin()+"")));
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so every other id goes to the default
        // case.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
