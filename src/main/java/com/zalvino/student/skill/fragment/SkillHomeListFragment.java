/*
 * Shows the skills of the subject whose index is stored in UserInfoPrefs, four per page in a
 * horizontal pager. A dot row marks the current page, and a header shows the subject's score and
 * its count of completed skills. initPage parses the cached JSON, builds one
 * SkillHomeListItemFragment per page, wires the page listener and fills the header through
 * initHeadData. EventBus events, delivered on the main thread, rebuild everything through
 * resetInit: code 2 also returns to the first page, while code 4 keeps the current one.
 * currentPosition is shared by the listener, onDrawDot and the rebuild, so the selected page
 * survives a code 4 refresh.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.PageAdapter;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillHomeListFragment extends BaseFragment {
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.ry_top_hint)
    RelativeLayout ry_top_hint;
    @BindView(R.id.ly_dot)
    LinearLayout ly_dot;
    @BindView(R.id.ry_skill_head)
    RelativeLayout ry_skill_head;//头部布局
    @BindView(R.id.tv_skill_tag_name)
    TextView tv_skill_tag_name;
    @BindView(R.id.tv_skill_vail_score)
    TextView tv_skill_vail_score;
    @BindView(R.id.tv_skill_score)
    TextView tv_skill_score;
    @BindView(R.id.tv_skill_vail)
    TextView tv_skill_vail;

    /**
     * Zero-based index of the page shown. initPage does not reset it; only a code 2 event does, so
     * it carries over rebuilds.
     */
    private int currentPosition = 0;
    /**
     * Score last computed by initHeadData, with one decimal place.
     */
    private BigDecimal currentBigDecimal;
    /**
     * Number of four-skill pages. initPage sets it, and onDrawDot reads it to draw one dot per
     * page.
     */
    private int totalPage;
    private View view;

    private SkillSubjectDataEntity skillSubjectDataEntity;
    private PageAdapter pageAdapter;

    public static Fragment newInstance() {
        return new SkillHomeListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill_list, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroy.
        EventManager.register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction action) {
        // Codes other than 2 and 4 are ignored.
        switch (action.code) {
            case 2:
                currentPosition = 0;
                resetInit();
                break;
            case 4:
                resetInit();
                break;

        }
    }

    /**
     * The dots are cleared even when nothing is rebuilt. If initPage has never succeeded, no
     * adapter exists and the method stops after clearing them.
     */
    public void resetInit() {

        ly_dot.removeAllViews();
        if (pageAdapter == null) {
            return;
        }
        // Empties the child fragment manager's internal added list and active map through
        // reflection, so the old adapter's page fragments are dropped before initPage creates new
        // ones. getDeclaredField sees only fields declared on the manager's own runtime class. If
        // a field is absent or has another type, the exception is printed and initPage still runs.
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
        initPage();
    }

    private void initPage() {
        // Index into the cached subject list; it must be in range, or get(position) throws.
        int position = UserInfoPrefs.getInstance().getSelectSkillSubjectPosition();
        if (new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class) != null) {
            if (new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData != null) {
                skillSubjectDataEntity = new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData.get(position);
                // Rounds up to whole pages of four: 10 skills give 10 / 4 = 2 with remainder 2, so
                // 3 pages, while 8 skills give exactly 2.
                totalPage = skillSubjectDataEntity.getSkills().size() / 4;
                if ((skillSubjectDataEntity.getSkills().size() - totalPage * 4) > 0) {
                    totalPage = totalPage + 1;
                }
                ArrayList<Fragment> fraData = new ArrayList<>();
                for (int i = 0; i < totalPage; i++) {
                    // Each page fragment receives only its zero-based page index and reads its own
                    // four skills from the prefs cache.
                    fraData.add(SkillHomeListItemFragment.newInstance(true, i));
                }

                // A single page shows no dots, and INVISIBLE keeps the row's space so the layout
                // does not shift.
                if (totalPage >= 2) {
                    ly_dot.setVisibility(View.VISIBLE);
                } else {
                    ly_dot.setVisibility(View.INVISIBLE);

                }
                pageAdapter = new PageAdapter(getChildFragmentManager(), fraData);
                vp.setAdapter(pageAdapter);
                // Removes the listener from any earlier build, so repeated resetInit calls do not
                // stack listeners.
                vp.clearOnPageChangeListeners();
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        onDrawDot();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Dots and header are drawn before moving to the stored page; if the page then
                // changes, the listener redraws the dots.
                onDrawDot();
                initHeadData();
                vp.setCurrentItem(currentPosition);
                return;
            }
        }

        // Reached when the cache does not parse or has no subject list; the pager keeps whatever
        // adapter it already had.
        ToastUtil.showToast(getActivity(), "初始化技巧数据失败，请退出重试");

    }

    /**
     * Count of skills in which every module's progress equals its ratio. A skill with no modules
     * counts as complete, because 0 equals 0.
     */
    int successSkill = 0;

    /**
     * Sums every skill's progress into currentCount and every module ratio into totalCount, counts
     * the completed skills, then writes the header: the remark, the maximum of 10 per skill, the
     * computed score and the completed count. For example, a skill with two modules, each at
     * progress 50 of ratio 50, adds 1 to successSkill; a skill with one module at 20 of 50 adds
     * nothing.
     */
    public void initHeadData() {
        successSkill = 0;
        double currentCount = 0;
        double totalCount = 0;

        for (SkillSubjectDataEntity.SkillsBean skillsBean : skillSubjectDataEntity.getSkills()) {
            currentCount += skillsBean.getProgress();
            int successModule = 0;
            for (SkillSubjectDataEntity.SkillsBean.ModulesBean moduleBean : skillsBean.getModules()) {

                totalCount += moduleBean.getRatio();
                if (moduleBean.getProgress() == moduleBean.getRatio()) {
                    successModule++;
                }
            }
            if (successModule == skillsBean.getModules().size()) {
                successSkill++;
            }
        }
        // Score is total progress over total ratio, times 10 per skill, rounded half-up to one
        // decimal. For example, 3 skills with progress 45 of ratio 90 give 0.5 × 30 = 15.0. A zero
        // ratio sum gives a score of 0.0.
        currentBigDecimal = totalCount == 0 ? BigDecimal.ZERO.setScale(1) : new BigDecimal(((currentCount / totalCount) * (skillSubjectDataEntity.getSkills().size() * 10F))).setScale(1, BigDecimal.ROUND_HALF_UP);
        tv_skill_tag_name.setText(skillSubjectDataEntity.getRemark() + "");
        tv_skill_score.setText((skillSubjectDataEntity.getSkills().size() * 10) + "");
        tv_skill_vail_score.setText(currentBigDecimal + "");
        tv_skill_vail.setText(successSkill + "");
    }


    /**
     * Shows or hides the top hint. The null check lets it be called before the views are bound or
     * after they are cleared.
     */
    public void changeUi(boolean isShow) {
        if (ry_top_hint != null) {
            ry_top_hint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the dot row with one dot per page: blue for currentPosition, gray for the rest.
     * Each dot is sized by the dp_5 dimension with a left margin of dp_8.
     */
    public void onDrawDot() {
        ly_dot.removeAllViews();
        for (int i = 0; i < totalPage; i++) {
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
}
