/*
 * Shows the text of a scanned QR code, passed in through an intent extra. Web addresses become
 * tappable links, and any other text is made selectable so it can be copied.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.utils.StatusBarUtil;

public class QRCodeScanResultActivity extends BaseActivity {
    /**
     * Intent extra key shared by actionView and onCreate.
     */
    private static final String EXTRA_RESULT = "extra_result";

    private TextView textViewResult;

    /**
     * Builds the launch intent without starting it, so the caller decides how to start the screen.
     */
    public static Intent actionView(Context context, String result) {
        return new Intent(context, QRCodeScanResultActivity.class)
                .putExtra(EXTRA_RESULT, result);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scan_result);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        textViewResult = findViewById(R.id.tv_qr_scan_result);
        String result = getIntent().getStringExtra(EXTRA_RESULT);
        textViewResult.setText(result);
        // Any text beginning with http, which includes https, takes the link branch.
        if (result.startsWith("http") || result.startsWith("https")) {
            textViewResult.setAutoLinkMask(Linkify.WEB_URLS);
            // The text is set again after the auto-link mask is applied, so web URLs in it become
            // link spans.
            textViewResult.setText(result);
            // LinkMovementMethod makes those spans respond to taps.
            textViewResult.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textViewResult.setTextIsSelectable(true);
        }
    }
}
