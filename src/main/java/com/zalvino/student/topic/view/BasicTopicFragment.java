/*
 * Shows one quiz question inside a pager page: its text, an optional image or a video, the answer
 * options, the correct answer and the explanation, plus a toggle that adds the question to or
 * removes it from the user's collection. Factory arguments are read in onCreate and views are
 * bound in onViewCreated. refresh, first called from onActivityCreated, runs displayQuestionInfo
 * (which builds both option adapters), then setupMode (which picks one of them), then applies the
 * saved text size. Video playback follows scroll events from the page's PageNestedScrollView and
 * the host listener's current position. Collection state lives in mIsCollected and is re-read from
 * the local database after each successful server call.
 */
package com.zalvino.student.topic.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.SelectableAdapter;
import com.zalvino.lib.common.pager.PageNestedScrollView;
import com.zalvino.lib.common.utils.LogUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.DoneTopicRecordReq;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.app.App;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.TopicPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.OnTopicFragmentListener;
import com.zalvino.student.topic.OptionAdapter;
import com.zalvino.student.topic.QuestionFragmentInterface;
import com.zalvino.student.topic.adapter.MultiOptionAdapter;
import com.zalvino.student.topic.adapter.SingleOptionAdapter;
import com.zalvino.student.topic.entity.Option;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicAnswerItem;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.topic.entity.TopicType;
import com.zalvino.student.topic.utils.TextSizeHelper;
import com.zalvino.student.topic.utils.TopicUtil;
import com.zalvino.student.utils.FrameShootHelper;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Subclasses can change behaviour through the protected hooks hasAnswered, updateAnswered,
 * setupContent, initAdapters and updateIsCollected; in this base class hasAnswered is always false
 * and updateAnswered does nothing.
 */
public class BasicTopicFragment extends BaseFragment implements QuestionFragmentInterface {

    /**
     * These keys are used both for the arguments Bundle and for saved instance state. Only the
     * topic, mode, index and total count are written to saved state; the mock-test and exam flags
     * are not.
     */
    protected static final String ARG_TOPIC = "ARG_TOPIC";
    protected static final String ARG_MODE = "ARG_MODE"; // true-study, false-exercise
    protected static final String ARG_MOCK_TEST = "ARG_MOCK_TEST"; // mock test
    protected static final String ARG_INDEX = "ARG_INDEX";
    protected static final String ARG_TOTAL_COUNT = "ARG_TOTAL_COUNT";
    protected static final String ARG_EXAM = "ARG_EXAM";

    /**
     * 试题内容
     */
    protected TextView tvQuestionContent;
    /**
     * 图形试题显示的imageView
     */
    private ImageView ivQuestionImage;

    private View lay_video;

    /**
     * 动态试题显示的videoPlayer
     */
    private PolyvVideoView vdQuestionMp4;
    private ImageView ivMask;
    /**
     * 答题选项卡列表
     */
    private RecyclerView rvOptions;

    /**
     * 多选题确认按钮
     */
    private TextView btnQuestionConfirm;
    /**
     * 正确答案tv
     */
    private TextView tvRightOptions;

    /**
     * 解题思路
     */
    private TextView tvQuestionKey;
    /**
     * 试题难度
     */
    private RatingBar rbDifficultLevel;

    private LinearLayout llTopicList;

    private TextView tv_current_index;

    private TextView tv_total_count;

    /**
     * 试题模式对应的解题思路显示ViewGroup
     */
    private ViewGroup layQuestionKey;

    /**
     * 答题选项列表适配器
     */
    protected SelectableAdapter mAnswerOptionAdapter;

    /**
     * 正确答案选项列表适配器
     */
    protected SelectableAdapter mRightOptionAdapter;

    /**
     * 文字大小调节
     */
    private TextSizeHelper mTextSizeHelper;

    /**
     * This stays null when the host context does not implement OnTopicFragmentListener, and is
     * cleared again in onDetach.
     */
    private OnTopicFragmentListener mListener;
    /**
     * The popup is created on the first image tap and reused afterwards. It keeps the address it
     * was created with.
     */
    private PhotoViewPopupWindow mPhotoViewPopupWindow;

    private int mSubject = -1;
    /**
     * 标识Fragment界面是否处于活动状态
     */
    private boolean mIsActivityCreated = false;

    protected Topic mTopic = null;

