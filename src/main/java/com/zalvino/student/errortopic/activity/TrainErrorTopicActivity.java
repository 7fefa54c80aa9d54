/*
 * Shows the user's wrong-answer topics for the last selected subject in a ViewPager, one page per
 * topic, with a grid popup for jumping between them. loadData reads the list from DaoManager,
 * either all error topics or one group chosen by the "key" extra, and initUi rebuilds the adapter,
 * page listener, counters and popup from mTopicList and mCurrentPosition. The click handler
 * toggles a topic's collection on the server and then in the local DAO, switches between the two
 * modes, reorders the list, or removes a topic remotely and locally before rebuilding. mTopicList,
 * mCurrentPosition and mCurrentTopic are shared by all these paths and must agree before each
 * initUi call.
 */
package com.zalvino.student.errortopic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zalvino.lib.common.CommonDialog;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.RemoveTopicReq;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.errortopic.adapter.ErroropicPagerAdapter;
import com.zalvino.student.errortopic.entity.ErrorTopic;
import com.zalvino.student.errortopic.view.ErrorTopicGridPopupWindow;
import com.zalvino.student.exam.entity.AnswerRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TrainErrorTopicActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(R.id.btn_show_list)
    LinearLayout btn_show_list;
    @BindView(R.id.btn_collection)
    LinearLayout btn_collection;
    @BindView(R.id.iv_collection)
    ImageView iv_collection;
    @BindView(R.id.ly_right_error)
    LinearLayout ly_right_error;

    @BindView(R.id.tv_question_count)
    TextView tv_topic_count;
    @BindView(R.id.tv_current_progress)
    TextView tv_current_progress;
    @BindView(R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.tv_right_count)
    TextView tv_right_count;
    @BindView(R.id.tv_error_count)
    TextView tv_error_count;
    @BindView(R.id.tv_sort)
    TextView tv_sort;    //排序

    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * Read once in loadData and reused by the sort button for its queries.
     */
    private int mSubject;    //科目
    /**
     * Backs both the pager adapter and the grid popup; it is replaced on sort and shrunk on
     * removal.
     */
    public List<ErrorTopic> mTopicList;
    private ErroropicPagerAdapter erroropicPagerAdapter;
    /**
     * 1 is recite mode, which hides the right and error counters; 2, the start value, is answer
     * mode.
     */
    public int model = 2; //做题模式
    boolean sortState = false; //false==最近做错;  true==做错最多
    /**
     * Index into mTopicList of the shown page, updated by onPageSelected, the popup listener,
     * removal and sort.
     */
    int mCurrentPosition = 0;
    public ErrorTopic mCurrentTopic;
    /**
     * rightCount and errorCount are shown in tv_right_count and tv_error_count; removal lowers
     * them but never below zero.
     */
    public int rightCount = 0;
    public int errorCount = 0;
    /**
     * Looked up on removal to decide which counter the removed topic gives back.
     */
    public Map<String, AnswerRecord> mAnswerRecordMap = new HashMap<>();
    public ErrorTopicGridPopupWindow mExamTopicGridPopupWindow;
    /**
     * Group key from the launching intent; empty means all error topics.
     */
    private String key;

    /**
     * The type string becomes the "key" extra that loadData and the sort button use to pick one
     * group; null or empty opens all error topics.
     */
    public static void start(Activity activity, String type) {
        Intent intent = new Intent(activity, TrainErrorTopicActivity.class);
        intent.putExtra("key", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_error_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        loadData();
        // When loadData reached initUi, the popup already exists, so this call only passes the
        // same list to updateData.
        initTopicListPopup();
    }

    private void loadData() {
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        key = getIntent().getStringExtra("key");
        if (TextUtils.isEmpty(key)) {//全部错题
            mTopicList = DaoManager.getInstance().getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id);
        } else {
            // The lookup by key may yield null, which the check below treats the same as an empty
            // list.
            mTopicList = DaoManager.getInstance().getAllErrorTopicTypes(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).get(key);
        }
        // With no topics there is no page to show, so the screen closes; return skips initUi,
        // which would index into the list.
        if (mTopicList == null || mTopicList.size() == 0) {
            ToastUtil.showToast(this, "加载错题本数据异常，请退出重试!");
            finish();
            return;
        }
        tv_model.setText(model == 1 ? "背题" : "答题");
        initUi();
    }


    /**
     * Rebuilds the pager from mTopicList and mCurrentPosition after load, mode switch, removal and
     * sort; a new adapter is made each time so it holds the current list and model.
     */
    public void initUi() {
        if (erroropicPagerAdapter != null) {
            erroropicPagerAdapter = null;
        }
        erroropicPagerAdapter = new ErroropicPagerAdapter(getSupportFragmentManager(), mTopicList);
        erroropicPagerAdapter.setModel(model);
        // The counters are hidden in recite mode (model 1).
        ly_right_error.setVisibility(model == 1 ? View.GONE : View.VISIBLE);
        vp.setAdapter(erroropicPagerAdapter);
        // Clearing first keeps repeated initUi calls from stacking duplicate listeners.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override

            public void onPageSelected(int i) {
                // Reaching the last index shows a toast, e.g. index 4 when there are 5 topics.
                if (i == mTopicList.size() - 1) {
                    ToastUtil.showToast(TrainErrorTopicActivity.this, "已翻到最后一题了!");
                }
                mCurrentPosition = i;
                mCurrentTopic = mTopicList.get(i);
                changeCollection();
                // Progress is 1-based: index 0 shows 1.
                tv_current_progress.setText((mCurrentPosition + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tv_right_count.setText(rightCount + "");
        tv_error_count.setText(errorCount + "");
        // mCurrentTopic is set here because setCurrentItem may not fire onPageSelected when the
        // index does not change; mCurrentPosition must be within the list.
        mCurrentTopic = mTopicList.get(mCurrentPosition);
        vp.setCurrentItem(mCurrentPosition);
        tv_current_progress.setText((mCurrentPosition + 1) + "");
        // Total is shown after the progress as "/N", e.g. 3/12.
        tv_topic_count.setText("/" + mTopicList.size());
        changeCollection();
        // Keeps the popup grid in step with the list the pager now shows.
        initTopicListPopup();
    }


    /**
     * Reads the collected flag from the topic's extra record, using false when there is none,
     * stores it on mCurrentTopic, then sets icon, label and colour and refreshes both counters.
     */
    public void changeCollection() {
        mCurrentTopic.isCollectio = DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) == null ? false : DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected;
        iv_collection.setImageResource(mCurrentTopic.isCollectio ? R.drawable.ic_collection_purple : R.drawable.ic_collection_black_strokes);
        tv_collection.setText(mCurrentTopic.isCollectio ? "已收藏" : "收藏");
        tv_collection.setTextColor(getResources().getColor(mCurrentTopic.isCollectio ? R.color.purple : R.color.gray_99));
        tv_error_count.setText("" + errorCount);
        tv_right_count.setText("" + rightCount);
    }

    /**
     * Only refreshes the counter labels; the counters themselves are not changed here.
     */
    public void changeOptionSelect() {
        tv_error_count.setText("" + errorCount);
        tv_right_count.setText("" + rightCount);
    }

    /**
     * One handler for all toolbar buttons bound by ButterKnife.
     */
    @OnClick({R.id.btn_back, R.id.btn_collection, R.id.btn_delete, R.id.btn_show_list, R.id.tv_model, R.id.btn_sort})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collection:
                if (mCurrentTopic == null) {
                    return;
                }
                // The local extra record picks the direction: a collected topic is removed from
                // the collection, and anything else, including no record, is added.
                if (DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id) != null && DaoManager.getInstance().getTopicExtraByTopicId(mCurrentTopic.id).collected) {
                    removeTopicCollection();
                } else {
                    addTopicCollection();
                }
                break;
            case R.id.btn_show_list:
                showTopicListPopup();
                break;
            case R.id.tv_model:
                // Toggles between 1 and 2 and rebuilds the pager so pages render in the new mode;
                // mCurrentPosition is kept.
                model = model == 1 ? 2 : 1;
                tv_model.setText(model == 1 ? "背题" : "答题");
                ToastUtil.showToast(this, "已切换" + tv_model.getText() + "模式");
                initUi();
                break;
            case R.id.btn_delete:
                // The server call runs only after the user confirms in the dialog.
                new CommonDialog(this).builder().setTitle("提示").setContentMsg("确定要移除本题目吗?").setPositiveBtn("确定移除", v1 -> {
                    // The topic and index are captured now because the user can page away before
                    // the server replies.
                    final ErrorTopic removedTopic = mCurrentTopic;
                    final int removedPosition = mCurrentPosition;
                    ArrayList<String> listId = new ArrayList<>();
                    listId.add(mCurrentTopic.id + "");
                    New_ServerApi.removeWrong(new RemoveTopicReq(New_ServerApi.getCurrUserTrainType(), listId, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
                        @Override
                        public void onSuccess(String str) {
                            //移除选择的题目
                            DaoManager.getInstance().removeErrorTopic(removedTopic.id, UserInfoPrefs.getInstance().getUserInfo().user_id);
                            // Removes by the captured index, not by mCurrentPosition, which may
                            // have changed since.
                            mTopicList.remove(removedPosition);
                            // Once the last topic is gone the screen closes and skips the rebuild.
                            if (mTopicList.size() == 0) {
                                ToastUtil.showToast(TrainErrorTopicActivity.this, "已经没有错题了~");
                                finish();
                                return;
                            }
                            //移除记录
                            if (mAnswerRecordMap.containsKey(removedTopic.id)) {
                                // A topic with a record gives back one right or one wrong count,
                                // clamped at zero.
                                boolean isRight = mAnswerRecordMap.get(removedTopic.id).correct;
                                if (isRight) {
                                    rightCount = rightCount > 0 ? rightCount - 1 : 0;
                                } else {
                                    errorCount = errorCount > 0 ? errorCount - 1 : 0;
                                }
                                mAnswerRecordMap.remove(removedTopic.id);
                            }
                            //移除数据
                            if (mExamTopicGridPopupWindow != null) {
                                // Uses the same index as the list removal, so the
                                // popup stays in step with mTopicList.
                                mExamTopicGridPopupWindow.removeData(removedPosition);
                            }
                            // If the viewed page came after the removed one it shifts down, e.g.
                            // viewing 5 after removing 2 gives 4.
                            if (mCurrentPosition > removedPosition) {
                                mCurrentPosition -= 1;
                            }
                            // If the viewed page was the last one and was removed, step back to
                            // the new last index, e.g. position 4 in a list shrunk to 4 becomes 3.
                            if (mCurrentPosition > mTopicList.size() - 1 && mTopicList.size() > 0) {
                                mCurrentPosition -= 1;
                            }
                            //清理缓存
                            clearCache();
                            // Rebuilds with the shortened list and the adjusted position.
                            initUi();
                        }

                        // On failure nothing changes locally: list, counters and DAO keep the
                        // topic.
                        @Override
                        public void onError(@NotNull ApiException e) {

                        }
                    });
                }).setNegativeBtn("取消", v1 -> {
                }).show();
                break;
            case R.id.btn_sort:
                // Toggles between most recent errors (false) and most frequent errors (true).
                sortState = !sortState;
                tv_sort.setText(sortState ? "做错最多" : "最近做错");
                // The key is read again from the intent, so the group stays the one the screen was
                // opened with.
                key = getIntent().getStringExtra("key");
                if (TextUtils.isEmpty(key)) {//全部错题
                    mTopicList = sortState ? DaoManager.getInstance().getAllErrorTopicOrderCount(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id) : DaoManager.getInstance().getAllErrorTopic(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id);
                } else {
                    mTopicList = sortState ? DaoManager.getInstance().getAllErrorTopicTypesOrderCount(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).get(key) : DaoManager.getInstance().getAllErrorTopicTypes(mSubject, UserInfoPrefs.getInstance().getUserInfo().user_id).get(key);
                }
                // Position resets to the first topic because the new order gives every index a
                // different topic.
                mCurrentPosition = 0;
                // Old fragments are dropped so pages are recreated for the reordered list.
                clearCache();
                initUi();
                ToastUtil.showToast(this, "已切换" + tv_sort.getText() + "排序");
                break;
        }
    }

    /**
     * Empties the support FragmentManager's private mAdded list and mActive SparseArray by
     * reflection, so the next adapter does not find fragments from the previous one. It depends on
     * those field names and types existing on the manager's runtime class; any failure is printed
     * and the remaining steps are skipped. It does nothing before an adapter exists.
     */
    final void clearCache() {
        if (erroropicPagerAdapter != null) {
            Class<?> fmClazz = getSupportFragmentManager().getClass();
            try {
                Field mAdded = fmClazz.getDeclaredField("mAdded");
                mAdded.setAccessible(true);
                ((ArrayList) mAdded.get(getSupportFragmentManager())).clear();

                // If this lookup fails, mAdded has already been cleared.
                Field mActive = fmClazz.getDeclaredField("mActive");
                mActive.setAccessible(true);
                ((SparseArray) mActive.get(getSupportFragmentManager())).clear();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates the popup once and wires grid taps to the pager; later calls only pass the current
     * list to updateData.
     */
    private void initTopicListPopup() {
        if (mExamTopicGridPopupWindow != null) {
            mExamTopicGridPopupWindow.updateData(mTopicList);
        }
        if (mExamTopicGridPopupWindow == null) {
            mExamTopicGridPopupWindow = new ErrorTopicGridPopupWindow(this);
            mExamTopicGridPopupWindow.setData(mTopicList);
            // A tapped grid index becomes mCurrentPosition and the pager moves there;
            // onPageSelected then updates the topic and progress.
            mExamTopicGridPopupWindow.setOnItemSelectedListener((view, info, position) -> {
                mCurrentPosition = position;
                vp.setCurrentItem(mCurrentPosition);
            });
        }
    }

    private void showTopicListPopup() {
        if (mExamTopicGridPopupWindow == null) {
            return;
        }
        // Highlights the pager's current page and applies the current mode before showing.
        mExamTopicGridPopupWindow.setCurrentSelectedIndex(vp.getCurrentItem());
        mExamTopicGridPopupWindow.setModel(model);
        mExamTopicGridPopupWindow.show();
    }


    /**********************************************  添加收藏  *************************************************/
    private void addTopicCollection() {
        // The server is told first; only on success are the local flag, DAO record and UI updated,
        // so a failed request leaves all three unchanged.
        List<String> listId = new ArrayList<>();
        listId.add(mCurrentTopic.id + "");
        New_ServerApi.addCollection(new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(), listId, null, UserInfoPrefs.getInstance().getLastSelectedSubject()), new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.showToast(TrainErrorTopicActivity.this, "添加收藏成功");
                mCurrentTopic.isCollectio = true;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, true);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });

    }

    /**********************************************  取消收藏  *************************************************/
    private void removeTopicCollection() {
        // Same order as adding: server first, then the local flag, DAO record and UI on success
        // only.
        New_ServerApi.removeCollection(mCurrentTopic.id + "", new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.showToast(TrainErrorTopicActivity.this, "删除收藏成功");
                mCurrentTopic.isCollectio = false;
                DaoManager.getInstance().updateTopicIsCollected(mCurrentTopic.id, false);
                changeCollection();
            }

            @Override
            public void onError(@NotNull ApiException e) {

            }
        });
    }

    /**
     * Moves to the next topic; at the end it shows a toast and refreshes the collection view and
     * counters instead, e.g. with 10 topics at index 9, 9 + 1 == 10, so the pager does not move.
     */
    public void nextTopic() {
        if (mCurrentPosition + 1 == mTopicList.size()) {
            ToastUtil.showToast(this, "没有下一道题了");
            changeCollection();
        } else {
            vp.setCurrentItem(mCurrentPosition + 1);
        }
    }
}
