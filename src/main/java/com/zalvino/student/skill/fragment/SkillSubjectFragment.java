/*
 * Shows the cached subjects in a horizontal pager, four per page, with a dot row when there is
 * more than one page. initPage runs from onCreateView: it parses the JSON cache from UserInfoPrefs
 * and counts the pages. It then finds the first subject that has a skill whose progress equals the
 * sum of its module ratios, and passes that subject to every SkillSubjectItemFragment. The page
 * listener updates currentPosition and redraws the dots through onDrawDot. cache drops the child
 * fragment manager's internal fragment records through reflection.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillPageAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SkillSubjectFragment extends BaseFragment {
    @BindView(R.id.viewpager)
    ViewPager vp;
    @BindView(R.id.ry_top_hint)
    RelativeLayout ry_top_hint;
    @BindView(R.id.ly_dot)
    LinearLayout ly_dot;
    @BindView(R.id.iv_)
    ImageView iv_;
    /**
     * Zero-based index of the page shown; onDrawDot reads it to pick the blue dot.
     */
    private int currentPosition;
    private View view;
    /**
     * Page fragments, one per four subjects; its size is also the number of dots.
     */
    private ArrayList<Fragment> mFraList = new ArrayList<>();
    SkillSubjectDataEntity overSkillSubjectDataEntity;//首个含满分技巧的科目

    public static Fragment newInstance() {
        return new SkillSubjectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill_subject, container, false);
        ButterKnife.bind(this, view);
        changeUi(false);
        iv_.setRotation(180);
        // initPage runs while the view is being created, which works because the views were bound
        // two lines above.
        initPage();
        return view;
    }


    private void initPage() {
        ArrayList<SkillSubjectDataEntity> skillSubjectDataEntityPageListData = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData;
        // A missing or empty list shows the failure toast and leaves the pager without an adapter.
        if (skillSubjectDataEntityPageListData == null || skillSubjectDataEntityPageListData.size() == 0) {
            ToastUtil.showToast(getActivity(), "初始化技巧数据失败，请退出重试");
            return;
        }
        // Rounds up to pages of four: 9 subjects give 9 / 4 = 2 with remainder 1, so 3 pages.
        int totalPage = skillSubjectDataEntityPageListData.size() / 4;
        if (skillSubjectDataEntityPageListData.size() - totalPage * 4 > 0) {
            totalPage = totalPage + 1;
        }

        //初始化科目,判断是否有已经100%的科目
        for (SkillSubjectDataEntity skillSubjectDataEntity : skillSubjectDataEntityPageListData) {
            for (SkillSubjectDataEntity.SkillsBean skillsBean : skillSubjectDataEntity.getSkills()) {
                double totalProgress = 0;
                for (SkillSubjectDataEntity.SkillsBean.ModulesBean moduleBean : skillsBean.getModules()) {
                    totalProgress += moduleBean.getRatio();
                }

                //获取已完成技巧总分
                double currentProgress = skillsBean.getProgress();
                //获取可获得技巧总分
                double currentTotalScore = (currentProgress / totalProgress) * (skillSubjectDataEntity.getSkills().size() * 10F);
                // The score equals skills × 10 only when progress equals the ratio sum: with 3
                // skills, progress 90 over ratios of 90 gives 1 × 30 = 30, a match. A zero ratio
                // sum divides to infinity or NaN, which never matches. Only the first matching
                // subject in list order is kept.
                if (currentTotalScore == (float) skillSubjectDataEntity.getSkills().size() * 10F) {
                    if (overSkillSubjectDataEntity == null) {
                        overSkillSubjectDataEntity = skillSubjectDataEntity;
                    }
                }
            }
        }
        mFraList.clear();
        for (int i = 0; i < totalPage; i++) {
            // The first argument is true only when some subject matched. Every page gets the same
            // subject, or null if none matched.
            mFraList.add(SkillSubjectItemFragment.newInstance(overSkillSubjectDataEntity != null, i, overSkillSubjectDataEntity));
        }
        // Keeps every page alive at once, so swiping never destroys and recreates pages.
        vp.setOffscreenPageLimit(mFraList.size());
        vp.setAdapter(new SkillPageAdapter(getChildFragmentManager(), mFraList));
        // totalPage is reassigned after its declaration, so it is copied into a local that never
        // changes, which lets the anonymous listener capture it.
        int pageCount = totalPage;
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (pageCount > 1) {
                    onDrawDot();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Starts at page 0, matching the adapter's default item, before the first dot row is
        // drawn.
        currentPosition = 0;

        // A single page draws no dots at all, and the listener skips redraws in that case too.
        if (totalPage > 1) {
            onDrawDot();
        }
    }


    public void changeUi(boolean isShowHint) {
    }

    /**
     * Draws one dot per page fragment: blue for currentPosition, gray otherwise. Each dot is sized
     * by the dp_5 dimension with a left margin of dp_8.
     */
    public void onDrawDot() {
        ly_dot.removeAllViews();
        for (int i = 0; i < mFraList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.width = (int) getActivity().getResources().getDimension(R.dimen.dp_5);
            lp.height = (int) getActivity().getResources().getDimension(R.dimen.dp_5);
            lp.setMargins((int) getResources().getDimension(R.dimen.dp_8), 0, 0, 0);
            iv.setLayoutParams(lp);
            iv.setImageResource(currentPosition == i ? R.drawable.blue_dot_shape : R.drawable.gray_dot_shape);
            ly_dot.addView(iv);
        }
    }


    /**
     * When an adapter is set, empties the child fragment manager's internal mAdded list and
     * mActive map through reflection. getDeclaredField looks only at the manager's own runtime
     * class. A missing field or a different field type is caught and printed, and the method
     * returns having cleared nothing, or only mAdded.
     */
    public void cache() {
        if (vp.getAdapter() != null) {
            Class c = getChildFragmentManager().getClass();
            try {
                //mAdded为要清理的变量名称
                Field mAddedField = c.getDeclaredField("mAdded");
                mAddedField.setAccessible(true);

                ArrayList mAdded = (ArrayList) mAddedField.get(getChildFragmentManager());
                mAdded.clear();

                Field mActiveField = c.getDeclaredField("mActive");
                mActiveField.setAccessible(true);
                SparseArray mActive = (SparseArray) mActiveField.get(getChildFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