    /**
     * true-study, false-exercise
     */
    private boolean mIsStudyMode = false;

    /**
     * mock test
     */
    private boolean mIsMockTest = false;

    private boolean mIsExam = false;

    /**
     * 试题在练习列表展示中的索引
     */
    protected int mPosition = -1;

    /**
     * 本轮练习总题目数量
     */
    private int mTotalCount = 0;

    /**
     * Mirrors the collected flag stored locally in TopicExtra. The collection button reads it to
     * choose between adding and removing.
     */
    protected boolean mIsCollected = false;

    protected ImageView iv_collection;
    protected TextView tv_collection;

    /**
     * ARG_EXAM is not written here, so onCreate falls back to false for the exam flag.
     */
    public static BasicTopicFragment newInstance(Topic topic, int position, int totalCount,
                                                 boolean isStudyMode) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MODE, isStudyMode);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        fragment.setArguments(args);
        return fragment;
    }

    public static BasicTopicFragment newInstance(Topic topic, int position, int totalCount,
                                                 boolean isStudyMode, boolean isExam) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MODE, isStudyMode);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        args.putBoolean(ARG_EXAM, isExam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ARG_MODE is not written here, so a mock-test instance always starts in exercise mode.
     */
    public static BasicTopicFragment newMockTestInstance(Topic topic, int position, int totalCount) {
        BasicTopicFragment fragment = new BasicTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TOPIC, topic);
        args.putBoolean(ARG_MOCK_TEST, true);
        args.putInt(ARG_INDEX, position);
        args.putInt(ARG_TOTAL_COUNT, totalCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the stored Bundle changes. The fields were already copied from it in onCreate, so this
     * call does not alter the question currently on screen.
     */
    public void updateArguments(Topic topic, int position, int totalCount, boolean isStudyMode) {
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(ARG_TOPIC, topic);
            args.putBoolean(ARG_MODE, isStudyMode);
            args.putInt(ARG_INDEX, position);
            args.putInt(ARG_TOTAL_COUNT, totalCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTopic = (Topic) args.getSerializable(ARG_TOPIC);
            mIsStudyMode = args.getBoolean(ARG_MODE, false);
            mIsMockTest = args.getBoolean(ARG_MOCK_TEST, false);
            mPosition = args.getInt(ARG_INDEX, -1);
            mTotalCount = args.getInt(ARG_TOTAL_COUNT, 0);
            mIsExam = args.getBoolean(ARG_EXAM, false);
        }
        // Like every other field set here, this runs before any view exists; the views are bound
        // later in onViewCreated.
        mSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        mTextSizeHelper = new TextSizeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PageNestedScrollView mPageNestedScrollView = view.findViewById(R.id.lay_pnsv);
        mPageNestedScrollView.setOnPageScrollListener(onPageScrollListener);

        tvQuestionContent = (TextView) view.findViewById(R.id.question_content);

        ivQuestionImage = (ImageView) view.findViewById(R.id.question_image);
        lay_video = view.findViewById(R.id.lay_video);
        vdQuestionMp4 = (PolyvVideoView) view.findViewById(R.id.question_mp4);
        ivMask = view.findViewById(R.id.ivMask);
        rvOptions = (RecyclerView) view.findViewById(R.id.rv_question_options);
        btnQuestionConfirm = (TextView) view.findViewById(R.id.btn_question_confirm);
        // Only multi-choice questions use this confirm button. Single-choice questions submit
        // straight from the adapter's select listener set in initAdapters.
        btnQuestionConfirm.setOnClickListener(mOnMultiAnsweredListener);
        tvRightOptions = (TextView) view.findViewById(R.id.tv_right_options);
        tvQuestionKey = (TextView) view.findViewById(R.id.question_key);
        rbDifficultLevel = (RatingBar) view.findViewById(R.id.rb_difficult_level);
        llTopicList = (LinearLayout) view.findViewById(R.id.ll_topic_list);
        llTopicList.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.showTopicsChapter();
            }
        });
        tv_current_index = (TextView) view.findViewById(R.id.tv_current_index);
        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        layQuestionKey = (ViewGroup) view.findViewById(R.id.lay_question_answer_key);

        // 添加文字大小调节项
        mTextSizeHelper.add(tvQuestionContent);
        mTextSizeHelper.add(tvRightOptions);
        mTextSizeHelper.add(tvQuestionKey);
        mTextSizeHelper.add((TextView) view.findViewById(R.id.tv_key_title));
        mTextSizeHelper.add((TextView) view.findViewById(R.id.tv_right_tip));

        view.findViewById(R.id.lay_blank_area).setOnClickListener(view1 -> mListener.OnBlankAreaClick(mPosition));

        // mPosition is zero-based, so it is shown plus one. For example, position 4 with 20
        // questions reads "5" and "/20".
        tv_current_index.setText("" + (mPosition + 1));
        tv_total_count.setText("/" + mTotalCount);

        iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
        tv_collection = view.findViewById(R.id.tv_collection);
        view.findViewById(R.id.btn_collection).setOnClickListener(view1 -> {
            // The toggle does not flip mIsCollected itself. It changes only after the server call
            // succeeds and the database is re-read.
            if (mIsCollected) {
                removeTopicCollection();
            } else {
                addTopicCollection();
            }

            // The exam flag is checked before study mode, so an exam instance always reports the
            // exam event, even if study mode was also set.
            if (mIsExam) {
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_END_EXAM_REVIEW_COLLECTION);
            } else if (mIsStudyMode) {
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_TRAIN_REVIEW_COLLECTION);
            } else {
                App.getInstance().trackCustomOnClickEvent(CustomKVEvent.JP5_GAME_END_PK_REVIEW_COLLECTION);
            }
        });

        initIsCollected();
    }

    /**
     * 注意放在onActivityCreated()方法中，不能放在onCreate()
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setUserVisibleHint checks this flag so that it touches tvQuestionContent only after the
        // views have been bound.
        mIsActivityCreated = true;

        refresh();
    }

    /**
     * The order matters. setupMode puts the adapters on the list and displayQuestionInfo is what
     * creates them, and the text size is applied last so that it reaches the adapters currently in
     * use.
     */
    protected void refresh() {
        displayQuestionInfo(mTopic);
        setupMode(mIsStudyMode);
        setTextSizeOffset(TopicPrefs.getInstance().getTextSizeOffset());
    }

    /**
     * 切换学习模式与练习模式
     */
    @Override
    public void setupMode(boolean isStudyMode) {
        // Study mode shows the read-only adapter that marks the right options. Exercise mode shows
        // the selectable one.
        rvOptions.setAdapter(isStudyMode ? mRightOptionAdapter : mAnswerOptionAdapter);
        // Tapping options is allowed only while exercising and before the question has been
        // answered.
        rvOptions.setEnabled(!isStudyMode && !hasAnswered());
        if (isStudyMode) {
            // 显示答案和解析
            setDisplayAnswerKey(true);
        } else if (hasAnswered()) {
            // 显示已答题的结果
            updateAnswered();
        } else {
            // 不显示答案和解析
            setDisplayAnswerKey(false);
            // Clearing the answered option and hiding the result makes sure no earlier selection
            // is shown when the question is not yet answered.
            if (mAnswerOptionAdapter instanceof OptionAdapter) {
                ((OptionAdapter) mAnswerOptionAdapter).setAnsweredOption(null);
                ((OptionAdapter) mAnswerOptionAdapter).displayAnsweredResult(false);
            }
        }

        // 不是复习并未答题的多选题，显示确定按钮，否则都隐藏。
        if (TopicType.MULTI.equals(mTopic.topic_type) && !hasAnswered() && !isStudyMode) {
            btnQuestionConfirm.setVisibility(View.VISIBLE);
        } else {
            btnQuestionConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * The base class never counts a question as answered, so setupMode reaches updateAnswered only
     * in a subclass that overrides this.
     */
    protected boolean hasAnswered() {
        return false;
    }

    public void updateAnswered() {
    }

    @Override
    public void setTextSizeOffset(float offset) {
        updateCurrentTextSize(offset);

        // Only OptionAdapter instances can take a text offset; any other SelectableAdapter keeps
        // its own size.
        if (mAnswerOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) mAnswerOptionAdapter).setTextSizeOffset(offset);
        }
        if (mRightOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) mRightOptionAdapter).setTextSizeOffset(offset);
        }
    }

    private void updateCurrentTextSize(float offset) {
        mTextSizeHelper.updateSizeOffset(offset);
    }

    protected void setDisplayAnswerKey(boolean display) {
        layQuestionKey.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    protected SelectableAdapter.OnItemSelectChangeListener mOnOptionSelectedListener = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isChecked) {
            // For single-choice questions any change of selection submits the answer at once,
            // whatever option was picked.
            if (mAnswerOptionAdapter instanceof OptionAdapter) {
                ((OptionAdapter) mAnswerOptionAdapter).doneAnswer();
            }
        }
    };

    private View.OnClickListener mOnMultiAnsweredListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List items = mAnswerOptionAdapter.getSelectedItems();
            // A multi-choice answer needs at least two selected options. With fewer, or with no
            // selection list, the code shows a toast and submits nothing.
            if (items == null || items.size() < 2) {
                ToastUtil.showToast(getActivity(), "请至少选择两个答案");
            } else {
                if (mAnswerOptionAdapter instanceof OptionAdapter) {
                    ((OptionAdapter) mAnswerOptionAdapter).doneAnswer();
                }
            }
        }
    };

    /**
     * The constructor flag true appears to give the right-answer adapter its display form. Only
     * single-choice questions get the select listener, because multi-choice ones submit through
     * the confirm button.
     */
    protected void initAdapters() {
        // 答案项列表适配器
        if (TopicType.MULTI.equals(mTopic.topic_type)) {
            mAnswerOptionAdapter = new MultiOptionAdapter<>();
            mRightOptionAdapter = new MultiOptionAdapter<>(true);
        } else {
            mAnswerOptionAdapter = new SingleOptionAdapter();
            mAnswerOptionAdapter.setOnItemSelectChangeListener(mOnOptionSelectedListener);
            mRightOptionAdapter = new SingleOptionAdapter(true);
        }
    }

    /**
     * False until the video path has been handed to the player. After that, playMp4 restarts the
     * loaded video instead of setting the path again.
     */
    private boolean mIsSetPath = false;

    /**
     * 显示试题信息：文字材料、图形、答案解析
     *
     * @param topic
     */
    protected void displayQuestionInfo(Topic topic) {
        // With no topic, the adapters are not created here, and setupMode depends on them.
        if (topic == null) {
            return;
        }

        // 文字材料显示
        setupContent(topic);

        // The image is hidden first so that a question without one never shows a previous image.
        // loadImage makes it visible again only for sourceType 1.
        ivQuestionImage.setVisibility(View.GONE);
        if (topic.sourceType == 1 && !TextUtils.isEmpty(topic.sourceAddress)) {
            loadImage(topic.sourceAddress);
        }

        try {
            // sourceType 2 marks a video. Any exception while setting it up is printed and
            // ignored, so the rest of the question still renders.
            if (topic.sourceType == 2 && !TextUtils.isEmpty(topic.sourceAddress)) {
                lay_video.setVisibility(View.VISIBLE);
                loadVideo(topic.sourceAddress);
            } else {
                lay_video.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initAdapters();

        if (topic.answerOptions != null) {
            ArrayList<TopicAnswerItem> dataList = new ArrayList<>();
            for (String str : topic.answerOptions) {
                // Option letters come from the position in the list, counted from one: the third
                // string becomes Option.valueOf(3). An option is marked right when its text equals
                // any string in answerResults. Two options with the same text are therefore both
                // marked.
                TopicAnswerItem option = new TopicAnswerItem(Option.valueOf(dataList.size() + 1), str, false);
                for (String okStr : topic.answerResults) {
                    if (okStr.equals(str)) {
                        option.right = 1;
                    }
                }
                dataList.add(option);
            }
            // Both adapters are cleared and refilled from the same list, so they show the same
            // options in the same order.
            mAnswerOptionAdapter.clear();
            mAnswerOptionAdapter.addAll(dataList);

            mRightOptionAdapter.clear();
            mRightOptionAdapter.addAll(dataList);

            // The right-answer text joins every option marked right, separated by ", ".
            TextViewUtils.setTextOrEmpty(tvRightOptions,
                    TopicUtil.getRightsString(dataList, ", "));
        }

        // 试题解析
        TextViewUtils.setTextOrEmpty(tvQuestionKey, topic.summary);
    }

    private void loadImage(String sourceAddress) {
        if (!TextUtils.isEmpty(sourceAddress)) {
            // GIFs are loaded with the GIF loader and get no tap handler. Only static images open
            // the enlarged popup.
            if (TopicUtil.isGif(sourceAddress)) {
                ivQuestionImage.setVisibility(View.VISIBLE);
                GlideHelper.loadGifIntoView(getContext(), sourceAddress, ivQuestionImage, R.drawable.img_default_image);
            } else {
                ivQuestionImage.setVisibility(View.VISIBLE);
                GlideHelper.loadIntoView(getActivity(), sourceAddress, ivQuestionImage, R.drawable.img_default_image);
                ivQuestionImage.setOnClickListener(view -> showImageDetail(ivQuestionImage, sourceAddress));
            }
        }
    }

    /**
     * The current video address, used by playMp4 and by the frame capture in videoShoot.
     */
    protected String mVideoUrl;

    private void loadVideo(String sourceAddress) {

        mVideoUrl = sourceAddress;

        // When playback completes, playMp4 runs again. It restarts from the start only while this
        // fragment's page is the current one.
        vdQuestionMp4.setOnCompletionListener((IMediaPlayer.OnCompletionListener) iMediaPlayer -> {
            playMp4();
        });

        // Returning true marks every player error as handled, so nothing else reacts to it.
        vdQuestionMp4.setOnErrorListener((IMediaPlayer.OnErrorListener) (iMediaPlayer, i, i1) -> {
            return true;
        });

        // The mask over the video is hidden once the first video frame is rendered, so the
        // placeholder covers the gap before then.
        vdQuestionMp4.setOnInfoListener((int what, int extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ivMask.setVisibility(View.GONE);
            }
            return true;
        });

        // This draws a frame of the video into the mask image once, so the page shows a still
        // picture before playback starts.
        videoShoot();
    }

    private void showImageDetail(ImageView imageView, String sourceAddress) {
        // A tap while the popup is already showing does nothing.
        if (mPhotoViewPopupWindow == null || !mPhotoViewPopupWindow.isShowing()) {
            if (mPhotoViewPopupWindow == null) {
                mPhotoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), sourceAddress);
            }
            mPhotoViewPopupWindow.showAtLocation(imageView);
        }
    }

    protected void setupContent(Topic topic) {
        TopicUtil.updateTopicContent(tvQuestionContent, mPosition, topic);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnTopicFragmentListener) {
            mListener = (OnTopicFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(ARG_TOPIC, mTopic);
        outState.putBoolean(ARG_MODE, mIsStudyMode);
        outState.putInt(ARG_INDEX, mPosition);
        outState.putInt(ARG_TOTAL_COUNT, mTotalCount);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restoring happens only when onCreate found no topic in the arguments. The values then
        // come from onSaveInstanceState and the view is refreshed again.
        if (savedInstanceState != null && mTopic == null) {
            mTopic = (Topic) savedInstanceState.getSerializable(ARG_TOPIC);
            mIsStudyMode = savedInstanceState.getBoolean(ARG_MODE, false);
            mPosition = savedInstanceState.getInt(ARG_INDEX, -1);
            mTotalCount = savedInstanceState.getInt(ARG_TOTAL_COUNT, 0);

            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 试题对应的所有资料更新，需要主动重置相应的显示项
        if (isVisibleToUser && mIsActivityCreated) {
            tvQuestionContent.invalidate();
        }
    }

    protected void initIsCollected() {
        updateIsCollected();
    }

    /**
     * A topic counts as collected only when a TextExtra row exists and its collected flag is set.
     * With no topic, the current state is left unchanged.
     */
    protected void updateIsCollected() {
        if (mTopic != null) {

            TopicExtra extra = DaoManager.getInstance().getTopicExtraByTopicId(mTopic.id);
            if (extra != null && extra.collected) {
                setIsCollected(true);
            } else {
                setIsCollected(false);
            }
        }
    }

    protected void setIsCollected(boolean isCollected) {
        mIsCollected = isCollected;
        if (mIsCollected) {
            iv_collection.setImageResource(R.drawable.ic_collection_purple);
            tv_collection.setText("已收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.purple));
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_black_strokes);
            tv_collection.setText("收藏");
            tv_collection.setTextColor(getResources().getColor(R.color.gray_33));
        }
    }

    private void addTopicCollection() {
        // The server expects topic ids as strings, so the id is converted before being added to
        // the list.
        List topics = new ArrayList<>();
        topics.add(mTopic.id + "");

        DoneTopicRecordReq req = new DoneTopicRecordReq(New_ServerApi.getCurrUserTrainType(),
                topics, null, UserInfoPrefs.getInstance().getLastSelectedSubject());

        New_ServerApi.addCollection(req, new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                // After success the local row is updated first and then re-read, so the button
                // reflects what the database now holds. The error callback changes nothing, so the
                // button keeps its old state.
                ToastUtil.showToast(getContext(), "添加收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id, true);

                updateIsCollected();
            }

            @Override
            public void onError(@NotNull ApiException error) {

            }
        });

    }

    private void removeTopicCollection() {

        // As with adding, the UI changes only on success, via the database update followed by
        // updateIsCollected.
        New_ServerApi.removeCollection(mTopic.id + "", new OnResult<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.showToast(getContext(), "删除收藏成功");
                DaoManager.getInstance().updateTopicIsCollected(mTopic.id, false);

                updateIsCollected();
            }

            @Override
            public void onError(@NotNull ApiException error) {

            }
        });
    }

    private void playMp4() {
        playMp4(true);
    }

    /**
     * When checkDisplay is true, playback happens only if this page is the host's current
     * position. The first call that passes the checks only sets the video path and records it in
     * mIsSetPath. Each later call resumes, seeks to the start, plays, and hides the mask.
     */
    private void playMp4(boolean checkDisplay) {
        if (checkDisplay && !isDisplay()) {
            return;
        }
        // This checks the player view's own visibility, not lay_video, so a question without video
        // skips playback.
        if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(mVideoUrl)) {
                try {
                    if (mIsSetPath) {
                        LogUtil.d("restartVideoPlay: " + mVideoUrl);
                        vdQuestionMp4.resume();
                        // 每次都从头播放
                        vdQuestionMp4.seekTo(0);
                        vdQuestionMp4.start();
                        ivMask.setVisibility(View.GONE);
                    } else {
                        LogUtil.d("setVideoPath: " + mVideoUrl);
                        vdQuestionMp4.setVideoPath(mVideoUrl);
                        mIsSetPath = true;
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }

    private void stopMp4() {
        if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE) {
            // The mask comes back before pausing, so a paused page shows the captured frame again.
            ivMask.setVisibility(View.VISIBLE);
            vdQuestionMp4.pause();
        }
    }


    private boolean isDisplay() {
        // This is true only when a listener is attached and it reports this fragment's index as
        // the current page.
        return mListener != null && mListener.getCurrentPosition() == mPosition;
    }

    protected FrameShootHelper frameShootHelper;

    /**
     * Keeps the frame capture in videoShoot to a single run per fragment instance.
     */
    boolean mIsVideoShoot = false;

    private void videoShoot() {
        if (mIsVideoShoot) {
            return;
        }
        if (frameShootHelper == null) {
            frameShootHelper = new FrameShootHelper(ivMask, mVideoUrl);
        }
        frameShootHelper.doFrameShoot();
        mIsVideoShoot = true;
    }

    @Override
    public void onDestroy() {
        // The player is released and destroyed before super.onDestroy, so its resources go with
        // the fragment.
        if (vdQuestionMp4 != null) {
            vdQuestionMp4.release();
            vdQuestionMp4.destroy();
        }
        super.onDestroy();
    }


    /**
     * The value -100 means no scroll event has arrived yet. After the first event it holds the
     * last scroll position, and 0 means the page is settled.
     */
    private float mLastPosition = -100;
    private PageNestedScrollView.OnPageScrollListener onPageScrollListener = (pageIdx, position) -> {
        // On the first event, any position of -1 or below is stored as 0. Playback starts when the
        // position is below -1 or exactly 0. For mPosition 1 the current-page check is skipped;
        // for every other index it applies.
        if (mLastPosition == -100) {
            mLastPosition = position > -1 ? position : 0;
            if (position < -1 || position == 0) {
                playMp4(mPosition != 1);
            }
        } else {
            // Later events compare with the previous position. Moving from 0 to, say, 0.3 pauses
            // the video. Coming back from 0.3 to 0 plays it again, subject to the current-page
            // check.
            if (position != 0 && mLastPosition == 0) {
                stopMp4();
            } else if (position == 0 && mLastPosition != 0) {
                playMp4();
            }
            mLastPosition = position;
        }
    };


}
