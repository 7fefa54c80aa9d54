/*
 * Screen that shows an exam-tips article. Callers start it through intentTo with an ArticleInfo,
 * and onCreate reads that object back from the intent. initView then puts its title in the header
 * and sends the back button to onBackPressed.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.utils.StatusBarUtil;

public class ClueArticleDetailActivity extends BaseActivity implements View.OnClickListener{

    public static final String INTENT_EXTRA_ARTICLE_INFO = "INTENT_EXTRA_ARTICLE_INFO";

    /**
     * 显示考试技巧详情页面
     *
     * @param context
     * @param info
     */
    public static void intentTo(Context context, ArticleInfo info) {
        // The info is read back with getSerializableExtra, so it must travel as a Serializable
        // extra under INTENT_EXTRA_ARTICLE_INFO.
        Intent intent = new Intent(context, ClueArticleDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_ARTICLE_INFO, info);
        context.startActivity(intent);
    }
    private ArticleInfo mArticleInfo;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_article_detail);
        // Sets a fixed dark status bar color for this page.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#242327"));
        Intent intent = getIntent();
        if (intent != null) {
            mArticleInfo = (ArticleInfo) intent.getSerializableExtra(INTENT_EXTRA_ARTICLE_INFO);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());
        tv_title = (TextView)findViewById(R.id.tv_title);
        // With no article the title keeps the layout's text; otherwise the helper gets '考试技巧' as
        // the fallback.
        if(mArticleInfo != null) {
            TextViewUtils.setTextOrDefault(tv_title, mArticleInfo.title, "考试技巧");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
