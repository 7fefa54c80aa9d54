/*
 * Lets the user pick exactly one skill of the current subject from a three-column grid, shows that
 * skill's progress and related chapters, and returns its id to the caller. A static launcher
 * starts the screen for a result, passing a study type, a subject and a starting skill id.
 * onCreate reads these, styles the screen light for type 1 and dark otherwise, and loads the local
 * skills. Recommendation data is then requested from the server, with a local fallback on error.
 * Once that data arrives, the starting skill is auto-selected through the same handler a tap uses.
 * chooseSkillIdList holds the current choice, shared by the tap handler and the confirm button.
 */
package com.zalvino.student.game.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.game.adapter.CustomSkillAdapter;
import com.zalvino.student.game.adapter.SpaceItemDecoration;
import com.zalvino.student.utils.SkillUtils;
import com.zalvino.student.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomSkillActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CustomSkillActivity";

    /**
     * Study type value that selects the light styling; any other value gets the dark styling, both
     * here and for the chapter tags.
     */
    private final int IS_TRAINING = 1;

    private RecyclerView rvSkills;
    private List<Skill> skillList = new ArrayList<>();
    private TextView tvTitle, btnSelectSubject, tvTip;
    private LinearLayout llSkill;
    private ImageView ivBack, ivCloseBack;
    private TextView btnConfirm;
    private CustomSkillAdapter customSkillAdapter;

    /**
     * Holds at most one id, because onOneItemSelect clears it before adding, so each new choice
     * replaces the previous one.
     */
    private List<Long> chooseSkillIdList = new ArrayList<>();
    //推荐的技能
    private List<RecommendSkill> recommendSkillList = new ArrayList<>();
    /**
     * The details panel is shown only when the chosen skill has a matching recommendation entry;
     * the chapter panel is rebuilt by showSkillProgress.
     */
    private LinearLayout llSkillDetails,llSkillChapter;
    private TextView tvSkillProgress;
    private ProgressBar pbSkillProgress;

    /**
     * Set once in onCreate and read again in showSkillProgress to pick the chapter tag text
     * colour.
     */
    private int studyType;
    private static String STUDY_TYPE = "STUDY_TYPE";
    private static String STUDY_SUBJECT = "STUDY_SUBJECT";
    private static String SKILL_ID = "SKILL_ID";

    /**
     * Starts the picker with study type 1, the light styling. The chosen id comes back to the
     * caller's onActivityResult under the given requestCode.
     */
    public static void moveToByTraining(Activity activity, long skillID, int subject, int requestCode) {
        Intent intent = new Intent(activity, CustomSkillActivity.class);
        intent.putExtra(STUDY_TYPE, 1);
        intent.putExtra(STUDY_SUBJECT, subject);
        intent.putExtra(SKILL_ID, skillID);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳到选择自定义技能
     */
    public static void moveToByMatch(Activity activity, long skillID, int subject, int requestCode) {
        // Same as moveToByTraining, but with study type 2, which gives the dark styling.
        Intent intent = new Intent(activity, CustomSkillActivity.class);
        intent.putExtra(STUDY_TYPE, 2);
        intent.putExtra(STUDY_SUBJECT, subject);
        intent.putExtra(SKILL_ID, skillID);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skill);
        // Missing extras all default to 1, so a launch without extras behaves like training mode
        // for subject 1 with skill id 1 as the start.
        studyType = getIntent().getIntExtra(STUDY_TYPE, 1);
        long skillID = getIntent().getLongExtra(SKILL_ID, 1);
        int subject = getIntent().getIntExtra(STUDY_SUBJECT, 1);
        // initView must run first, because initData and the network callbacks it triggers use the
        // views found there.
        initView(studyType, subject);
        initData(skillID, studyType, subject);
    }

    private void initView(int studyType, int subject) {
        llSkill = findViewById(R.id.ll_skill);
        tvTip = findViewById(R.id.tv_tip);
        rvSkills = findViewById(R.id.rv_skills);
        ivBack = findViewById(R.id.iv_back);
        ivCloseBack = findViewById(R.id.iv_close_back);
        tvTitle = findViewById(R.id.tv_title);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnSelectSubject = findViewById(R.id.btn_select_subject);
        //我的技能数
        TextView tvMySkill = findViewById(R.id.tv_my_skill);
        tvMySkill.setOnClickListener(this);

        llSkillDetails = findViewById(R.id.ll_skill_details);
        llSkillChapter = findViewById(R.id.ll_skill_relation_chapter);
        tvSkillProgress = findViewById(R.id.tv_skill_progress);
        pbSkillProgress = findViewById(R.id.pb_skill_progress);
        if (studyType == IS_TRAINING) {
            llSkill.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tvTitle.setTextColor(Color.parseColor("#030303"));
            btnSelectSubject.setTextColor(Color.parseColor("#666666"));
            tvTip.setTextColor(Color.parseColor("#333333"));
            tvMySkill.setTextColor(Color.parseColor("#6156F4"));
            ivBack.setVisibility(View.VISIBLE);
            rvSkills.setBackgroundColor(Color.parseColor("#FFFFFF"));
            StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        } else {
            llSkill.setBackgroundColor(Color.parseColor("#2C2738"));
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            btnSelectSubject.setTextColor(Color.parseColor("#A09FA5"));
            tvTip.setTextColor(Color.parseColor("#FFFFFF"));
            tvMySkill.setTextColor(Color.parseColor("#9A80FA"));
            rvSkills.setBackgroundColor(Color.parseColor("#2C2738"));
            ivCloseBack.setVisibility(View.VISIBLE);
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2C2738"));

        }
        // Any subject value other than 1 is labelled as subject four.
        btnSelectSubject.setText(subject == 1 ? "科目一" : "科目四");
        ivBack.setOnClickListener(this);
        ivCloseBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The list is still empty at this point, so the else branch runs; onOneItemSelect repeats
        // the same check after every selection.
        if (chooseSkillIdList.size() == 1) {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_fillet_100_purple_6156f4);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_purple_806156f4);
        }
    }

    private void initData(long skillId, int studyType, int subject) {
        // Skills of the current training type for this subject, read from the local database;
        // their ids are also sent to the recommendation request.
        List<Skill> skills = DaoManager.getInstance().getCurrTrainTypeSkillsBySubject(subject);
        long[] skillIds = new long[skills.size()];
        // Stays 0 if the given skill id is not in the list, so the first skill gets auto-selected.
        // For example, a skillId matching the skill at index 2 gives position 2.
        int position = 0;
        for (int i = 0; i < skills.size(); i++) {
            Skill skill = skills.get(i);
            // Clears every select flag so the grid starts with nothing highlighted and every cell
            // tappable.
            skill.setSelect(false);
            skill.setClickable(true);
            skillIds[i] = skill.id;
            if (skillId == skill.id) {
                position = i;
            }
        }
        skillList.addAll(skills);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(80);
        rvSkills.addItemDecoration(itemDecoration);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvSkills.setLayoutManager(mLayoutManager);
        // The adapter is created only once; its click listener routes every tap to onOneItemSelect
        // with the grid position.
        if (customSkillAdapter == null) {
            customSkillAdapter = new CustomSkillAdapter(skillList, studyType);
            customSkillAdapter.setOnItemClickListener(itemPosition -> onOneItemSelect(itemPosition));
            rvSkills.setAdapter(customSkillAdapter);
        }
        // The starting skill is auto-selected only when this request answers, because
        // onOneItemSelect is called from its callbacks.
        getRecommendSkills(position, subject, skillIds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
            case R.id.iv_close_back:
                finish();
                break;
            case R.id.tv_my_skill:
                CurrentSkillInfoActivity.customSkillIntentTo(CustomSkillActivity.this);
                break;
            case R.id.btn_confirm:
                // Defensive check; after any successful selection the list holds exactly one id.
                if (chooseSkillIdList.size() < 1) {
                    ToastUtil.showToast(this, "请选择1个自定义技能");
                } else {
                    // Sized for one id, matching the single-element choice list.
                    long[] ids = new long[1];
                    for (int i = 0; i < chooseSkillIdList.size(); i++) {
                        ids[i] = chooseSkillIdList.get(i);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("skillIds", ids);
                    // The caller must check for result code -100 and read the long array under the
                    // key "skillIds".
                    setResult(-100, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择技能
     */
    private void onOneItemSelect(int position) {
        // An out-of-range position skips the selection but still refreshes the adapter and the
        // confirm button below.
        if (position < skillList.size()) {
            Skill skill = skillList.get(position);
            if (skill != null) {
                Log.e(TAG, "chooseSkill：" + skill.name);
                // Tapping the skill that is already chosen returns early, leaving the panels and
                // the button unchanged.
                if (chooseSkillIdList.contains(skill.getId())){//防止重复点击
                    return;
                }
                //匹配推荐技能
                llSkillDetails.setVisibility(View.GONE);
                llSkillChapter.setVisibility(View.GONE);
                for (RecommendSkill recommendSkill : recommendSkillList) {
                    if (recommendSkill.id == skill.id) {
                        llSkillDetails.setVisibility(View.VISIBLE);
                        showSkillProgress(recommendSkill, skill);
                        break;
                    }
                }
                chooseSkillIdList.clear();
                chooseSkillIdList.add(skill.getId());
                //设置选择状态
                skill.setSelect(true);
                // Clears the flag on every other skill, so only the tapped skill stays marked as
                // selected.
                for (Skill mSkill : skillList) {
                    if (!chooseSkillIdList.contains(mSkill.getId())) {
                        mSkill.setSelect(false);
                    }
                }
            }
        }
        // Hands the list with its updated select flags back to the adapter so the grid redraws.
        customSkillAdapter.addAll(skillList);
        // The confirm button gets the filled background once a skill is chosen.
        if (chooseSkillIdList.size() == 1) {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_fillet_100_purple_6156f4);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_rectangle_gradient_purple_806156f4);
        }
    }

    private void getRecommendSkills(int position, int subject, long[] ids) {
        // The progress dialog stays up until either callback dismisses it.
        showProgressDialog();
        ServerApi.getRecommendSkills(subject, ids, new ApiExceptionSubscriber<List<RecommendSkill>>() {
            @Override
            protected void onError(ApiException e) {
                dismissProgressDialogRightOff();
                // On a request error, recommendation data is built locally from the same ids and
                // subject.
                List<RecommendSkill> localEstimateSubskills = SkillUtils.getLocalSkill(ids, subject);
                // If this data is null or empty, no auto-selection happens and the user must tap a
                // skill.
                if (localEstimateSubskills != null && localEstimateSubskills.size() != 0) {
                    recommendSkillList.addAll(localEstimateSubskills);
                    onOneItemSelect(position);
                }
            }

            @Override
            public void onNext(List<RecommendSkill> recommendSkills) {
                dismissProgressDialogRightOff();
                // An empty or null server reply likewise leaves the grid unselected.
                if (recommendSkills != null && recommendSkills.size() != 0) {
                    recommendSkillList.addAll(recommendSkills);
                    onOneItemSelect(position);
                }
            }
        });
    }


    /**
     * 技能进度及关联章节
     */
    private void showSkillProgress(RecommendSkill recommendSkill, Skill skill) {
        if (recommendSkill != null) {
            // Text uses progress / 10000 with a percent pattern. For example, progress 4567
            // becomes 0.4567 and shows "45.67%", while the bar gets the integer 4567 / 100 = 45.
            DecimalFormat decimalFormat = new DecimalFormat("0.##%");
            tvSkillProgress.setText("进度" + decimalFormat.format(recommendSkill.progress / 10000f));
            pbSkillProgress.setProgress(recommendSkill.progress / 100);
        }
        if (skill != null) {
            // Any exception while building the chapter views is printed and caught here, so the
            // screen stays open.
            List<String> list = SkillUtils.getChapterList(skill.name);
            try {
                if (list.size() > 0) {
                    // Padding and top spacing for each chapter tag, converted from 6 sp.
                    int margin = AppUtil.sp2px(this, 6);
                    llSkillChapter.setVisibility(View.VISIBLE);
                    // Removes the chapter views of the previously chosen skill before the new ones
                    // are added.
                    llSkillChapter.removeAllViews();
                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    TextView tvSkillTitle = new TextView(CustomSkillActivity.this);
                    tvSkillTitle.setLayoutParams(textParam);
                    tvSkillTitle.setTextColor(Color.parseColor("#999999"));
                    tvSkillTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvSkillTitle.setText("关联章节");
                    // The title goes at index 0, and each chapter i is inserted at i + 1 after it,
                    // keeping the list order.
                    llSkillChapter.addView(tvSkillTitle, 0, textParam);
                    for (int i = 0; i < list.size(); i++) {
                        TextView skillItem = new TextView(CustomSkillActivity.this);
                        skillItem.setLayoutParams(textParam);
                        skillItem.setPadding(margin,margin,margin,margin);
                        skillItem.setBackgroundResource(R.drawable.shape_rounded_rectangle_4_1a757185);
                        skillItem.setLines(1);
                        skillItem.setEllipsize(TextUtils.TruncateAt.END);
                        // Tag text colour follows the same light/dark split as the rest of the
                        // screen.
                        if (studyType == IS_TRAINING){
                            skillItem.setTextColor(Color.parseColor("#333333"));
                        }else {
                            skillItem.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        skillItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        skillItem.setText(list.get(i));
                        textParam.setMargins(0, margin, 0, 0);
                        llSkillChapter.addView(skillItem, i + 1, textParam);
                    }
                }else {
                    llSkillChapter.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
