/*
 * Shows one page of up to four skills from the selected subject as a vertical RecyclerView list.
 * The page index comes from the fragment arguments. resetData fills mData from the prefs cache,
 * and initData hands that same list to a SkillAdapter. On resume, resetData refills the list in
 * place and the adapter is notified, so the page reflects the latest cached data.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillAdapter;

import java.util.ArrayList;

public class SkillHomeListItemFragment extends BaseFragment {

    @BindView(R.id.ry)
    RecyclerView ry;

    private View view;
    private SkillSubjectDataEntity skillSubjectDataEntity;
    /**
     * One-based page number, set in onActivityCreated as the zero-based argument plus one.
     */
    private int position;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced, which
     * keeps the adapter seeing current data.
     */
    ArrayList<SkillSubjectDataEntity.SkillsBean> mData = new ArrayList<>();

    /**
     * The zero-based page index is stored in the arguments so it survives the system recreating
     * the fragment.
     */
    public static Fragment newInstance(boolean isShowHead, int position) {
        SkillHomeListItemFragment fragment = new SkillHomeListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHead", isShowHead);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill_list_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // resetData must run before initData so that the adapter starts with this page's skills.
        position = getArguments().getInt("position", 0) + 1;

        resetData();
        initData();
    }

    private void initData() {
        ry.setLayoutManager(new LinearLayoutManager(getActivity()));
        SkillAdapter recyclerAdapter = new SkillAdapter(getActivity(), mData);
        ry.setAdapter(recyclerAdapter);
    }

    public void resetData() {
        mData.clear();
        skillSubjectDataEntity = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData.get(UserInfoPrefs.getInstance().getSelectSkillSubjectPosition());
        // Page 3 covers skill indexes 8 to 11. Indexes past the end of the list are skipped, so
        // the last page can hold fewer than four skills.
        for (int i = 4 * (position) - 4; i < 4 * (position); i++) {
            if (skillSubjectDataEntity.getSkills().size() > i) {
                mData.add(skillSubjectDataEntity.getSkills().get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is already set once onActivityCreated has run, so the cache is re-read on
        // the first resume as well.
        if (ry.getAdapter() != null) {
            resetData();
            ry.getAdapter().notifyDataSetChanged();
        }
    }
}
