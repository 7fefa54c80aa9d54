/*
 * Lists the lessons of one subject as a grouped list whose groups can be collapsed by tapping,
 * with every section listed and an arrow in each header showing whether its group is expanded.
 * itemExpandList maps each group position, written as a decimal string, to its expanded flag:
 * loadData expands every group and records true, and the expand and collapse listeners update the
 * entry and refresh the adapter so getGroupView can rotate the arrow. Tapping a section opens
 * VideoStudyDetailActivity: for subject 5 the video comes from net course entries stored in
 * UserInfoPrefs, and for other subjects it is requested from ServerApi.
 */
package com.zalvino.student.misc.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.NetCourseEntity;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeachingOutlineFragmentV2 extends BaseFragment {

    /**
     * The adapter holds this same list instance, so loadData refills it in place.
     */
    private List<Lesson> mLessonList = new ArrayList<>();
    private TeachingOutlineExpandableListAdapter mExpandableListAdapter;

    private ExpandableListView elv_scheme;
    private MultiStateView lay_multi_state_view;
    /**
     * Subject passed to DaoManager and compared against 5 in the row click; stays 1 without
     * arguments.
     */
    private int mSubject = 1;

    private static final String ARG_SUBJECT = "arg_subject";

    public static TeachingOutlineFragmentV2 newInstance(int subject) {
        TeachingOutlineFragmentV2 fragment = new TeachingOutlineFragmentV2();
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
        initViews(view);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows when the fragment resumes.
        mExpandableListAdapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        lay_multi_state_view = (MultiStateView) view.findViewById(R.id.lay_multi_state_view);

        elv_scheme = (ExpandableListView) view.findViewById(R.id.elv_scheme);
        mExpandableListAdapter = new TeachingOutlineExpandableListAdapter(mLessonList);
        elv_scheme.setAdapter(mExpandableListAdapter);


        // Track each group's expanded state so the group arrow can reflect it
        itemExpandList.clear();
        // No group click listener is set, so a tap on a group expands or collapses it, and these
        // two listeners keep the arrow state in step.
        elv_scheme.setOnGroupExpandListener(groupPosition -> {
            itemExpandList.put("" + groupPosition, true);
            mExpandableListAdapter.notifyDataSetChanged();
        });

        elv_scheme.setOnGroupCollapseListener(groupPosition -> {
            itemExpandList.put("" + groupPosition, false);
            mExpandableListAdapter.notifyDataSetChanged();
        });

    }


    /**
     * Synchronous reload from DaoManager; groups are expanded and recorded as expanded only when
     * lessons exist.
     */
    public void loadData() {
        mLessonList.clear();
        mLessonList.addAll(DaoManager.getInstance().getLessonsBySubject(mSubject));

        // Notified before expandGroup so the list view knows the new group count.
        mExpandableListAdapter.notifyDataSetChanged();

        if (mLessonList.isEmpty()) {
            // State 2 when the subject has no lessons, state 0 below when it has some.
            lay_multi_state_view.setViewState(2);
        } else {
            lay_multi_state_view.setViewState(0);
            for (int i = 0; i < mLessonList.size(); i++) {
                elv_scheme.expandGroup(i);
                // Writes an entry for every group so getGroupView finds one for each position
                // after a load.
                itemExpandList.put("" + i, true);
            }

        }
    }

    /**
     * Expanded state by group position as a decimal string, e.g. "0" for the first group; filled
     * by loadData and the expand and collapse listeners.
     */
    HashMap<String, Boolean> itemExpandList = new HashMap<String, Boolean>();

    /**
     * Ids are positions and not stable, so each notifyDataSetChanged rebinds every row from the
     * shared list and itemExpandList.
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
         * Every section is listed; nothing caps the count.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = getChildrenRealCount(groupPosition);
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null for a lesson without sections, matching a child count of 0.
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
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_parent_v2, null);
            }

            GroupViewHolder holder = (GroupViewHolder) convertView.getTag(1);
            if (null == holder) {
                holder = new GroupViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            }
            final Lesson dataList = mGroupArray.get(groupPosition);
            // Group numbers start at 1, so position 0 with name "Name" shows "1.Name".
            holder.tv_title.setText((groupPosition + 1) + "." + dataList.name);
            // Reads the entry unboxed, so an entry must exist for every bound position. Groups
            // recorded as collapsed get the arrow turned 180 degrees; a recycled row turns it back.
            holder.iv_arrow.setRotation(itemExpandList.get("" + groupPosition) ? 0 : 180);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_child_v2,
                        null);
            }
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (null == holder) {
                holder = new ChildViewHolder();
                holder.rpv_progress = (RingPercentView) convertView.findViewById(R.id.rpv_progress);
                holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
                holder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
                holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                holder.lay_more = convertView.findViewById(R.id.lay_more);
                convertView.setTag(holder);
            }

            // Not null-checked because a lesson without sections reports 0 children, so this is
            // never reached for it.
            Section data = mGroupArray.get(groupPosition).sections.get(childPosition);
            holder.rpv_progress.setFirstProress(0, false);
            String tips = data.name;
            // Two-level numbering from 1, e.g. group 0, child 1 shows "1.2.Name".
            holder.tv_title.setText((groupPosition + 1) + "." + (childPosition + 1) + "." + tips);
            holder.tv_summary.setVisibility(View.GONE);

            holder.lay_more.setVisibility(View.GONE);

            // Uses the list view's own last-child flag, so only the final section of each group
            // loses its bottom line.
            holder.view_bottom_line.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

            convertView.setOnClickListener(v -> {
                ArrayList<String> videoIdList = new ArrayList<>();
                videoIdList.add(data.VideoId);
                // Subject 5 needs no network call: every stored net course entry whose numeric id,
                // as a string, equals the section's VideoId is copied into a VideoInfo and opens
                // the detail page.
                if (mSubject == 5) {

                    List<NetCourseEntity.VideoBean> ar = UserInfoPrefs.getInstance().getNetCourseVideoInfo();
                    for (NetCourseEntity.VideoBean netCourseEntity : ar) {
                        if (String.valueOf(netCourseEntity.getId()).equals(data.VideoId)) {
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.id = netCourseEntity.getId();
                            videoInfo.video_id = netCourseEntity.getVideo_id();
                            videoInfo.video_url = netCourseEntity.getVideo_url();
                            videoInfo.video_index = netCourseEntity.getIndex();
                            videoInfo.video_mode = netCourseEntity.getMode();
                            videoInfo.status = netCourseEntity.getStatus();
                            videoInfo.video_logo = netCourseEntity.getVideo_logo();
                            videoInfo.video_summary = netCourseEntity.getSummary();
                            VideoStudyDetailActivity.Companion.intentTo(getActivity(), videoInfo);
                        }

                    }

                } else {
                    // Other subjects request the one-element id list from the server; onError
                    // shows the exception message, and onNext opens the first returned video or
                    // shows a toast when the list is empty.
                    ServerApi.getVideoInfoList(videoIdList, new ApiExceptionSubscriber<List<VideoInfo>>() {
                        @Override
                        protected void onError(ApiException apiException) {
                            dismissProgressDialog();
                            ToastUtil.showToast(getActivity(), apiException.message_);
                        }


                        @Override
                        public void onNext(List<VideoInfo> videoInfoList) {
                            dismissProgressDialog();
                            if (videoInfoList.size() == 0) {
                                ToastUtil.showToast(getActivity(), "暂无视频数据");
                            } else {
                                VideoStudyDetailActivity.Companion.intentTo(getActivity(), videoInfoList.get(0));
                            }
                        }
                    });
                }

            });
            return convertView;
        }

        /**
         * Size of the lesson's section list, or 0 when it is null.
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
         * Caches the group row's title and arrow views.
         */
        class GroupViewHolder {
            TextView tv_title;
            ImageView iv_arrow;
        }

        /**
         * Caches the child row's views so findViewById runs once per inflated row.
         */
        class ChildViewHolder {
            ImageView iv_image;
            TextView tv_title;
            TextView tv_progress;
            TextView tv_summary;
            View view_bottom_line;
            RingPercentView rpv_progress;
            TextView tv_more;
            View lay_more;
        }
    }

}
