/*
 * A single page of skill subjects. It shows up to four entries from a JSON list cached in
 * preferences, chosen by the page index, in a two-column grid, along with one of two status
 * banners picked from a server call. onCreate reads the arguments and calls reRsetData, which
 * refills the shared mData list and requests the first flow. onCreateView binds the views and
 * creates the adapter over that same list. onResume repeats the reload, and an EventAction with
 * code 1 only redraws the grid.
 */
package com.zalvino.student.skill.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.skill.SkillDataCache;
import com.zalvino.student.api.data.skill.SkillFlowEntity;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.activity.XcoinAccountActivity;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.skill.adapter.SkillSubjectItemAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillSubjectItemFragment extends Fragment {
    private boolean isShowHead;
    private int position;
    SkillSubjectDataEntity
            overSkillSubjectDataEntity;
    private SkillSubjectItemAdapter adapter;
    /**
     * The adapter is given this exact list instance, so reRsetData clears and refills it in place
     * and then notifies the adapter. Assigning a new list would leave the adapter showing the old
     * one.
     */
    ArrayList<SkillSubjectDataEntity> mData = new ArrayList<>();
    Handler handler = new Handler();
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.ry_normal)
    RelativeLayout ry_normal;
    @BindView(R.id.ry_vaildata)
    RelativeLayout ry_vaildata;
    @BindView(R.id.tv_dynamic1)
    TextView tv_dynamic1;
    @BindView(R.id.tv_dynamic2)
    TextView tv_dynamic2;

    private View view;

    /**
     * The arguments go into a Bundle so the framework can restore them when it recreates the
     * fragment. The position passed here is zero-based, and the entity must be Serializable.
     */
    public static Fragment newInstance(boolean isshow, int position,
                                       SkillSubjectDataEntity overSkillSubjectDataEntity) {
        SkillSubjectItemFragment fragment = new SkillSubjectItemFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHead", isshow);
        bundle.putInt("position", position);
        bundle.putSerializable("overSkillSubjectDataEntity", overSkillSubjectDataEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowHead = getArguments().getBoolean("isShowHead", false);
        // The page number is stored one-based: argument 0 becomes 1, which the slicing loop in
        // reRsetData relies on.
        position = getArguments().getInt("position", 0) + 1;
        overSkillSubjectDataEntity =
                (SkillSubjectDataEntity) getArguments().getSerializable("overSkillSubjectDataEntity");
        // This runs before onCreateView, so the adapter does not exist yet. mData is filled early,
        // and the adapter starts out with it.
        reRsetData();

    }

    public void reRsetData() {
        // The cached JSON is parsed again on every call, so a change written to preferences shows
        // up on the next resume.
        ArrayList<SkillSubjectDataEntity> mDatas =
                new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData;

        mData.clear();
        // Each page shows four entries
        for (int i = position * 4 - 4; i < position * 4; i++) {
            if (mDatas.size() > i) {
                mData.add(mDatas.get(i));
            }
        }
        // The adapter is null on the call from onCreate and set on later calls from onResume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }

        ServerApi.loadFirstFlow(new ApiExceptionSubscriber<ArrayList<SkillFlowEntity>>() {

            @Override
            protected void onError(ApiException exception) {
                ry_normal.setVisibility(View.VISIBLE);
                ry_vaildata.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ArrayList<SkillFlowEntity> skillFlowEntities) {
                // The two banners are mutually exclusive: a null or empty list shows ry_normal,
                // and anything else shows ry_vaildata.
                ry_normal.setVisibility((skillFlowEntities == null || skillFlowEntities.size() == 0) ? View.VISIBLE : View.GONE);
                ry_vaildata.setVisibility(skillFlowEntities != null && skillFlowEntities.size() > 0 ? View.VISIBLE : View.GONE);
                if (skillFlowEntities == null || skillFlowEntities.size() == 0) {
                    return;
                }

                ArrayList<SkillSubjectDataEntity> mDatas =
                        new Gson().fromJson(UserInfoPrefs.getInstance().getSkillData(), SkillDataCache.class).skillSubjectDataEntityPageListData;
                for (SkillSubjectDataEntity skillSubjectDataEntity : mDatas) {
                    // Only the first flow entry is matched against the cached subjects. If several
                    // subjects share its part, the last match sets the text.
                    if (skillSubjectDataEntity.getPart() == skillFlowEntities.get(0).part) {

                        tv_dynamic2.setText(
                                "在" + skillSubjectDataEntity.getRemark() + "中找技巧获得" + skillFlowEntities.get(0).gold + "象币入账");
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_skill_subject_item, container, false);
        // Registering here lets onRefreshEvent receive EventAction posts, which greenrobot
        // EventBus delivers on the main thread because of the Subscribe annotation.
        EventManager.register(this);
        //绑定到butterknife
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows the first onCreate, so on first display reRsetData runs twice:
        // once before the views exist and once after.
        reRsetData();
    }

    @OnClick({R.id.tv_dynamic1_detail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dynamic1_detail:
                XcoinAccountActivity.intentTo(getActivity());
                break;
        }
    }

    private void initData() {
        // Two columns, so a full page of four entries fills two rows.
        ry.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new SkillSubjectItemAdapter(getActivity(), mData);
        ry.setAdapter(adapter);
        // Without a finished-subject entity, tv_dynamic1 keeps the text from its layout.
        if (overSkillSubjectDataEntity == null) {
            return;
        }
        tv_dynamic1.setText(overSkillSubjectDataEntity.getRemark() + "学分已修满待上报");


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction event) {
        // Only code 1 is handled. It redraws the current mData without reading the cache again;
        // that happens only in reRsetData.
        if (event.code == 1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }
}
