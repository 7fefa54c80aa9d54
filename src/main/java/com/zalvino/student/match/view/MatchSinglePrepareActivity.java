/*
 * Prepares a match: it reads a subject and difficulty from the launching intent, loads recommended
 * skills and a random set of opponents from the server, and on start opens a single or multiple
 * match screen with them. Skill results flow from getRecommendSkills through one shared subscriber
 * into the adapter's backing list, then on to a clue request whose results are merged into the
 * cached clues for the subject. Opponent results replace opponentList and pick either a
 * one-opponent layout or the opponent list. Both lists are shared by the adapters, the click
 * handler and the network callbacks. handleIntent must run before initView and requestData, since
 * both read the subject and difficulty it sets.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.match.MatchOpponent;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.app.App;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.clue.entity.TrainingClue;
import com.zalvino.student.common.CustomKVEvent;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.view.CustomSkillActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.training.view.TrainingRuleDialog;
import com.zalvino.student.utils.AdvertisementUtils;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TopicsReviewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen state lives in two lists that network callbacks fill and that the adapters and the start
 * button read; the difficulty is kept in a public static field readable without an instance.
 */
@Deprecated
public class MatchSinglePrepareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: subject and difficulty are ints, and the result flag is a boolean that
     * only requestData reads.
     */
    public static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    public static final String INTENT_EXTRA_DIFFICULT = "INTENT_EXTRA_DIFFICULT";
    public static final String INTENT_EXTRA_IS_RESULT = "INTENT_EXTRA_IS_RESULT";
    /**
     * The larger of the two opponent counts that are requested; the other choice is 1.
     */
    private static final int DEFAULT_GET_RANDOM_OPPONENT_COUNT = 3;
    /**
     * Difficulty from the latest intent, or -1 when the extra is absent; 2 picks the harder title
     * and award image, and the value is also sent with the opponent request, the rule dialog and
     * the topic review check. Being static, it holds the last value set by any instance.
     */
    public static int sCurrentDifficult = -1;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvOpponentTip;
    private RecyclerView rv_opponents;
    private RecyclerView rv_skills;
    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();

    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();
    private TrainingRuleDialog trainingRuleDialog;
    /**
     * Backing list of SkillListAdapter; cleared before each skill request and appended by both the
     * success and error paths, then handed to the match screens and the custom skill screen.
     */
    private List<RecommendSkill> mSkillListList = new ArrayList<>();
    /**
     * Opponents from the latest non-null fetch; read by OpponentAdapter and by the start button,
     * which chooses the match screen by its size.
     */
    private ArrayList<MatchOpponent> opponentList = new ArrayList<>();

    private LinearLayout llSinglePeople;

    /**
     * Overwritten by handleIntent, which uses 1 when the extra is missing.
     */
    private int mSubject = -1;
    /**
     * Request code for the custom skill screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE = 101;
    /**
     * Ids behind the latest skill request, kept so the error path can rebuild the same list
     * locally; null means the default recommendation.
     */
    private long[] skillIds;
    /**
     * Key topics flag passed to the match screen; forced false without the study privilege,
     * otherwise it follows the switch, which starts checked.
     */
    private boolean openKeyTopics = true;

    /**
     * Created once in initView and released in onDestroy.
     */
    private AdvertisementUtils advertisementUtils;

    /**
     * @param context
     * @param subject    科目
     * @param difficulty 难度系数
     */
    public static void intentTo(Context context, int subject, int difficulty) {
        // No result flag is set, so requestData will run the topic review check.
        Intent intent = new Intent(context, MatchSinglePrepareActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficulty);
        context.startActivity(intent);
    }

    /**
     * 以结果页方式启动，不再检查题目复习
     */
    public static void intentToByResult(Context context, int subject, int difficulty) {
        Intent intent = new Intent(context, MatchSinglePrepareActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        intent.putExtra(INTENT_EXTRA_DIFFICULT, difficulty);
        // With this flag set, requestData skips the topic review check.
        intent.putExtra(INTENT_EXTRA_IS_RESULT, true);
        context.startActivity(intent);
    }

    /**
     * Only the subject and difficulty are re-read; the title and data loaded in onCreate stay,
     * while later requests such as changing opponents or custom skills use the new values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_single_prepare);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));
        // Order matters: the subject and difficulty must be set before initView builds the title
        // and task UI and before requestData sends them to the server.
        handleIntent(getIntent());
        initView();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad helper that initView created.
        if (advertisementUtils != null) {
            advertisementUtils.onDestroy();
        }
    }

    /**
     * A null intent leaves both values unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, 1);
            sCurrentDifficult = intent.getIntExtra(INTENT_EXTRA_DIFFICULT, -1);
        }
    }

    private void initView() {
        TextView tevTitle = (TextView) findViewById(R.id.tev_title);
        // Difficulty 2 gives the first title word; any other value, including -1, gives the
        // second.
        tevTitle.setText((sCurrentDifficult == 2 ? "魔鬼" : "普通") + "赛区");

        findViewById(R.id.iv_back).setOnClickListener(this);

        rv_opponents = (RecyclerView) findViewById(R.id.rv_opponents);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.tev_more_rule).setOnClickListener(this);

        rv_skills = (RecyclerView) findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);

        findViewById(R.id.tv_custom_skill).setOnClickListener(this);
        findViewById(R.id.tv_change).setOnClickListener(this);

        rv_opponents.setAdapter(mOpponentAdapter);

        llSinglePeople = (LinearLayout) findViewById(R.id.ll_single_people);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvOpponentTip = (TextView) findViewById(R.id.tv_opponent_tip);

        // Without the privilege the key topic row is not made visible and key topics stay off.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            RelativeLayout rlKeyTopic = (RelativeLayout)findViewById(R.id.rl_key_topic);
            rlKeyTopic.setVisibility(View.VISIBLE);
            Switch sbKeyTrain = (Switch) findViewById(R.id.switch_key_train);
            sbKeyTrain.setChecked(true);
            // Keeps openKeyTopics in step with the switch; the value is only read when start is
            // tapped.
            sbKeyTrain.setOnCheckedChangeListener((buttonView,on)->{
                openKeyTopics = on;
            });
            TaskProgressUtils.getInstance().setTaskRemindUI(MatchSinglePrepareActivity.this,mSubject);
        } else {
            openKeyTopics = false;
        }

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // The guard keeps a single ad helper per instance.
        if (advertisementUtils == null) {
            advertisementUtils = new AdvertisementUtils(this, container);
        }
        advertisementUtils.loadAd();
    }

    /**
     * Chooses the award image by difficulty: 2 shows level 4, anything else level 3.
     */
    private void initData() {
        ImageView ivAward = (ImageView) findViewById(R.id.iv_award_level);

        if (sCurrentDifficult == 2) {// 魔鬼难度
            ivAward.setImageResource(R.drawable.ic_award_level_4);
        } else {
            ivAward.setImageResource(R.drawable.ic_award_level_3);
        }

    }

    private void requestData() {
        // Even odds between 1 and 3 opponents: a random value of 0.7 gives 1, while 0.3 gives
        // DEFAULT_GET_RANDOM_OPPONENT_COUNT, which is 3.
        int number = Math.random() > 0.5 ? 1 : MatchSinglePrepareActivity.DEFAULT_GET_RANDOM_OPPONENT_COUNT;
        // Null asks the server for its default recommendation.
        getRecommendSkills(null);
        getRandomMatchOpponent(number);
        // Screens opened through intentToByResult skip the topic review check.
        if (!getIntent().getBooleanExtra(INTENT_EXTRA_IS_RESULT, false)) {
            TopicsReviewUtils.checkMatchTopicsReview(sCurrentDifficult, this);
        }
    }

    /**
     * 推荐技能
     */
    private void getRecommendSkills(long[] selectedSkillIds) {
        // Stored first so the shared error callback can rebuild the list for the same ids;
        // clearing the adapter makes this request's result replace the old list instead of adding
        // to it.
        skillIds = selectedSkillIds;
        mSkillListAdapter.clear();
        // A null or empty array both take the request without ids.
        if (selectedSkillIds != null && selectedSkillIds.length > 0) {
            ServerApi.getRecommendSkills(mSubject, selectedSkillIds, apiExceptionSubscriber);
        } else {
            ServerApi.getRecommendSkills(mSubject, apiExceptionSubscriber);
        }
    }

    /**
     * One subscriber serves every skill request; each path appends its skills to the adapter and
     * then asks for clues for exactly those skills.
     */
    private ApiExceptionSubscriber<List<RecommendSkill>> apiExceptionSubscriber = new ApiExceptionSubscriber<List<RecommendSkill>>() {
        @Override
        public void onNext(List<RecommendSkill> recommendSkill) {
            // A null response leaves the list empty and sends no clue request.
            if (recommendSkill == null) {
                return;
            }
            mSkillListAdapter.addAll(recommendSkill);
            getRecommendClues(recommendSkill);
        }

        @Override
        protected void onError(ApiException apiException) {
            // Falls back to skills built locally from the same ids and subject; a null result
            // leaves the list empty and sends no clue request.
            List<RecommendSkill> recSkillList = SkillUtils.getLocalSkill(skillIds,mSubject);
            if (recSkillList == null) {
                return;
            }
            mSkillListAdapter.addAll(recSkillList);
            getRecommendClues(recSkillList);
        }
    };

    /**
     * 根据推荐技能获取推荐的线索
     *
     * 上传数据格式：key 是技能id，value 是对应的技能进度
     */
    private void getRecommendClues(List<RecommendSkill> recommendSkill) {
        // Key is the skill id as a string, value its progress; a skill id repeated in the list
        // keeps the progress of its last entry.
        Map<String, Integer> recommendSkillClues = new ArrayMap<>();
        for (RecommendSkill recSkill : recommendSkill) {
            recommendSkillClues.put(String.valueOf(recSkill.id), recSkill.progress);
        }
        ServerApi.getRecommendClues(recommendSkillClues, new SimpleErrorSubscriber<List<TrainingClue>>() {
            @Override
            public void onNext(List<TrainingClue> recommend) {

                // 保存学生的训练时获取的线索
                if (recommend != null && recommend.size() != 0) {
                    UserInfoPrefs.getInstance().saveMyTrainingClue(recommend);

                    // 转换数据同步到缓存中
                    MyBaseClue myClue = UserInfoPrefs.getInstance().getMyBaseClue(mSubject);
                    if (myClue == null) {
                        myClue = new MyBaseClue();
                        myClue.subject = mSubject;
                    }
                    if (myClue.clues == null) {
                        myClue.clues = new ArrayList<>();
                    }

                    // Adds each returned clue id not already cached; cached ids 5 and 7 with
                    // returned 7 and 9 leave 5, 7 and 9. Null cached entries are skipped when
                    // comparing, and ids repeated in the response are added once, because each
                    // addition is seen by later checks.
                    for (int i = 0; i < recommend.size(); i++) {
                        long clueId = recommend.get(i).clue_id;
                        if (myClue.clues.size() > 0) {
                            boolean isSame = false;
                            for (int j = 0; j < myClue.clues.size(); j++) {
                                if (myClue.clues.get(j) != null && myClue.clues.get(j).id == clueId) {
                                    isSame = true;
                                    break;
                                }
                            }
                            if (!isSame) {
                                MyBaseClue.Clues clues = new MyBaseClue.Clues();
                                clues.id = clueId;
                                myClue.clues.add(clues);
                            }
                        } else {
                            MyBaseClue.Clues clues = new MyBaseClue.Clues();
                            clues.id = clueId;
                            myClue.clues.add(clues);
                        }
                    }
                    // Saved back even when no new id was added.
                    UserInfoPrefs.getInstance().saveMyBaseClue(myClue, mSubject);
                }
            }
        });
    }

    /**
     * 获取随机对手
     */
    private void getRandomMatchOpponent(int count) {
        // Dismissed in onNext below, including the null case.
        showProgressDialog();
        // The tip shows the requested count, which can differ from the number returned.
        tvOpponentTip.setText(getString(R.string.opponents_tip, String.valueOf(count)));
        ServerApi.getRandomMatchOpponent(count, sCurrentDifficult, mSubject, new SimpleErrorSubscriber<List<MatchOpponent>>(this) {
            @Override
            public void onNext(List<MatchOpponent> list) {
                dismissProgressDialog();
                // A null response shows a toast and keeps the previous opponents.
                if (list == null) {
                    ToastUtil.showToast(MatchSinglePrepareActivity.this, "获取到数据异常");
                    return;
                }
                opponentList.clear();
                opponentList.addAll(list);

                // Zero or several opponents use the list; exactly one uses the single-opponent
                // layout. An empty result shows an empty list, and the start button then refuses
                // to start.
                if (list.size() > 1 || list.size() == 0) {
                    llSinglePeople.setVisibility(View.GONE);
                    rv_opponents.setVisibility(View.VISIBLE);
                    mOpponentAdapter.notifyDataSetChanged();
                } else {
                    llSinglePeople.setVisibility(View.VISIBLE);
                    rv_opponents.setVisibility(View.GONE);

                    // Unlike list items, the single opponent's default name has no number.
                    GlideHelper.loadCircleImage(ivAvatar.getContext(), list.get(0).user_head, ivAvatar, R.drawable.ic_default_user_avatar);
                    TextViewUtils.setTextOrDefault(tvName, list.get(0).user_name, "选手");
                    // Training time formatted by formatSec2HHmm, two spaces, then the correct
                    // count and suffix; 125 seconds and 8 correct gives 02'05" then 8.
                    String info = formatSec2HHmm(list.get(0).train_time).trim() + "" + "  " + list.get(0).topic_correct + "题";
                    TextViewUtils.setTextOrEmpty(tvInfo, info);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                // With no opponents the match is not started; one opponent opens the single match
                // screen, more open the multiple one, each given the subject, current skills and
                // key topics flag.
                if (opponentList == null || opponentList.size() <= 0) {
                    ToastUtil.showToast(this, "获取对手失败，请重新获取");
                    return;
                }
                if (opponentList.size() == 1) {
                    InMatchSingleActivity.intentTo(this, mSubject, opponentList.get(0), mSkillListList, openKeyTopics);
                } else {
                    InMatchMultipleNewActivity.intentTo(this, mSubject, opponentList, mSkillListList, openKeyTopics);
                }
                // Finishing removes this screen, so going back from the match does not return
                // here.
                finish();

                App.getInstance().trackCustomOnClickEvent(sCurrentDifficult == 1 ? CustomKVEvent.JP5_GAME_START_SINGLE_PK : CustomKVEvent.JP5_GAME_START_MUTIL_PL);
                break;
            case R.id.tev_more_rule:
                showRuleDialog();
                break;
            case R.id.tv_change:
                // Same odds as in requestData, so each change may switch between the single layout
                // and the list.
                int number = Math.random() > 0.5 ? 1 : MatchSinglePrepareActivity.DEFAULT_GET_RANDOM_OPPONENT_COUNT;
                getRandomMatchOpponent(number);
                break;
            case R.id.tv_custom_skill:
                // Custom skills start from the first recommended skill; with an empty list the tap
                // does nothing, and the chosen ids come back through onActivityResult.
                if (mSkillListList.size() > 0) {
                    CustomSkillActivity.moveToByMatch(this, mSkillListList.get(0).id, mSubject, REQUEST_CODE);
                }
                break;
        }
    }

    private void showRuleDialog() {
        // Built once, so it keeps the difficulty it was created with even if a later intent
        // changes it.
        if (trainingRuleDialog == null) {
            trainingRuleDialog = new TrainingRuleDialog(this, sCurrentDifficult);
        }
        if (!trainingRuleDialog.isShowing()) {
            trainingRuleDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code -100 with data reloads skills; a missing skillIds extra gives null,
        // which falls back to the default recommendation.
        if (requestCode == REQUEST_CODE && resultCode == -100 && data != null) {
            // This local shadows the field; getRecommendSkills stores it into the field.
            long[] skillIds = data.getLongArrayExtra("skillIds");
            getRecommendSkills(skillIds);
        }
    }

    /**
     * Reads opponentList directly, so it must be notified after that list changes, as the opponent
     * fetch does.
     */
    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder> {
        private View view = null;
        private final int MAX_ITEM_COUNT = 3;// one screen max show 3 item;

        @NonNull
        @Override
        public OpponentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view field holds only the most recently inflated item.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(OpponentViewHolder.ITEM_VIEW_RESOURCE, parent, false);
            OpponentViewHolder holder = new OpponentViewHolder(view);
            // Each item takes a third of the parent's measured width: 1080 px gives 360 px; before
            // the parent is measured the width is 0.
            int width = parent.getMeasuredWidth();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width / MAX_ITEM_COUNT;
                view.setLayoutParams(layoutParams);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            // Count and items come straight from the shared opponentList.
            return opponentList.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int position) {
            holder.setData(opponentList.get(position), position);
        }
    }

    private class OpponentViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent_2;

        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_info;

        private View iv_selected_stroke;
        private View iv_selected_mark;

        public OpponentViewHolder(View itemView) {
            super(itemView);

            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);

            iv_selected_stroke = itemView.findViewById(R.id.iv_selected_stroke);
            iv_selected_mark = itemView.findViewById(R.id.iv_selected_mark);
        }

        /**
         * Binds one opponent: avatar with default image, name, and the same time and count text as
         * the single layout.
         */
        public void setData(MatchOpponent data, int position) {
            GlideHelper.loadCircleImage(iv_avatar.getContext(), data.user_head, iv_avatar, R.drawable.ic_default_user_avatar);
            // Without a name, items are numbered from 1 by position, so position 0 shows the
            // default name plus 1.
            TextViewUtils.setTextOrDefault(tv_name, data.user_name, "选手" + (position + 1));
            String info = formatSec2HHmm(data.train_time).trim() + "" + "  " + data.topic_correct + "题";
            tv_info.setText(info);

            // Both selection marks follow the item view's selected state and are hidden otherwise,
            // so recycled views do not keep old marks.
            if (itemView.isSelected()) {
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_mark.setVisibility(View.VISIBLE);
            } else {
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_mark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 推荐技能
     */
    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {
        @NonNull
        @Override
        public SkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkillViewHolder holder, int position) {
            // Items come from mSkillListList, shared with the click handler and the match screens.
            holder.bind(mSkillListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSkillListList.size();
        }

        /**
         * Appends and redraws the whole list; callers that replace the list clear it first.
         */
        public void addAll(List<RecommendSkill> recommendSkill) {
            mSkillListList.addAll(recommendSkill);
            notifyDataSetChanged();
        }

        /**
         * Empties the shared list that the start button and custom skill button also read.
         */
        public void clear() {
            mSkillListList.clear();
            notifyDataSetChanged();
        }
    }

    public class SkillViewHolder extends RecyclerView.ViewHolder {
        public final static int ITEM_RESOURCE = R.layout.list_item_match_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public SkillViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(RecommendSkill recommendSkill) {
            // Logo and name come from the local skill record looked up by the recommended id.
            Skill skill = DaoManager.getInstance().getSkillById(recommendSkill.id);
            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo, iv_icon, R.drawable.shape_semicircle_rectangle_green);
            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
        }

    }

    /**
     * Formats seconds as minutes'seconds" with two-digit fields, adding hours in front when
     * nonzero: 3725 gives 01'02'05", 125 gives 02'05", and hours of 100 or more print all their
     * digits.
     */
    private String formatSec2HHmm(long sec) {
        long hour = sec / 3600;
        long min = sec % 3600 / 60;
        long se = sec % 60;

        String HH = hour < 10 ? "0" + hour : hour + "";
        String mm = min < 10 ? "0" + min : min + "";
        String ss = se < 10 ? "0" + se : se + "";

        // Below one minute only seconds remain, so 45 gives 45" and 0 gives 00".
        if (hour > 0 || min > 0) {
            return hour > 0 ? HH + "'" + mm + "'" + ss + "\"" : mm + "'" + ss + "\"";
        }
        return ss + "\"";
    }

}
