/*
 * Lists the lessons of one subject as a grouped list that stays expanded, with each section row
 * showing a progress ring and opening a video page when tapped. loadData fills mLessonList from
 * DaoManager, expands every group and resets each group's show-more flag. The inner adapter holds
 * that same list by reference and reads the fragment's mIsGroupShowingMoreMap, so a group shows at
 * most three sections until its "more" row is tapped. An EventBus event with code 37 reloads the
 * list. Tapping a section calls gotoDetail, which fetches the video record before starting
 * VideoDetailActivity.
 */
package com.zalvino.student.misc.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.new_ui.bean.AliyunVideoo;
import com.zalvino.student.prefs.AppPrefs;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.video.view.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class TeachingOutlineFragment extends BaseFragment {

    /**
     * Keyed by group position: true once the group's "more" row was tapped and all its sections
     * are listed. get() returns false for positions never stored, so those groups are capped.
     */
    private SparseBooleanArray mIsGroupShowingMoreMap = new SparseBooleanArray();

    /**
     * The adapter keeps this exact list instance, so loadData must clear and refill it in place
     * rather than assign a new list.
     */
    private List<Lesson> mLessonList = new ArrayList<>();
    private TeachingOutlineExpandableListAdapter mExpandableListAdapter;

    private ExpandableListView elv_scheme;
    private MultiStateView lay_multi_state_view;
    /**
     * Subject passed to DaoManager.getLessonsBySubject; stays 1 when no arguments were set.
     */
    private int mSubject = 1;

    private static final String ARG_SUBJECT = "arg_subject";
    /**
     * Number of sections a group lists before its last visible row turns into a "more" row.
     */
    private static final int DEFAULT_SHOW_CHILD_ITEM_COUNT = 3;

    /**
     * The subject goes into the arguments Bundle, which the framework restores when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static TeachingOutlineFragment newInstance(int subject) {
        TeachingOutlineFragment fragment = new TeachingOutlineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSubject = getArguments().getInt(ARG_SUBJECT, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teaching_outline, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration pairs with the unregister in onDestroy; initViews and loadData follow
        // because loadData needs the adapter and views that initViews creates.
        EventBus.getDefault().register(this);
        initViews(view);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on return makes each row read AppPrefs again, so a video opened in the
        // meantime shows a full progress ring.
        mExpandableListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComing(EventAction event) {
        // Any other code is ignored; for code 37 an open progress dialog is dismissed and lessons
        // are reread from the database.
        if (event.code == 37) {
            dismissProgressDialog();
            loadData();
        }
    }


    private void initViews(View view) {
        lay_multi_state_view = (MultiStateView) view.findViewById(R.id.lay_multi_state_view);

        elv_scheme = (ExpandableListView) view.findViewById(R.id.elv_scheme);
        mExpandableListAdapter = new TeachingOutlineExpandableListAdapter(mLessonList);
        elv_scheme.setAdapter(mExpandableListAdapter);

        // Consume group clicks so groups stay expanded
        elv_scheme.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // Tapping the multi-state view's empty-click area retries the same local load.
        lay_multi_state_view.addEmptyClickListener(v -> loadData());

    }

    /**
     * Reads lessons synchronously from DaoManager, so the list is complete once this returns; safe
     * to call again, since it clears before refilling.
     */
    public void loadData() {
        mLessonList.clear();

        mLessonList.addAll(DaoManager.getInstance().getLessonsBySubject(mSubject));

        // Notified before expandGroup so the list view already knows the new group count when
        // groups are expanded.
        mExpandableListAdapter.notifyDataSetChanged();

        if (mLessonList.isEmpty()) {
            // State 2 when the subject has no lessons, state 0 below when it has some.
            lay_multi_state_view.setViewState(2);
        } else {
            lay_multi_state_view.setViewState(0);
            for (int i = 0; i < mLessonList.size(); i++) {
                // Every group is expanded here, and because group clicks are consumed no tap can
                // collapse one.
                elv_scheme.expandGroup(i);
            }

            // Clearing drops flags left from a previous load, so every group starts capped again;
            // a group with 5 sections shows 3 rows, the third carrying the "more" row.
            mIsGroupShowingMoreMap.clear();
            for (int i = 0; i < mLessonList.size(); i++) {
                mIsGroupShowingMoreMap.put(i, false);
            }
        }
    }

    /**
     * The progress dialog shown by the row click is dismissed in both callbacks. On success the
     * returned id becomes video_url, while video_id and the summary come from the section, whose
     * name is also passed as the page title.
     */
    public void gotoDetail(Section section) {
        New_ServerApi.getVideoInfoList(section.VideoId, new OnResult<AliyunVideoo>() {
            @Override
            public void onSuccess(AliyunVideoo videoInfo) {
                dismissProgressDialog();
                VideoInfo video = new VideoInfo();
                video.video_url = videoInfo.getId();
                video.video_id = section.VideoId;
                video.video_summary = section.name;
                VideoDetailActivity.intentTo(getActivity(), video,section.name);
            }

            @Override
            public void onError(@NotNull ApiException exception) {
                dismissProgressDialog();
                ToastUtil.showToast(getActivity(), "加载视频信息失败，请稍后重试~");
            }
        });

    }


    /**
     * Ids are plain positions and not stable, so every notifyDataSetChanged rebinds all rows from
     * the shared list and show-more map.
     */
    class TeachingOutlineExpandableListAdapter extends BaseExpandableListAdapter {

        private List<Lesson> mGroupArray;

        public TeachingOutlineExpandableListAdapter(List<Lesson> list) {
            mGroupArray = list;
        }

        @Override
        public int getGroupCount() {
            return mGroupArray.size();
        }

        /**
         * Caps a group only while its flag is false. With 5 sections it returns 3 before the tap
         * and 5 after; a group with 2 sections returns 2 either way.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = getChildrenRealCount(groupPosition);
            if (count > DEFAULT_SHOW_CHILD_ITEM_COUNT && !mIsGroupShowingMoreMap.get(groupPosition)) {
                return DEFAULT_SHOW_CHILD_ITEM_COUNT;
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a lesson without sections, which getChildrenRealCount reports as 0
            // children.
            Lesson data = mGroupArray.get(groupPosition);
            if (data.sections == null)
                return null;
            return data.sections.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_parent, null);
            }

            GroupViewHolder holder = (GroupViewHolder) convertView.getTag(1);
            if (null == holder) {
                holder = new GroupViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }

            final Lesson dataList = mGroupArray.get(groupPosition);
            // Group numbers start at 1, so position 1 with name "Name" shows "2.Name".
            holder.tv_title.setText((groupPosition + 1) + "." + dataList.name);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_child,
                        null);
            }
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ChildViewHolder();
                holder.rpv_progress = (RingPercentView) convertView.findViewById(R.id.rpv_progress);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                holder.lay_more = convertView.findViewById(R.id.lay_more);
                convertView.setTag(holder);
            }

            // sections is not null-checked here because a lesson without sections reports 0
            // children, so no child view is requested for it.
            Section data = mGroupArray.get(groupPosition).sections.get(childPosition);
            // Reset first so a recycled row never shows the previous section's progress before the
            // real value is set below.
            holder.rpv_progress.setFirstProress(0, false);
            String tips = data.name;
            // Two-level numbering from 1, e.g. group 1, child 2 shows "2.3.Name".
            holder.tv_title.setText((groupPosition + 1) + "." + (childPosition + 1) + "." + tips);
            // Defaults for a recycled row: summary hidden, bottom line shown, "more" row hidden;
            // the branches below change them only for the last row of a group.
            holder.tv_summary.setVisibility(View.GONE);

            holder.view_bottom_line.setVisibility(View.VISIBLE);
            holder.lay_more.setVisibility(View.GONE);

            // The key is the user id concatenated with the section's video id, so the ring is full
            // (100) only if this user opened this video before, and empty otherwise.
            boolean hasOpen = AppPrefs.getInstance().isNotFirstOpen(UserInfoPrefs.getInstance().getUserInfo().user_id + data.getVideoId());
            holder.rpv_progress.setFirstProress(hasOpen ? 100 : 0, false);

            // Setting the flag makes getChildrenCount return the full count, and the refresh
            // redraws the group with every section.
            holder.lay_more.setOnClickListener(v -> {
                mIsGroupShowingMoreMap.put(groupPosition, true);
                mExpandableListAdapter.notifyDataSetChanged();
            });

            // Once expanded, only the final section hides its bottom line.
            if (mIsGroupShowingMoreMap.get(groupPosition)) {
                if (getChildrenRealCount(groupPosition) - 1 == childPosition) {
                    holder.view_bottom_line.setVisibility(View.GONE);
                }
            } else {
                // While capped, only the last visible row is changed: with more than three
                // sections it shows the "more" row with the remaining count (5 sections gives 2),
                // otherwise it hides the bottom line.
                if (getChildrenCount(groupPosition) - 1 == childPosition) {
                    if (getChildrenRealCount(groupPosition) > DEFAULT_SHOW_CHILD_ITEM_COUNT) {
                        holder.lay_more.setVisibility(View.VISIBLE);
                        holder.tv_more.setText("余下" + (getChildrenRealCount(groupPosition) - DEFAULT_SHOW_CHILD_ITEM_COUNT) + "条");
                    } else {
                        holder.view_bottom_line.setVisibility(View.GONE);
                    }
                }
            }
            // The dialog shown here is dismissed by whichever gotoDetail callback runs.
            convertView.setOnClickListener(v -> {
                showProgressDialog("加载视频数据中...");

                List<String> videoIdList = new ArrayList<>();
                videoIdList.add(data.VideoId);
                gotoDetail(data);

            });

            return convertView;
        }

        /**
         * Size of the lesson's section list, or 0 when it is null; getChildrenCount caps this
         * value.
         */
        public int getChildrenRealCount(int groupPosition) {
            Lesson data = mGroupArray.get(groupPosition);
            if (data.sections == null)
                return 0;
            return data.sections.size();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the group row's title view.
         */
        class GroupViewHolder {
            TextView tv_title;
        }

        /**
         * Caches the child row's views so findViewById runs once per inflated row.
         */
        class ChildViewHolder {
            ImageView iv_image;
            TextView tv_title;
            TextView tv_summary;
            View view_bottom_line;
            RingPercentView rpv_progress;
            TextView tv_more;
            View lay_more;
        }
    }
}
