/*
 * Runs a practice session over the topics of one special category, taken from App.mTopicList and
 * App.allSpecialStudyTake, which the category page fills just before starting it. loadData copies
 * both into this instance, turns each stored answer into an AnswerRecord and counts right and
 * wrong answers. initUi then builds the pager and links page changes to the progress label and the
 * collection icon. Switching mode rebuilds the pager through initUi and keeps the current
 * position, and a grid popup lets the user jump to any topic. Collecting or uncollecting sends a
 * server request and updates the database and the icon only on success.
 */
package com.zalvino.student.specialstudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.adapter.SpecialStudyTopicPagerAdapter;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.specialstudy.view.SpecialStudyTopicGridPopupWindow;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 专项练习页面
 */
public class TrainSpecialStudyTopicActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.btn_show_list)
    LinearLayout btn_show_list;
    @BindView(R.id.tv_current_progress)
    TextView tv_current_progress;

    @BindView(R.id.tv_question_count)
    TextView tv_topic_count;
    @BindView(R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.iv_collection)
    ImageView iv_collection;
    @BindView(R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.btn_collection)
    LinearLayout btn_collection;
    @BindView(R.id.ly_right_error)
    LinearLayout ly_right_error;
    @BindView(R.id.tv_error_count)
    TextView tv_error_count;
    @BindView(R.id.tv_right_count)
    TextView tv_right_count;

    private SpecialStudyTopicPagerAdapter erroropicPagerAdapter;
    private int mSubject;
    public long typeId;
    /**
     * Mode 1 (背题) hides the right/wrong counter row; mode 2 (答题), the default, shows it. The mode
     * is also handed to the pager adapter and the popup.
     */
    public int model = 2;
    boolean sortState = false;
    /**
     * This instance's own copy of the shared list; the pages and the popup index into it, so
     * positions here match pager positions.
     */
    public List<Topic> mTopicList = new ArrayList<>();
    /**
     * Kept across initUi rebuilds, so switching mode returns to the same topic.
     */
    private int mCurrentPosition = 0;
    /**
     * The counter labels change only when changeCollection or changeOptionSelect runs.
     */
    public int rightCount = 0;
    public int errorCount = 0;
    /**
     * Uses the same string keys as App.allSpecialStudyTake, but only entries with a non-empty
     * stored result get a record.
     */
    public Map<String, AnswerRecord> mAnswerRecordMap = new HashMap<>();

    /**
     * Null until initUi sets the first page; the collection button ignores clicks while it is
     * null.
     */
    public Topic mCurrentTopic;

    /**
     * 启动方法
     *
     * @param activity
     */
    public static void start(Activity activity, String type, int typeId) {
        Intent intent = new Intent(activity, TrainSpecialStudyTopicActivity.class);
        intent.putExtra("title", type);
        // Stored as an int extra; loadData reads it back with a default of 0 into the long typeId
        // field.
        intent.putExtra("typeId", typeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_special_study_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        // loadData ends in initUi, which already creates the popup when there are topics. The call
        // below then refreshes the popup with the same list, or creates it if initUi found no
        // topics.
        loadData();
        initTopicListPopup();
    }

    /**
     * 装载数据
     */
    private void loadData() {
        // Cleared because the map is rebuilt from scratch on each load.
        mAnswerRecordMap.clear();
        tv_title.setText(getIntent().getStringExtra("title") + "");
        typeId = getIntent().getIntExtra("typeId", 0);
        Map<String, SpecialTopicStudyTakeEntity> map = new HashMap<>();
        // Iterates a copy rather than the shared map itself.
        map.putAll(App.allSpecialStudyTake);
        Set<String> set = map.keySet();
        for (String key : set) {
            SpecialTopicStudyTakeEntity specialTopicStudyTakeEntity = map.get(key);
            // 已答题 计算正确错误数
            if (specialTopicStudyTakeEntity.getCorrect()) {
                rightCount++;
            } else {
                errorCount++;
            }
            ArrayList<Integer> options = new ArrayList<>();
            if (!TextUtils.isEmpty(specialTopicStudyTakeEntity.result)) {
                // A single choice such as "2" gives [2]; a multiple choice such as "1,3" is split
                // into [1, 3]. A part that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                if (!specialTopicStudyTakeEntity.result.contains(",")) {
                    options.add(Integer.valueOf(specialTopicStudyTakeEntity.result));
                } else {
                    // 包含 ',' 就是多选 拆分数据
                    String[] isSelected = specialTopicStudyTakeEntity.result.split(",");
                    for (int i = 0; i < isSelected.length; i++) {
                        options.add(Integer.valueOf(isSelected[i]));
                    }
                }
                mAnswerRecordMap.put(key, new AnswerRecord(key, options, specialTopicStudyTakeEntity.getCorrect()));

            }
        }
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        // The shared list must already be filled by the category page; if it is empty, initUi
        // shows a toast and finishes.
        mTopicList.addAll(App.mTopicList);
        tv_model.setText(model == 1 ? "背题" : "答题");
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared data that the category page filled for this session, but not while
        // the page is only recreated, for example on rotation.
        if (isFinishing()) {
            App.mTopicList.clear();
            App.allSpecialStudyTake.clear();
        }
    }

    // 加载ui数据
    public void initUi() {
        if (erroropicPagerAdapter != null) {
            erroropicPagerAdapter = null;
        }
        // Each call builds a fresh adapter from mTopicList using the current mode.
        erroropicPagerAdapter = new SpecialStudyTopicPagerAdapter(getSupportFragmentManager(), mTopicList);
        erroropicPagerAdapter.setModel(model);
        ly_right_error.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
        vp.setAdapter(erroropicPagerAdapter);
        // The old listeners are cleared first so that repeated initUi calls, such as one per mode
        // switch, do not stack duplicate listeners.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 10 topics, the toast appears on reaching position 9.
                if (position == mTopicList.size() - 1) {
                    ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "已翻到最后一题了!");
                }
                mCurrentPosition = position;
                mCurrentTopic = mTopicList.get(position);
                changeCollection();
                // Shown 1-based, so position 0 displays "1".
                tv_current_progress.setText(mCurrentPosition + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_right_count.setText(rightCount + "");
        tv_error_count.setText(errorCount + "");
        if (mTopicList.size() > 0) {
            // Restores mCurrentPosition instead of starting at 0, which keeps the topic after a
            // mode switch.
            mCurrentTopic = mTopicList.get(mCurrentPosition);
            vp.setCurrentItem(mCurrentPosition);
            tv_current_progress.setText((mCurrentPosition + 1) + "");
            tv_topic_count.setText("/" + mTopicList.size());
            changeCollection();
            initTopicListPopup();
        } else {
            ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "加载题目数据异常，请稍后重试!");
            finish();
        }
    }

    /**
     * 切换收藏状态
     */
    private void changeCollection() {
        // Reads the collected flag from the topic's extra record; a topic with no record counts as
        // not collected.
        mCurrentTopic.isCollectio = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) == null ? false : DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected;
        iv_collection.setImageResource(mCurrentTopic.isCollectio ? R.drawable.ic_collection_purple : R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCurrentTopic.isCollectio ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(mCurrentTopic.isCollectio ? R.color.purple : R.color.gray_99));
        // The counters are refreshed here as well, on every page change.
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
    }

    /**
     * 选中选项 回调
     */
    public void changeOptionSelect() {
        // Only copies rightCount and errorCount into their labels, so code that changes those
        // fields must call this for the labels to follow.
        tv_error_count.setText(errorCount + "");
        tv_right_count.setText(rightCount + "");
    }

    @OnClick({R.id.btn_back, R.id.btn_collection, R.id.btn_show_list, R.id.tv_model})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collection:
                if (mCurrentTopic == null) {
                    return;
                }
                // 查询到收藏标志  只删除
                if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null && DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected) {
                    removeTopicCollection();
                } else {
                    // 添加 收藏
                    addTopicCollection();
                }
                break;
            case R.id.btn_show_list:
                showTopicListPopup();
                break;
            case R.id.tv_model:
                // Toggles between 1 and 2, and any other value becomes 1. initUi then rebuilds the
                // pager in the new mode at the same position.
                model = model == 1 ? 2 : 1;
                tv_model.setText(model == 1 ? "背题" : "答题");
                ToastUtil.showToast(this, "已切换" + tv_model.getText() + "模式");
                initUi();
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        if (erroropicPagerAdapter != null) {
            // 通过反射清空 FragmentManager 中缓存的 Fragment
            Class fragmentManagerClass = this.getSupportFragmentManager().getClass();
            try {
                Field fields = fragmentManagerClass.getDeclaredField("mAdded");
                fields.setAccessible(true);
                ArrayList<Fragment> mAdded = (ArrayList<Fragment>) fields.get(this.getSupportFragmentManager());
                mAdded.clear();

                fields = fragmentManagerClass.getDeclaredField("mActive");

                fields.setAccessible(true);
                SparseArray<Fragment> mActive = (SparseArray<Fragment>) fields.get(this.getSupportFragmentManager());
                mActive.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Created once by initTopicListPopup and reused afterwards; later calls only push the current
     * list into it.
     */
    public SpecialStudyTopicGridPopupWindow mExamTopicGridPopupWindow;

    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow != null) {
            // 如果已经创建，那么重用并更新条目
            mExamTopicGridPopupWindow.updateData(mTopicList);
        }
        if (mExamTopicGridPopupWindow == null) {// 初始化弹出窗口
            // 创建 弹出窗口
            mExamTopicGridPopupWindow = new SpecialStudyTopicGridPopupWindow(this);
            // 装载数据
            if (mAnswerRecordMap.size() > 0) {
                // The answer records are passed only when there are any; otherwise the popup gets
                // the topics alone.
                mExamTopicGridPopupWindow.setData(mTopicList, mAnswerRecordMap);
            } else {
                mExamTopicGridPopupWindow.setData(mTopicList);
            }
            mExamTopicGridPopupWindow.setOnItemSelectedListener((popupWindow, selectedItem, index) -> {
                // Moving the pager fires onPageSelected, which updates the current topic, the
                // progress label and the collection icon.
                mCurrentPosition = index;
                vp.setCurrentItem(mCurrentPosition);
            });
        }
    }

    private void showTopicListPopup() {
        // A tap does nothing until the popup has been created.
        if (mExamTopicGridPopupWindow == null) {
            return;
        }
        // 设置 弹出窗口 显示当前选中的答题卡号码
        mExamTopicGridPopupWindow.setCurrentSelectedIndex(vp.getCurrentItem());
        // The mode is passed on every show because it can change after the popup was created.
        mExamTopicGridPopupWindow.setModel(model);
        mExamTopicGridPopupWindow.show();

    }

    /**
     * 添加收藏
     */
    private void addTopicCollection() {
        List<String> topicList = new ArrayList<>();
        // The request carries just this topic's id as a string, along with the user's train type
        // and last selected subject.
        topicList.add(mCurrentTopic.id + "");
        // 发送收藏请求
        New_ServerApi.addCollection(new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), topicList, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "添加收藏成功");
                // On success, the in-memory flag, the database and the labels are updated
                // together. On error nothing changes locally, so the icon keeps its previous
                // state.
                mCurrentTopic.isCollectio = true;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, true);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });

    }

    /**
     * 删除收藏
     */
    private void removeTopicCollection() {
        // Removal follows the same pattern: local state changes only after the server reports
        // success.
        New_ServerApi.removeCollection(mCurrentTopic.id + "", new OnResult<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "删除收藏成功");
                mCurrentTopic.isCollectio = false;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, false);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });

    }


    // 下一题
    public void nextTopic() {
        // At the last position, for example index 9 of 10, the page stays put, shows a toast and
        // refreshes the labels. Otherwise the pager moves on one page and onPageSelected updates
        // the state.
        if (mCurrentPosition + 1 == mTopicList.size()) {
            ToastUtil.showToast(TrainSpecialStudyTopicActivity.this, "没有下一道题了");
            changeCollection();
        } else {
            vp.setCurrentItem(mCurrentPosition + 1);
        }
    }


}
