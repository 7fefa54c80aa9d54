/*
 * Shows a fixed set of guide images in a list, with a white status bar and a back button.
 * ButterKnife fills the annotated fields and routes the back click to onClickBack. For that reason
 * bind must run after setContentView and before initView uses rv_data.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.adapter.ImageListAdapter;
import com.zalvino.student.utils.StatusBarUtil;

/**
 * 新手使用指南页面
 */

public class NewStudentGuideActivity extends BaseActivity {

    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;

    @BindView(R.id.rv_data)
    RecyclerView rv_data;

    private ImageListAdapter mImageListAdapter;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, NewStudentGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_student_guide);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mImageListAdapter = new ImageListAdapter();
        rv_data.setAdapter(mImageListAdapter);
        // Adds seven image addresses. The leading 0 pads the index to two digits only because i
        // stays below 10. The current time is appended as a query string, so each address differs
        // every time the screen opens.
        for (int i = 1; i <= 7; i++) {
            mImageListAdapter.add("https://guide-images.example/using-guide/0" + i + "@2x.png?" + System.currentTimeMillis());
        }
    }

    @OnClick(R.id.btn_back)
    void onClickBack() {
        onBackPressed();
    }
}
