/*
 * Shows the special-practice categories for the current subject and opens a practice page for the
 * one the user taps. Each time the page resumes, initLoadTopicData reads the category list from
 * preferences and loads each category's topics from the database on a worker thread. It then binds
 * the adapter on the UI thread. Tapping a category fills the shared App.mTopicList and
 * App.allSpecialStudyTake on the UI thread, and only then starts TrainSpecialStudyTopicActivity,
 * which copies both in its onCreate. Tapping the subject label switches the stored subject and
 * reloads the list.
 */
package com.zalvino.student.specialstudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.new_ui.bean.SpecialType;
import com.zalvino.student.new_ui.util.SizeComparatorInc;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.adapter.SpecialStudyStartAdapter;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 专项练习分类页面
 */
public class SpecialStudyStartActivity extends BaseActivity {
    @BindView(R.id.tv_subject)
    TextView tv_subject;
    @BindView(R.id.xry)
    XRecyclerView xry;

    /**
     * 启动方法
     *
     * @param activity
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SpecialStudyStartActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_study_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the database every time the page comes back to the foreground,
        // including after returning from the practice page.
        initLoadTopicData();
    }

    // 初始化加载专项题目列表数据
    private void initLoadTopicData() {
        showProgressDialog();
        // Subject 1 shows 科目一; any other stored value, such as 4, shows 科目四.
        tv_subject.setText(UserInfoPrefs.getInstance().getLastSelectedSubject() == 1 ? "科目一" : "科目四");
        XRecyclerViewTool.initNoScroll(this, xry, false, false, false, 2);
        final HashMap<Long, List<Topic>> subTopicMap = new HashMap<>();
        final ArrayList<SpecialType> specialTypes = UserInfoPrefs.getInstance().getSpecialTypeStr();
        // Without category data nothing can be listed, so the page shows a toast and closes.
        if (specialTypes == null) {
            ToastUtil.showToast(this, "加载数据失败，请稍后重试～");
            dismissProgressDialog();
            finish();
            return;
        }
        // The categories are sorted before loading, so the adapter receives them in comparator
        // order.
        Collections.sort(specialTypes, new SizeComparatorInc());
        // The database reads run off the UI thread, and the map is filled for every category
        // before the adapter is built from it.
        ThreadManager.getInstance().execute(() -> {
            // 按专项分类读取题目
            for (SpecialType st : specialTypes) {
                List<Topic> topic = DaoManager.getInstance().getTopicSpecialType(st.getId());
                subTopicMap.put(st.getId(), topic);
            }
            final SpecialStudyStartAdapter specialTopicAdapter = new SpecialStudyStartAdapter(specialTypes, subTopicMap, this);
            // The listener receives the tapped position, that category's topic list and its
            // display name.
            specialTopicAdapter.setItemclickListener((position1, minSubTopic, type) -> {
                // The shared lists are cleared first so that entries from an earlier category
                // never mix into the new session.
                App.mTopicList.clear();
                App.allSpecialStudyTake.clear();
                if (minSubTopic.size() == 0) {
                    ToastUtil.showToast(this, "当前专项分类暂无练习题~");
                    dismissProgressDialog();
                } else {
                    showProgressDialog("努力加载" + type + "数据中...");
                    ThreadManager.getInstance().execute(() -> {
                        // Loads the stored answer records for these topics, keyed by string, off
                        // the UI thread.
                        HashMap<String, SpecialTopicStudyTakeEntity> allSpecialStudyTake = DaoManager.getInstance().getAllSpecialStudyTake(minSubTopic);
                        runOnUiThread(() -> {
                            // The shared state is filled here, before the next page starts, so
                            // that its onCreate sees complete lists.
                            App.mTopicList.addAll(minSubTopic);
                            App.allSpecialStudyTake.putAll(allSpecialStudyTake);
                            dismissProgressDialog();

                            if (App.mTopicList.size() == 0) {
                                ToastUtil.showToast(this, "加载练习题异常，请退出重试~");
                            } else {
                                // The tapped position is what travels as the typeId extra.
                                TrainSpecialStudyTopicActivity.start(this, type, position1);
                            }
                        });
                    });
                }
            });
            // Views may only be touched on the UI thread, so binding the adapter and dismissing
            // the dialog are posted there.
            runOnUiThread(() -> {
                xry.setAdapter(specialTopicAdapter);
                dismissProgressDialog();
            });
        });

    }

    @OnClick({R.id.btn_back, R.id.tv_subject})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_subject:
                int currentSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
                // Toggles the subject: 1 becomes 4, and 4 or any other value becomes 1. The list
                // is then reloaded and the label updated.
                UserInfoPrefs.getInstance().saveLastSelectedSubject(currentSubject == 1 ? 4 : 1);
                initLoadTopicData();
                break;
        }
    }

}
