/*
 * Shows a subject's study resources before practice begins. The subject and a directFinish flag
 * arrive as intent extras; the subject's lessons are loaded from the database into
 * ResourcesAdapter. Closing either just finishes or opens InsureTopicsActivity, resuming the last
 * saved review position if there is one and otherwise starting at question 0 of the first lesson.
 * Users without the study privilege get a NoPrivilegeDialog, and the close button is hidden.
 */
package com.zalvino.student.insure.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.common.entity.TopicsReviewMsg;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.adapter.ResourcesAdapter;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.view.NoPrivilegeDialog;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.List;

public class ReadBeforeDoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_source;
    private ResourcesAdapter resourcesAdapter;
    private boolean directFinish = false;//直接关闭还是进入做题页面
    private int mSelectedSubject = 1;
    private List<ExamLesson> lessonList = null;

    /**
     * The extra keys must match the ones read in initView.
     */
    public static void intentTo(Context context, int selectedSubject, boolean directFinish) {
        Intent intent = new Intent(context, ReadBeforeDoActivity.class);
        intent.putExtra("subject", selectedSubject);
        intent.putExtra("directFinish", directFinish);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_before_do);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // This preference is written on every creation, before any data is loaded.
        UserInfoPrefs.getInstance().setFirstInsureTopics();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
        rv_source = findViewById(R.id.rv_source);
        resourcesAdapter = new ResourcesAdapter(this);
        rv_source.setAdapter(resourcesAdapter);

        // The defaults are subject 1 and directFinish false when the extras are missing.
        mSelectedSubject = getIntent().getIntExtra("subject", 1);
        directFinish = getIntent().getBooleanExtra("directFinish", false);

        lessonList = DaoManager.getInstance().getExamLessonsBySubject(mSelectedSubject);
        resourcesAdapter.addAll(lessonList);
        // finish() does not return from initView, so the privilege check below still runs on an
        // empty list.
        if (lessonList == null || lessonList.size() == 0) {
            ToastUtil.showToast(this, "获取数据异常，请重试");
            finish();
        }

        if (!UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            new NoPrivilegeDialog(this, this).show();
            // With the close button hidden, the back button is the remaining way out.
            findViewById(R.id.bt_close).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons take the same path.
            case R.id.bt_close:
            case R.id.btn_back:
                if (!directFinish) {
                    TopicsReviewMsg topicsReviewMsg = TopicsReviewUtils.checkLastInsureTopicsReview();
                    if (topicsReviewMsg != null) {
                        // Resumes at the lesson and position saved by the last review.
                        InsureTopicsActivity.intentTo(this, mSelectedSubject, topicsReviewMsg.getLessonId(), topicsReviewMsg.getLastPosition());
                    } else {
                        // With no saved review, it starts at the first lesson, which depends on
                        // lessonList being non-empty.
                        InsureTopicsActivity.intentTo(this, mSelectedSubject, lessonList.get(0).id, 0);
                    }
                }
                // The activity finishes in every case, whether or not practice was opened.
                finish();
                break;
        }
    }
}
