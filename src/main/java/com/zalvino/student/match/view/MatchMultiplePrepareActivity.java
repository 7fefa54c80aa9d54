/*
 * Pre-match setup screen for a multi-player match. It reads a subject number from the launching
 * intent, fetches recommended skills for that subject from the server into one list, and offers
 * four fixed opponent names in a second list where at most three may be picked. onCreate runs
 * handleIntent before the fetch, since the request sends the subject it sets; onNewIntent repeats
 * the intent handling and the skill fetch. The order in which opponents are picked decides the
 * numbered badge each picked row shows. The start button opens the in-match screen and closes this
 * one.
 */
package com.zalvino.student.match.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.training.RecommendSkill;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MatchMultiplePrepareActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_opponents;


    private SkillListAdapter mSkillListAdapter = new SkillListAdapter();
    private OpponentAdapter mOpponentAdapter = new OpponentAdapter();
    /**
     * Backing list for SkillListAdapter, which reads and writes this activity field directly.
     */
    private List<RecommendSkill> mSkillListList = new ArrayList<>();
    private List<String> mOpponentData = new ArrayList<>();
    private RecyclerView rv_skills;

    /**
     * -1 until an intent sets it, and also when the intent lacks the extra; the value is sent as
     * it is with the skill request.
     */
    private int mSubject = -1;

    public static final String INTENT_EXTRA_SUBJECT = "intent_extra_subject";

    public static void intentTo(Context context, int subject) {
        Intent intent = new Intent(context, MatchMultiplePrepareActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rereads the subject and reloads the skill list; the opponent list and its picks stay as
        // they were.
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
        getRecommendSkills();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_multiple_prepare);
        handleIntent(getIntent());
        initView();
        initData();
        requestData();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            mSubject = intent.getIntExtra(INTENT_EXTRA_SUBJECT, -1);
        }
    }

    private void initData() {
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        rv_opponents = findViewById(R.id.rv_opponents);

        findViewById(R.id.btn_start).setOnClickListener(this);

        rv_skills = findViewById(R.id.rv_skills);
        rv_skills.setAdapter(mSkillListAdapter);

        mOpponentAdapter.setSelectMode(EasyAdapter.SelectMode.MULTI_SELECT);
        rv_opponents.setAdapter(mOpponentAdapter);
        // Keeps at most three picks by dropping the earliest one: with rows 0, 1, 2 picked,
        // picking row 3 gives [0, 1, 2, 3], more than three, so row 0 is deselected and [1, 2, 3]
        // remain.
        mOpponentAdapter.setOnItemMultiSelectListener((operation, beforePos, selected) -> {
            if (EasyAdapter.Operation.ORDINARY == operation && selected) {
                if (mOpponentAdapter.getMultiSelectedPosition().size() > 3) {
                    // Index 0 of the selected-position list is the earliest pick, the same
                    // ordering setData uses to number the badges.
                    int lastSelectedPos = mOpponentAdapter.getMultiSelectedPosition().get(0);
                    mOpponentAdapter.setSelected(false, false, lastSelectedPos);
                }
            }
            return true;
        });
    }

    /**
     * Starts the skill request, then fills the opponent list with four fixed names.
     */
    private void requestData() {
        getRecommendSkills();

        mOpponentData.add("张三");
        mOpponentData.add("李四");
        mOpponentData.add("王五");
        mOpponentData.add("赵六");
    }

    private void getRecommendSkills() {
        // Clearing before the request keeps a repeated call from onNewIntent from stacking a
        // second copy of the skills.
        mSkillListAdapter.clear();
        ServerApi.getRecommendSkills(mSubject, new SimpleErrorSubscriber<List<RecommendSkill>>(this) {
            @Override
            public void onNext(List<RecommendSkill> result) {
                // A null result leaves the list empty after the clear above.
                if (result == null) {
                    return;
                }
                mSkillListAdapter.addAll(result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_start:
                // The in-match screen is started without the subject or the picked opponents, and
                // this screen finishes so back does not lead to it again.
                InMatchMultipleActivity.intentTo(this);
                finish();
                break;
        }
    }

    public class SkillListAdapter extends RecyclerView.Adapter<SkillViewHolder> {

        @NonNull
        @Override
        public SkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SkillViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(SkillViewHolder.ITEM_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SkillViewHolder holder, int position) {
            holder.bind(mSkillListList.get(position));
        }

        @Override
        public int getItemCount() {
            return mSkillListList.size();
        }

        /**
         * Appends and redraws the whole list; getRecommendSkills clears first so the result
         * replaces the old contents.
         */
        public void addAll(List<RecommendSkill> data) {
            mSkillListList.addAll(data);
            notifyDataSetChanged();
        }

        public void clear() {
            mSkillListList.clear();
            notifyDataSetChanged();
        }
    }

    public class SkillViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.list_item_match_skill;

        private ImageView iv_icon;
        private TextView tv_name;

        public SkillViewHolder(View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);

            tv_name = itemView.findViewById(R.id.tv_name);
        }

        public void bind(RecommendSkill data) {
            // Icon and name come from the local skill record with the recommended id, not from the
            // server item itself.
            Skill skill = DaoManager.getInstance().getSkillById(data.id);

            GlideHelper.loadIntoView(iv_icon.getContext(), skill.logo,
                    iv_icon, R.drawable.shape_semicircle_rectangle_green);

            TextViewUtils.setTextOrEmpty(tv_name, skill.name);
        }
    }


    private class OpponentAdapter extends EasyAdapter<OpponentViewHolder> {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_opponent;

        @NonNull
        @Override
        public OpponentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OpponentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mOpponentData.size();
        }

        @Override
        public void whenBindViewHolder(OpponentViewHolder holder, int position) {
            holder.setData(mOpponentData.get(position), position);
        }
    }

    private class OpponentViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private View iv_selected_stroke;
        private ImageView iv_selected_br;

        public OpponentViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected_stroke = itemView.findViewById(R.id.iv_selected_stroke);
            iv_selected_br = itemView.findViewById(R.id.iv_selected_br);
        }

        public void setData(String data, int position) {
            TextViewUtils.setTextOrEmpty(tv_name, data);

            // Picked rows show the outline and the corner badge; other rows hide both with GONE so
            // they take no space.
            if (mOpponentAdapter.getMultiSelectedPosition().contains(position)) {
                iv_selected_stroke.setVisibility(View.VISIBLE);
                iv_selected_br.setVisibility(View.VISIBLE);

                // 多选的顺序，决定选中序号外形
                int order = mOpponentAdapter.getMultiSelectedPosition().indexOf(position) + 1;
                // order is 1-based: the first row picked gets badge 1, the second badge 2; since
                // at most three stay picked, only orders 1 to 3 occur.
                switch (order) {
                    case 1:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_1);
                        break;
                    case 2:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_2);
                        break;
                    case 3:
                        iv_selected_br.setImageResource(R.drawable.ic_selected_br_yellow_3);
                        break;
                }
            } else {
                iv_selected_stroke.setVisibility(View.GONE);
                iv_selected_br.setVisibility(View.GONE);
            }
        }
    }
}
