/*
 * Video detail screen for teaching-outline videos, built on VideoDetailActivity. It reads a list
 * of video ids from the launching intent. On every resume it rebuilds a one-row related-video list
 * from the first id that differs from the current video, fetched through New_ServerApi. Tapping
 * that row opens this same activity for the chosen video with the same id list and closes the
 * current one, so the id list passes from screen to screen. It also overrides how watching is
 * recorded (local database, server stats, interaction count, then sync), and it restyles the
 * status bar after a rotation back to portrait.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.New_ServerApi;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.ResourceStatsVersion;
import com.zalvino.student.api.impl.OnResult;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.new_ui.bean.AliyunVideoo;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.DataSyncUtil;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.TrainingHelper;
import com.zalvino.student.video.view.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TeachingOutlineVideoDetailActivity extends VideoDetailActivity {
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";
    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";

    /**
     * Starts this screen with the video to play, a title and the full id list; getExtraData reads
     * the id list back under the same key, so the key must stay identical in both places.
     */
    public static void intentTo(Context context, VideoInfo videoInfo, String title, ArrayList<String> videoIdList) {
        Intent intent = new Intent(context, TeachingOutlineVideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO, videoInfo);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    protected RecyclerView rv_videos;
    /**
     * getExtraData replaces this whole list, and it becomes null if the intent carried no such
     * extra, which getVideoInfoList checks before use.
     */
    protected ArrayList<String> mVideoIdList = new ArrayList<>();

    /**
     * Created when the field is initialised so that initView can attach it and getVideoInfoList
     * can clear it without null checks.
     */
    protected VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    @Override
    protected void getExtraData(Intent intent) {
        super.getExtraData(intent);
        // Unchecked cast; it holds because intentTo stores an ArrayList<String> under this key.
        mVideoIdList = (ArrayList<String>) intent.getSerializableExtra(INTENT_EXTRA_VIDEO_ID_LIST);
    }

    @Override
    protected void initView() {
        super.initView();
        rv_videos = findViewById(R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the related row is rebuilt each
        // time the screen comes back to the front.
        getVideoInfoList();
    }

    private void getVideoInfoList() {
        // Cleared before the early returns so that a stale row never stays on screen when there is
        // nothing left to fetch.
        mVideoListAdapter.clear();

        if (mVideoIdList == null || mVideoIdList.isEmpty()) {
            return;
        }

        ArrayList<String> filteredList = new ArrayList<>();
        // If no current video is known, filteredList stays empty and the method returns without
        // any request.
        if (mVideoInfo !=null) {
            for (String videoId : mVideoIdList) {
                // Compares against the string form of the numeric id. For example, ids
                // ["12","15","20"] with current id 15 give ["12","20"], and only "12" is fetched.
                if (!videoId.equals("" + mVideoInfo.id)) {
                    //过滤掉当前视频
                    filteredList.add(videoId);
                }
            }
        }

        if (filteredList.isEmpty()) {
            return;
        }

        showProgressDialog();
        // Only the first remaining id is requested, so the list shows at most one row per
        // response.
        New_ServerApi.getVideoInfoList(filteredList.get(0), new OnResult<AliyunVideoo>() {
            @Override
            public void onSuccess(AliyunVideoo videolist) {
                dismissProgressDialog();
                // Cleared again inside the callback because responses arrive asynchronously; if
                // several resumes started requests, each response replaces the row, and the last
                // one to arrive is what stays shown.
                mVideoListAdapter.clear();
                ArrayList<VideoInfo> lists = new ArrayList<>();
                VideoInfo related = new VideoInfo();
                // The response's id goes into video_url, and the id that was requested goes into
                // video_id.
                related.video_url = videolist.getId();
                related.video_id = filteredList.get(0);
                lists.add(related);
                mVideoListAdapter.addAll(lists);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                // Error code 9 is dismissed without a toast; any other code shows the server's
                // message.
                if (e.code != 9) {
                    ToastUtil.showToast(TeachingOutlineVideoDetailActivity.this, e.message_);
                }
            }
        });
    }

    @Override
    protected void updateWatchedStat() {
        // Without a current video there is no id to report, so nothing is recorded.
        if (mVideoInfo == null) {
            return;
        }
        String id = String.valueOf(mVideoInfo.id);
        List<String> videoIdList = new ArrayList<>();
        videoIdList.add(id);

        // The local watched flag is set right away, before the server call. The server's reply is
        // ignored because onNext is empty, and failures go to SimpleErrorSubscriber.
        DaoManager.getInstance().updateVideoIsWatched(id, true);
        ServerApi.updateResourceStats(null, null, videoIdList, new SimpleErrorSubscriber<ResourceStatsVersion>(this) {
            @Override
            public void onNext(ResourceStatsVersion resourceStatsVersion) {

            }
        });
        // The unsubmitted interaction count belongs to whichever subject is held in the static
        // TeachingOutlineActivity.sSelectedSubject, scaled by the current multiplier;
        // syncInteraction then pushes the pending count.
        UserInfoPrefs.getInstance().increaseUnsubmittedInteraction(
                TeachingOutlineActivity.sSelectedSubject, TrainingHelper.getCurrentInteractionIncreaseMultiplier());
        DataSyncUtil.syncInteraction();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restyling happens only on return to portrait and only on API 21 or higher, where window
        // status-bar colours exist.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs 200 ms after super's handling. The window may already be gone by then, which
            // the lambda checks.
            new Handler().postDelayed(() -> {
                Window w = getWindow();
                if (w == null) {
                    return;
                }
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The dark-icon flag needs API 23, so older versions get the dark primary colour
                // instead of white. setSystemUiVisibility replaces the whole flag set, so any
                // other UI flags are cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    w.setStatusBarColor(Color.WHITE);
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    w.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }, 200);
        }
    }

    @Override
    protected int getContentLayoutResID() {
        return R.layout.activity_teaching_outline_video_detail;
    }

    /**
     * An inner, non-static class, so that click handling can reach mVideoIdList and finish the
     * enclosing activity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_teaching_outline_related_video;

        private ImageView iv_cover;
        private TextView tv_summary;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_summary = itemView.findViewById(R.id.tv_summary);
        }

        public void setData(VideoInfo videoInfo) {
            GlideHelper.loadRoundRectView(itemView.getContext(), videoInfo.video_logo,
                    iv_cover, 5, R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary, videoInfo.video_summary);

            itemView.setOnClickListener((view->{
                // The title is passed as null and the same id list is reused. Finishing the
                // current screen replaces it rather than stacking a new detail screen on top.
                TeachingOutlineVideoDetailActivity.intentTo(itemView.getContext(), videoInfo, null, mVideoIdList);
                TeachingOutlineVideoDetailActivity.this.finish();
            }));
        }
    }

    /**
     * Every change to the backing list calls notifyDataSetChanged, which redraws the whole list
     * instead of single items.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<VideoInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only VideoViewHolder instances.
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(VideoInfo videoInfo) {
            mDataList.add(videoInfo);
            notifyDataSetChanged();
        }

        public void addAll(List<VideoInfo> videoInfoList) {
            mDataList.addAll(videoInfoList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

}
