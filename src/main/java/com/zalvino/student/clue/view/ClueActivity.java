/*
 * Shows the clues screen for one subject: a clue list with a synthetic "全部" entry at index 0, plus
 * three tabbed lists of topics, articles and videos for the chosen clue. Choosing a subject calls
 * setSubject, which calls updateData; updateData loads clues on a worker thread, prepends the "全部"
 * entry and calls onClueSelected(0). Choosing a clue calls onClueSelected, which clears all three
 * adapters, starts the video and article requests and builds the topic list on a worker thread.
 * Read state for clues, topics and videos is stored through DaoManager and merged into each list
 * before display, and drives the unread dots. The field chooseId records the visible tab, so each
 * async result updates the count label only when its own tab is showing.
 */
package com.zalvino.student.clue.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ClueState;
import com.zalvino.student.common.entity.ClueTopic;
import com.zalvino.student.common.entity.ClueVideoState;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索页
 */
public class ClueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container shown while clues may be present; updateData swaps it with layoutEmpty when no
     * clue is found.
     */
    private LinearLayout layoutOnEmpty;

    /**
     * Empty-state container, made visible only when the clue id list or the loaded clue list is
     * empty.
     */
    private LinearLayout layoutEmpty;

    private TextView tv_tab_articles;
    private TextView tv_tab_topics;
    private TextView tv_tab_videos;
    private RecyclerView rv_articles;
    private RecyclerView rv_topics;
    private RecyclerView rv_videos;

    /**
     * 科目筛选控件
     */
    private TextView btn_select_subject;
    /**
     * Subject drop-down with two entries, tv_subject1 and tv_subject4, for subject codes 1 and 4.
     */
    private PopupWindow mPopupWindow;
    private TextView tv_subject1;
    private TextView tv_subject4;

    private TextView tv_item_count;

    /**
     * 线索列表控件
     */
    private RecyclerView rv_clues;

    /**
     * Shown only when the study privilege flag is set; the same flag makes updateData load every
     * clue of the subject instead of only the ids kept in preferences.
     */
    private TextView tv_privilege_state;

    /**
     * Subject entry in the popup that now carries the right-hand check drawable, so
     * setSelectedItem can clear it before marking another entry.
     */
    private TextView mLastSelectedItem = null;

    /**
     * 线索列表
     */
    private ClueListAdapter mClueListAdapter = new ClueListAdapter();

    /**
     * Backing list of ClueListAdapter; after a successful load index 0 is always the synthetic
     * "全部" clue, and real clues start at index 1.
     */
    private List<Clue> mClueDataList = new ArrayList<>();

    private ArticleListAdapter mArticleListAdapter = new ArticleListAdapter();

    private TopicListAdapter mTopicListAdapter = new TopicListAdapter();

    private VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    /**
     * Backing list of TopicListAdapter, which reads and clears this list directly; it is also
     * passed whole to ClueTopicListActivity when a topic is opened.
     */
    private List<Topic> mTopicList=new ArrayList<>();

    /**
     * Snapshot of persisted topic read records, refreshed on the UI thread in onClueSelected
     * before the worker thread reads it to set Topic.isClick.
     */
    private List<ClueTopic> clueTopicList=new ArrayList<>();

    /**
     * 当前选中的科目
     */
    private int mSelectedSubject = -1;

    /**
     * Null when "全部" is chosen or after a reload; otherwise the clue at the selected row.
     * getArticleInfoList and getVideoInfoListByServer read it to choose ids.
     */
    private Clue mSelectedClue = null;

    /**
     * Id of the tab that is showing; starts on the topics tab. Async loaders compare against it
     * before they write tv_item_count.
     */
    private int chooseId = R.id.tv_tab_topics;

    /**
     * Starts this screen from any Context without extras; all state comes from preferences and the
     * database.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ClueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setSubject must run after initView because it writes to btn_select_subject and the popup
        // entries that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // Restores the last subject; if it is not 1 or 4, setSubject leaves both popup entries
        // unselected but still loads data for that value.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        setSubject(mSelectedSubject);
        // Reports progress for the clue task type once the screen has opened.
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.CLUE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        layoutOnEmpty=findViewById(R.id.ll_no_empty);
        layoutEmpty=findViewById(R.id.ll_empty);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_select_subject = (TextView) findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);
        initPopupWindow();

        rv_clues = ((RecyclerView) findViewById(R.id.rv_clues));
        // Single-select mode with cancel turned off, and position 0 passed as the starting
        // selection, so the "全部" row starts out chosen.
        mClueListAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        mClueListAdapter.setCanCancelSeleceted(false);
        mClueListAdapter.setSelected(false, 0);
        // Only selection events do work; for a deselect event the listener returns false without
        // touching state.
        mClueListAdapter.setOnItemSingleSelectListener((position, selected) -> {
            if (selected) {
                // Row 0 is the synthetic "全部" clue, which has no id or click state to save, so it
                // only clears mSelectedClue.
                if (position == 0) {
                    mSelectedClue = null;
                } else {
                    // Marks the clue read in memory and saves a ClueState with its id, so the next
                    // updateData reload also marks it read.
                    mSelectedClue = mClueDataList.get(position);
                    mSelectedClue.setIsClick(true);
                    ClueState clueState = new ClueState();
                    clueState.setClueId(mSelectedClue.getId());
                    DaoManager.getInstance().updateClueClickState(clueState);
                }
                // Returns true after starting the reload of topics, articles and videos for this
                // row.
                return onClueSelected(position);
            }
            return false;
        });
        rv_clues.setAdapter(mClueListAdapter);

        tv_item_count = findViewById(R.id.tv_item_count);
        tv_tab_articles = (TextView) findViewById(R.id.tv_tab_articles);
        tv_tab_topics = (TextView) findViewById(R.id.tv_tab_topics);
        tv_tab_videos = (TextView) findViewById(R.id.tv_tab_videos);
        tv_tab_articles.setOnClickListener(this);
        tv_tab_topics.setOnClickListener(this);
        tv_tab_videos.setOnClickListener(this);
        rv_articles = (RecyclerView) findViewById(R.id.rv_articles);
        rv_articles.setAdapter(mArticleListAdapter);
        rv_topics = (RecyclerView) findViewById(R.id.rv_topics);
        rv_topics.setAdapter(mTopicListAdapter);
        rv_videos = (RecyclerView) findViewById(R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);

        tv_privilege_state = findViewById(R.id.tv_privilege_state);
        // Privilege flag is read once here; updateData reads it again on each reload.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            tv_privilege_state.setVisibility(View.VISIBLE);
        } else {
            tv_privilege_state.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the 140dp-wide subject popup; focusable plus outside-touchable lets a touch outside
     * the popup close it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        mPopupWindow = new PopupWindow(popupWindowView,
                AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Restores the window background alpha to 1.0 whenever the popup closes, however it was
        // closed.
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        // Any touch on the popup root closes it; returning false lets the touch still reach the
        // subject entries and fire their clicks.
        popupWindowView.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });
        tv_subject1 = (TextView) popupWindowView.findViewById(R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = (TextView) popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the subject button, both popup subjects and the three tabs.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_select_subject:
                showMenu(v);
                break;
            case R.id.tv_subject1:
                // This progress dialog is closed by whichever updateData or onClueSelected path
                // finishes the reload.
                showProgressDialog("科目切换中...");
                setSubject(1);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_subject4:
                showProgressDialog("科目切换中...");
                setSubject(4);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_tab_articles:
                // Each tab case stores chooseId, enlarges and underlines only its own tab, shows
                // only its RecyclerView and sets the count from that adapter. Example: 7 videos
                // loaded gives item_count filled with "7".
                chooseId = R.id.tv_tab_articles;
                setTabSelected(tv_tab_articles, true);
                setTabSelected(tv_tab_topics, false);
                setTabSelected(tv_tab_videos, false);
                rv_articles.setVisibility(View.VISIBLE);
                rv_topics.setVisibility(View.GONE);
                rv_videos.setVisibility(View.GONE);
                String articleItemCount = getString(R.string.item_count, String.valueOf(rv_articles.getAdapter().getItemCount()));
                tv_item_count.setText(articleItemCount);
                break;
            case R.id.tv_tab_topics:
                chooseId = R.id.tv_tab_topics;
                setTabSelected(tv_tab_articles, false);
                setTabSelected(tv_tab_topics, true);
                setTabSelected(tv_tab_videos, false);
                rv_articles.setVisibility(View.GONE);
                rv_topics.setVisibility(View.VISIBLE);
                rv_videos.setVisibility(View.GONE);
                String topicItemCount = getString(R.string.item_count, String.valueOf(rv_topics.getAdapter().getItemCount()));
                tv_item_count.setText(topicItemCount);
                break;
            case R.id.tv_tab_videos:
                chooseId = R.id.tv_tab_videos;
                setTabSelected(tv_tab_articles, false);
                setTabSelected(tv_tab_topics, false);
                setTabSelected(tv_tab_videos, true);
                rv_articles.setVisibility(View.GONE);
                rv_topics.setVisibility(View.GONE);
                rv_videos.setVisibility(View.VISIBLE);
                String videoItemCount = getString(R.string.item_count, String.valueOf(rv_videos.getAdapter().getItemCount()));
                tv_item_count.setText(videoItemCount);
            default:
                break;
        }
    }

    /**
     * 显示科目选择下拉框
     *
     * @param v 下拉框的锚点控件
     */
    private void showMenu(View v) {
        if (!mPopupWindow.isShowing()) {
            // Shows the popup 60dp left of and 2dp above the anchor's lower-left corner; a second
            // tap while it is open closes it.
            mPopupWindow.showAsDropDown(v,
                    AppUtil.dp2px(v.getContext(), -60),
                    AppUtil.dp2px(v.getContext(), -2));
        } else {
            mPopupWindow.dismiss();
        }

    }

    /**
     * Stores the subject, updates the button label and popup check mark, saves it to preferences,
     * then reloads clues. Codes other than 1 and 4 change only the label and the data.
     */
    private void setSubject(int subject) {
        mSelectedSubject = subject;
        btn_select_subject.setText(Subject.getSubjectText(subject));
        switch (mSelectedSubject) {
            case 1:
                setSelectedItem(tv_subject1);
                tv_subject1.setSelected(true);
                tv_subject4.setSelected(false);
                break;
            case 4:
                setSelectedItem(tv_subject4);
                tv_subject1.setSelected(false);
                tv_subject4.setSelected(true);
                break;
            default:
                break;
        }
        // Saved before updateData, so onCreate restores this subject next time even if the load
        // finds nothing.
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
        updateData();
    }

    /**
     * Moves the check mark: the previous entry loses its drawable and selected state, then the new
     * entry gets a 14x14dp right drawable.
     */
    private void setSelectedItem(TextView selectedItem) {
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        // The size has to be set with setBounds, because setCompoundDrawables draws nothing for a
        // drawable whose bounds are empty.
        Drawable rightDrawable = selectedItem.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, AppUtil.dp2px(selectedItem.getContext(), 14), AppUtil.dp2px(selectedItem.getContext(), 14));
        }
        selectedItem.setCompoundDrawables(null, null, rightDrawable, null);
        selectedItem.setSelected(true);
        mLastSelectedItem = selectedItem;
    }

    /**
     * Selected tab: 18sp text with a 40x3dp underline drawable at the bottom. Unselected tab: 14sp
     * with no drawable.
     */
    private void setTabSelected(TextView tabView, boolean selected) {
        if (selected) {
            tabView.setTextSize(18);
            Drawable bottomDrawable = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            bottomDrawable.setBounds(0, 0, AppUtil.dp2px(this, 40), AppUtil.dp2px(this, 3));
            tabView.setCompoundDrawables(null, null, null, bottomDrawable);
        } else {
            tabView.setTextSize(14);
            tabView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 刷新数据
     */
    private void updateData() {
        // Resets to the non-empty layout first, so an empty state from the last subject does not
        // stay on screen while loading.
        layoutOnEmpty.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        ThreadManager.getInstance().execute(() -> {
            List<Clue> clueList;
            List<Long> idList = new ArrayList<>();
            // Privileged users get every clue of the subject from the database. Other users get
            // only the clues whose ids are stored in MyBaseClue for that subject.
            if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
                clueList = DaoManager.getInstance().getCluesBySubject(mSelectedSubject);
            } else {
                // A null MyBaseClue or null clue list leaves idList empty and leads to the
                // empty-state branch below.
                MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSelectedSubject);
                if (myBaseClue != null && myBaseClue.clues != null) {
                    for (MyBaseClue.Clues item : myBaseClue.clues) {
                        idList.add(item.id);
                    }
                }
                // With no ids, the screen shows the empty state and closes the dialog but leaves
                // mClueDataList unchanged; the clue-list empty case below also clears it.
                if (idList.size() == 0) {
                    runOnUiThread(() -> {
                        layoutOnEmpty.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                        dismissProgressDialog();
                    });
                    return;
                }
                clueList = DaoManager.getInstance().getCluesByIds(idList);
            }
            // Nested scan marks each clue whose id matches any saved ClueState. Example: states
            // for ids 3 and 8 with clues 3, 5, 8 marks clues 3 and 8 as read.
            List<ClueState> clueStateList = DaoManager.getInstance().getAllClueClickList();
            for (int i = 0; i < clueStateList.size(); i++) {
                for (int j = 0; j < clueList.size(); j++) {
                    Clue clue = clueList.get(j);
                    if (clue != null) {
                        if (clueStateList.get(i).clueId == clue.id) {
                            clue.setIsClick(true);
                        }
                    }
                }
            }
            // No clues for this subject: clear the list, refresh, show the empty state and stop
            // before any topic, article or video load.
            if (clueList.size() == 0) {
                runOnUiThread(() -> {
                    mClueDataList.clear();
                    mClueListAdapter.notifyDataSetChanged();
                    layoutOnEmpty.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                });
                return;
            }
            // Synthetic first row named "全部"; it is created off the UI thread but inserted at
            // index 0 on the UI thread with the real clues.
            Clue allClue = new Clue();
            allClue.setName("全部");
            runOnUiThread(() -> {
                mClueDataList.clear();
                mClueDataList.addAll(clueList);
                // Inserting at 0 shifts every real clue up one, which is why clue loops elsewhere
                // start at index 1. Example: clues A, B give the list 全部, A, B.
                mClueDataList.add(0, allClue);
                mClueListAdapter.notifyDataSetChanged();
                if (!mClueDataList.isEmpty()) {
                    // Selects the "全部" row again after each reload, so the row highlight matches
                    // the onClueSelected(0) call below.
                    mClueListAdapter.setSelected(false, 0);
                }
                dismissProgressDialog();
                // Must be cleared before onClueSelected(0), because the article and video loaders
                // go by mSelectedClue and a leftover clue from the last subject would be used.
                mSelectedClue = null;
                onClueSelected(0);
            });
        });
    }

    /**
     * 选中的线索改变
     *
     * @param position 位置
     * @return true
     */
    private boolean onClueSelected(final int position) {
        // Clears the count label and all three adapters at once, so no content of the last clue
        // shows while the new results arrive.
        tv_item_count.setText("");
        showProgressDialog();
        mArticleListAdapter.clear();
        mTopicListAdapter.clear();
        mVideoListAdapter.clear();
        // A real clue with a negative skill_id (or no clue object) stops here with all three lists
        // empty and the dialog closed.
        if (position != 0) {
            if (mSelectedClue == null || mSelectedClue.skill_id < 0) {
                dismissProgressDialog();
                return true;
            }
        }
        // Videos and articles load through the server alongside the topic task below. Each
        // updates its own adapter when done.
        getVideoInfoListByServer(position);
        getArticleInfoList(position);
        // Read state for topics is copied into the field on the UI thread before the worker thread
        // below reads it.
        clueTopicList.clear();
        clueTopicList.addAll(DaoManager.getInstance().getAllClueTopicList());
        // 根据选中的线索获取专题列表
        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicList = new ArrayList<>();
            List<String> topicIds = new ArrayList<>();
            // For "全部", topic ids from every clue are merged (the synthetic clue adds none if its
            // list is null) and fetched in one query.
            if (position == 0) {
                // 全部
                for (Clue clue : mClueDataList) {
                    if (clue.getTopic_ids() != null) {
                        topicIds.addAll(clue.getTopic_ids());
                    }
                }
                topicList.addAll(DaoManager.getInstance().getTopicByIds(topicIds));
                // Tags each topic with the name and skill of the real clue that lists it; when
                // several clues list a topic, the last clue in list order wins.
                for (int cluePosition = 1; cluePosition < mClueDataList.size(); cluePosition++) {
                    List<String> ids = mClueDataList.get(cluePosition).topic_ids;
                    if (ids != null) {
                        for (int topicPosition = 0; topicPosition < topicList.size(); topicPosition++) {
                            if (ids.contains(topicList.get(topicPosition).id)) {
                                // Skill names come from getSkillById only for skill_id >= 0; if
                                // the skill is not found, skillName keeps its earlier value.
                                topicList.get(topicPosition).clueName = mClueDataList.get(cluePosition).name;
                                final long skillId=mClueDataList.get(cluePosition).skill_id;
                                if (skillId >= 0){
                                    Skill skill=DaoManager.getInstance().getSkillById(skillId);
                                    if (skill != null) {
                                        topicList.get(topicPosition).skillName = skill.name;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // For one clue, every topic fetched gets that clue's name, and its skill name when
                // the skill id is non-negative and the skill exists.
                if (mSelectedClue!=null&&mSelectedClue.topic_ids != null) {
                    topicList.addAll(DaoManager.getInstance().getTopicByIds(mSelectedClue.topic_ids));
                    for (int i = 0; i < topicList.size(); i++) {
                        topicList.get(i).clueName = mSelectedClue.name;
                        final long skillId=mSelectedClue.skill_id;
                        if (skillId >= 0){
                            Skill skill=DaoManager.getInstance().getSkillById(skillId);
                            if (skill != null) {
                                topicList.get(i).skillName = skill.name;
                            }
                        }
                    }
                }
            }
            // Sets isClick on each topic whose id matches a saved ClueTopic topicId, which hides
            // its unread dot in TopicViewHolder.
            for (int i = 0; i < clueTopicList.size(); i++) {
                for (int j = 0; j < topicList.size(); j++) {
                    Topic topic = topicList.get(j);
                    if (topic != null && clueTopicList.get(i).topicId.equals(topic.id)) {
                        topic.isClick = true;
                    }
                }
            }
            // Replaced on the UI thread right before the adapter is notified.
            runOnUiThread(() -> {
                mTopicList.clear();
                mTopicList.addAll(topicList);
                mTopicListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                // The count label is written only if the topics tab is showing; the other tabs set
                // their own count when they finish loading.
                if (chooseId == R.id.tv_tab_topics){
                    String itemCountText=getString(R.string.item_count,String.valueOf(rv_topics.getAdapter().getItemCount()));
                    tv_item_count.setText(itemCountText);
                }
            });
        });
        return true;
    }


    /**
     * Loads articles only for a clue object that has image ids. Because "全部" always leaves
     * mSelectedClue null, that row shows no articles.
     */
    private void getArticleInfoList(int position) {
        mArticleListAdapter.clear();
        if (mSelectedClue != null && mSelectedClue.image_ids != null && !mSelectedClue.image_ids.isEmpty()) {
            // Captures the clue for which the request was sent, so the callback can ignore a reply
            // that arrives after the selection has changed.
            final Clue requestedClue = mSelectedClue;
            ServerApi.getArticleInfoList(mSelectedClue.image_ids, new SimpleErrorSubscriber<List<ArticleInfo>>(this) {
                @Override
                public void onNext(List<ArticleInfo> articleInfoList) {
                    // A null list or a reply for an earlier clue is dropped. Example: select A,
                    // then B, and A's reply arrives; it is ignored because mSelectedClue is now B.
                    if (articleInfoList == null || requestedClue != mSelectedClue) return;
                    mArticleListAdapter.addAll(articleInfoList);
                    if (chooseId == R.id.tv_tab_articles) {
                        tv_item_count.setText(getString(R.string.item_count, String.valueOf(mArticleListAdapter.getItemCount())));
                    }
                }
            });
        }
    }

    /**
     * Builds the video id list as strings and asks the server for video details; on error it falls
     * back to videos cached in the database.
     */
    private void getVideoInfoListByServer(int position) {
        mVideoListAdapter.clear();
        List<String> videoIds = new ArrayList<>();
        // "全部" collects the video ids of every clue in mClueDataList. If none has videos the
        // request is still sent with an empty list.
        if (position == 0) {
            for (Clue clue : mClueDataList) {
                if (clue.getVideo_ids() != null) {
                    for (long videoId : clue.getVideo_ids()) {
                        videoIds.add("" + videoId);
                    }
                }
            }
        } else {
            // A specific clue with no video ids returns early, so the video tab stays empty after
            // the clear above.
            if (mSelectedClue == null || mSelectedClue.video_ids == null || mSelectedClue.video_ids.isEmpty()) {
                return;
            }

        }
        // Converts the selected clue's long ids to strings; only used when position is not 0.
        List<String> list = new ArrayList<>();
        if (position != 0) {
            for (long videoId : mSelectedClue.video_ids) {
                list.add("" + videoId);
            }
        }
        // Passes the merged ids for "全部", otherwise the selected clue's ids; both paths end in
        // assembleVideoInfo.
        ServerApi.getVideoInfoList(position == 0 ? videoIds : list, new SimpleErrorSubscriber<List<VideoInfo>>(this) {
            @Override
            public void onError(Throwable throwable) {
                // After the base error handling, loads cached videos: all of them for "全部", or by
                // the selected clue's ids. If no clue is selected the list stays empty.
                super.onError(throwable);
                List<VideoInfo> list = new ArrayList<>();
                if (position == 0) {
                    list.addAll(DaoManager.getInstance().getAllClueVideoList());
                } else {
                    if (mSelectedClue != null) {
                        list.addAll(DaoManager.getInstance().getClueVideoListByIds(mSelectedClue.video_ids));
                    }
                }
                assembleVideoInfo(list);
            }

            @Override
            public void onNext(List<VideoInfo> videoInfoList) {
                assembleVideoInfo(videoInfoList);
            }
        });
    }

    /**
     * On a worker thread, tags each video with clue and skill names, merges read state, saves the
     * list, then replaces the video adapter's content on the UI thread. A null list does nothing.
     */
    private void assembleVideoInfo(List<VideoInfo> list) {
        ThreadManager.getInstance().execute(() -> {
            if (list != null) {
                // Same tagging as topics: real clues from index 1, and the last matching clue's
                // name and skill win for a video shared by clues.
                for (int cluePosition = 1; cluePosition < mClueDataList.size(); cluePosition++) {
                    List<Long> ids = mClueDataList.get(cluePosition).video_ids;
                    if (ids != null) {
                        for (int videoPosition = 0; videoPosition < list.size(); videoPosition++) {
                            if (ids.contains(list.get(videoPosition).id)) {
                                list.get(videoPosition).clueName=mClueDataList.get(cluePosition).name;
                                final long skillId=mClueDataList.get(cluePosition).skill_id;
                                if (skillId>=0){
                                    Skill skill=DaoManager.getInstance().getSkillById(skillId);
                                    if (skill != null) {
                                        list.get(videoPosition).skillName = skill.name;
                                    }
                                }
                            }
                        }
                    }
                }
                // Marks a video read when any saved ClueVideoState has its id.
                List<ClueVideoState> clueVideoStateList = DaoManager.getInstance().getAllClueVideoClickList();
                for (int i = 0; i < clueVideoStateList.size(); i++) {
                    for (int j = 0; j < list.size(); j++) {
                        VideoInfo videoInfo = list.get(j);
                        if (videoInfo != null) {
                            if (clueVideoStateList.get(i).videoId == videoInfo.id) {
                                videoInfo.setIsClick(true);
                            }
                        }
                    }
                }
                // Saves the tagged list with its read flags through DaoManager before it is shown.
                DaoManager.getInstance().saveClueVideoInfo(list);
                // Clears again before adding, so a second result for the same load replaces the
                // list rather than adding to it.
                runOnUiThread(() -> {
                    mVideoListAdapter.clear();
                    mVideoListAdapter.addAll(list);
                    if (chooseId == R.id.tv_tab_videos){
                        String itemCountText=getString(R.string.item_count,String.valueOf(rv_videos.getAdapter().getItemCount()));
                        tv_item_count.setText(itemCountText);
                    }
                });
            }
        });
    }

    /**
     * Article row: thumbnail, title, summary and the selected clue's name, and it opens the
     * article detail on tap.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_article;

        private ImageView iv_thumbnail;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_clue_name;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = ((ImageView) itemView.findViewById(R.id.iv_thumbnail));
            tv_title = ((TextView) itemView.findViewById(R.id.tv_title));
            tv_summary = ((TextView) itemView.findViewById(R.id.tv_summary));
            tv_clue_name = ((TextView) itemView.findViewById(R.id.tv_clue_name));
        }

        /**
         * Returns early for a null item, leaving the recycled row's old content in place.
         */
        public void setData(ArticleInfo articleInfo) {
            if (articleInfo == null) {
                return;
            }
            GlideHelper.loadIntoView(itemView.getContext(), articleInfo.image, iv_thumbnail, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tv_title, articleInfo.title);
            TextViewUtils.setTextOrEmpty(tv_summary, articleInfo.summary);
            // Uses the clue selected now, not one stored on the article, shown after a "——"
            // prefix.
            TextViewUtils.setTextOrEmpty(tv_clue_name, "——" + mSelectedClue.name);
            itemView.setOnClickListener(v -> {
                ClueArticleDetailActivity.intentTo(v.getContext(), articleInfo);
            });
        }
    }

    /**
     * Adapter over its own article list; add, addAll and clear each refresh the whole list with
     * notifyDataSetChanged.
     */
    public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ArticleInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new ArticleViewHolder(LayoutInflater.from(context).inflate(ArticleViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ArticleViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(ArticleInfo articleInfo) {
            mDataList.add(articleInfo);
            notifyDataSetChanged();
        }

        public void addAll(List<ArticleInfo> articleInfoList) {
            mDataList.addAll(articleInfoList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Topic row: question type, numbered content, clue and skill names, and an unread dot.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_topic;

        private TextView tv_question_type;
        private TextView tv_content;
        private TextView tv_clue_name;
        private TextView tv_skill_name;
        private ImageView iv_not_read;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_content = ((TextView) itemView.findViewById(R.id.tv_content));
            tv_clue_name = ((TextView) itemView.findViewById(R.id.tv_clue_name));
            tv_question_type = ((TextView) itemView.findViewById(R.id.tv_question_type));
            tv_skill_name = ((TextView) itemView.findViewById(R.id.tv_skill_name));
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        /**
         * position is the adapter position, used both for the 1-based number and as the start
         * index passed to the topic list screen.
         */
        public void setData(Topic topic, int position) {
            if (topic == null) {
                return;
            }
            // INVISIBLE rather than GONE keeps the row layout the same whether the dot shows or
            // not.
            iv_not_read.setVisibility(topic.isClick?View.INVISIBLE:View.VISIBLE);
            TextViewUtils.setTextOrEmpty(tv_question_type, topic.topic_type.text);
            // Prefixes three full-width spaces, then the 1-based number. Example: position 0 with
            // content "X" gives the spaces followed by "1. X".
            String contentText="\u3000\u3000\u3000"+(position+1)+". "+topic.content;
            TextViewUtils.setTextOrEmpty(tv_content, contentText);
            TextViewUtils.setTextOrEmpty(tv_clue_name, topic.clueName);
            TextViewUtils.setTextOrEmpty(tv_skill_name, topic.skillName);
            // Saves the read state only on the first tap, marks the topic read in memory, opens
            // the topic list at this position and refreshes to hide the dot.
            itemView.setOnClickListener(v -> {
                if (!topic.isClick) {
                    ClueTopic clueTopic=new ClueTopic();
                    clueTopic.topicId=topic.id;
                    clueTopic.isClick=true;
                    DaoManager.getInstance().updateClueTopicClickState(clueTopic);
                }
                topic.isClick = true;
                ClueTopicListActivity.intentTo(v.getContext(),topic.clueName,topic.skillName,mTopicList, position);
                mTopicListAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Reads and changes the activity's mTopicList directly, so clearing the adapter also empties
     * the list later given to ClueTopicListActivity.
     */
    public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new TopicViewHolder(LayoutInflater.from(context).inflate(TopicViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TopicViewHolder) holder).setData(mTopicList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mTopicList.size();
        }

        public void add(Topic topic) {
            mTopicList.add(topic);
            notifyDataSetChanged();
        }

        public void addAll(List<Topic> topicList) {
            mTopicList.addAll(topicList);
            notifyDataSetChanged();
        }

        public void clear() {
            mTopicList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Video row: rounded cover, summary, clue and skill names, and an unread dot.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_video;

        private ImageView iv_cover;
        private ImageView iv_not_read;
        private TextView tv_summary;
        private TextView tv_clue_name;
        private TextView tv_skill_name;
        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_summary=itemView.findViewById(R.id.tv_summary);
            tv_clue_name=itemView.findViewById(R.id.tv_clue_name);
            tv_skill_name=itemView.findViewById(R.id.tv_skill_name);
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        /**
         * Cover is loaded with a 5 corner radius and a rounded default image; a null item leaves
         * the row as it was.
         */
        public void setData(VideoInfo videoInfo) {
            if (videoInfo == null) {
                return;
            }
            iv_not_read.setVisibility(videoInfo.isClick?View.INVISIBLE:View.VISIBLE);
            GlideHelper.loadRoundRectView(itemView.getContext(), videoInfo.video_logo, iv_cover, 5, R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary,videoInfo.video_summary);
            TextViewUtils.setTextOrEmpty(tv_clue_name,videoInfo.clueName);
            // Like topics, saves a ClueVideoState only on the first tap, then opens the video
            // detail with the clue and skill names and refreshes the list.
            itemView.setOnClickListener(v -> {
                if (!videoInfo.isClick){
                    ClueVideoState clueVideoState = new ClueVideoState();
                    clueVideoState.setVideoId(videoInfo.id);
                    DaoManager.getInstance().updateVideoClickState(clueVideoState);
                }
                videoInfo.isClick = true;
                ClueVideoDetailActivity.intentTo(itemView.getContext(), videoInfo,videoInfo.clueName,videoInfo.skillName);
                mVideoListAdapter.notifyDataSetChanged();
            });
            TextViewUtils.setTextOrEmpty(tv_skill_name,videoInfo.skillName);
        }
    }

    /**
     * Adapter over its own video list; assembleVideoInfo fills it with clear then addAll on the UI
     * thread.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<VideoInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new VideoViewHolder(LayoutInflater.from(context).inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(VideoInfo videoInfo) {
            mDataList.add(videoInfo);
            notifyDataSetChanged();
        }

        public void addAll(List<VideoInfo> videoInfoList) {
            mDataList.addAll(videoInfoList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Clue row: name, optional skill view and unread dot; the selected row's text is white.
     */
    private class ClueViewHolder extends RecyclerView.ViewHolder {

        @LayoutRes
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue;

        private TextView tv_clue_name;
        private TextView tv_skill_name;
        private ImageView iv_not_read;
        public ClueViewHolder(View itemView) {
            super(itemView);
            tv_clue_name = (TextView) itemView.findViewById(R.id.tv_clue_name);
            tv_skill_name=(TextView) itemView.findViewById(R.id.tv_skill_name);
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        /**
         * selectedPosition comes from the adapter's single selection, so exactly one row is drawn
         * white when one is selected.
         */
        public void setData(int selectedPosition, Clue clue, int position) {
            if (clue == null) {
                return;
            }
            // The "全部" row is read only when every real clue is read. With no real clues the loop
            // does not run and the dot stays hidden.
            if (position == 0) {
                //标记"全部"是否已读
                boolean allClue=true;
                for (int i=1;i<mClueDataList.size();i++){
                    if (!mClueDataList.get(i).isClick){
                        allClue=false;
                        break;
                    }
                }
                TextViewUtils.setTextOrEmpty(tv_clue_name,clue.name);
                iv_not_read.setVisibility(allClue?View.INVISIBLE:View.VISIBLE);
            } else {
                // Appends the number of topics plus videos of the clue. Example: 3 topic ids and 2
                // video ids show "name(5)"; null lists count as 0.
                int videoCount = (clue.getTopic_ids() == null ? 0 : clue.getTopic_ids().size())
                        + (clue.getVideo_ids() == null ? 0 : clue.getVideo_ids().size());
                TextViewUtils.setTextOrEmpty(tv_clue_name,clue.name + "(" + videoCount + ")");
                iv_not_read.setVisibility(clue.isClick?View.INVISIBLE:View.VISIBLE);
            }
            // Selected row text is white, all other rows gray_33.
            if (selectedPosition == position) {
                tv_clue_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_clue_name.setTextColor(getResources().getColor(R.color.gray_33));
            }

        }
    }


    /**
     * Single-select adapter over mClueDataList; selection callbacks are set in initView.
     */
    private class ClueListAdapter extends EasyAdapter<ClueViewHolder> {

        @NonNull
        @Override
        public ClueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new ClueViewHolder(LayoutInflater.from(context).inflate(ClueViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mClueDataList.size();
        }

        @Override
        public void whenBindViewHolder(ClueViewHolder holder, int position) {
            // Passes the current single selection so each bound row can pick its text color.
            holder.setData(getSingleSelected(),mClueDataList.get(position) ,position);
        }

    }

}
