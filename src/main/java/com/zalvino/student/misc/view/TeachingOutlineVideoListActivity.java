/*
 * Video list that carries a list of video ids and sends taps to TeachingOutlineVideoDetailActivity
 * instead of the default detail screen, passing along the inherited mVideoIdList. Because that
 * list travels with each detail launch, the detail screen can offer related videos from the same
 * list.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;

import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.video.view.VideoListActivity;

import java.util.ArrayList;

public class TeachingOutlineVideoListActivity extends VideoListActivity {
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    public static final String INTENT_EXTRA_VIDEO_ID_LIST = "INTENT_EXTRA_VIDEO_ID_LIST";

    /**
     * Stores the title and the id list as extras under these keys for the inherited list screen to
     * read.
     */
    public static void intentTo(Context context, String title, ArrayList<String> videoIdList) {
        Intent intent = new Intent(context, TeachingOutlineVideoListActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_VIDEO_ID_LIST, videoIdList);
        context.startActivity(intent);
    }

    @Override
    protected void gotoVideoDetailActivity(Context context, VideoInfo videoInfo, String title) {
        // The whole id list is forwarded with the chosen video so the detail screen can filter out
        // the current video and show another one.
        TeachingOutlineVideoDetailActivity.intentTo(context, videoInfo, title, mVideoIdList);
    }
}
