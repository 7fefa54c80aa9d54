/*
 * Lists videos for a list of ids passed by intent, and opens VideoDetailActivity when a row is
 * tapped. Each onResume clears the adapter and requests again. Only the first id is sent to
 * New_ServerApi.getVideoInfoList, and its answer becomes a single VideoInfo row. VideoListAdapter
 * holds the rows, and VideoViewHolder binds each cover, summary and click.
 */
package com.zalvino.student.video.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.new_ui.bean.AliyunVideoo;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 视频列表
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener {
    //The key for intent extra data
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    //The key for intent extra data，type is ArrayList<String>
    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";

    protected String mTitle;
    /**
     * Starts empty but is replaced by the intent extra, which can be null; getVideoInfoList
     * handles both null and empty.
     */
    protected ArrayList<String> mVideoIdList = new ArrayList<>();

    protected TextView tv_title;
    protected RecyclerView rv_videos;
    /**
     * Created with the activity and attached to the RecyclerView in initView, so rows can be added
     * before or after that.
     */
    protected VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    public static void intentTo(Context context, String title, ArrayList<String> videoIdList) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(INTENT_EXTRA_TITLE);
            // Unchecked cast; the extra must be the ArrayList<String> that intentTo puts in, and
            // it is null when absent.
            mVideoIdList = (ArrayList<String>) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_ID_LIST);
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume means that coming back from the detail screen fetches the list again
        // and rebuilds it.
        getVideoInfoList();
    }

    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        rv_videos = findViewById(R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);

        // Uses the passed title, or "视频" when it is empty.
        TextViewUtils.setTextOrDefault(tv_title, mTitle, "视频");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Every row click goes through this method, so overriding it changes which screen opens.
     */
    protected void gotoVideoDetailActivity(Context context, VideoInfo videoInfo, String title) {
        VideoDetailActivity.intentTo(context, videoInfo, title);
    }

    protected void getVideoInfoList() {
        // The list is cleared before any check, so an empty or null id list leaves no rows and
        // only shows a toast.
        mVideoListAdapter.clear();
        if (mVideoIdList == null || mVideoIdList.isEmpty()) {
            ToastUtil.showToast(this, "没有视频数据");
        } else {
            showProgressDialog();
            // Only element 0 is requested; any further ids in the list are not used here.
            New_ServerApi.getVideoInfoList(mVideoIdList.get(0), new OnResult<AliyunVideoo>() {
                @Override
                public void onSuccess(AliyunVideoo entity) {
                    dismissProgressDialog();
                    // Clearing again in the callback means a response that lands after another
                    // refresh still leaves a single row.
                    mVideoListAdapter.clear();
                    VideoInfo info = new VideoInfo();
                    // The response id is stored as video_url, which VideoDetailActivity later
                    // hands to the player as the source; video_logo stays unset.
                    info.video_url = entity.getId();
                    info.video_id = mVideoIdList.get(0);
                    // The summary is the list title, and because row clicks pass a null title, the
                    // detail screen shows this text as its title too.
                    info.video_summary = mTitle;
                    mVideoListAdapter.add(info);
                }

                @Override
                public void onError(@NotNull ApiException error) {
                    dismissProgressDialog();
                    // Closes the progress dialog first, then shows the server message as a toast;
                    // the list stays empty.
                    ToastUtil.showToast(VideoListActivity.this, error.message_);
                }
            });
        }
    }

    /**
     * An inner class rather than a static one, so its click listener can reach the activity's
     * gotoVideoDetailActivity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_video;
        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_summary = itemView.findViewById(R.id.tv_summary);
        }

        public void setData(VideoInfo videoInfo) {
            // Loads the cover with 5 as the rounded-corner size and a rounded placeholder
            // drawable.
            GlideHelper.loadRoundRectView(itemView.getContext(), videoInfo.video_logo, iv_cover,
                    5,
                    R.drawable.img_default_video_rounded_5);

            TextViewUtils.setTextOrEmpty(tv_summary, videoInfo.video_summary);
            // The listener is set again on every bind, so a recycled row always opens the item it
            // currently shows; a null title makes the detail screen fall back to the summary.
            itemView.setOnClickListener(v -> gotoVideoDetailActivity(itemView.getContext(), videoInfo, null));
        }
    }

    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<VideoInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ((VideoViewHolder) viewHolder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * notifyDataSetChanged redraws the whole list, not just the new row.
         */
        public void add(VideoInfo videoInfo) {
            mDataList.add(videoInfo);
            notifyDataSetChanged();
        }

        public void addAll(List<VideoInfo> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Also redraws, so the empty state is visible at once.
         */
        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
