/*
 * Shows a video detail page that also displays a skill name and a clue name, with a fixed title
 * and a white status bar. intentTo passes the video info and both names as extras. onCreate reads
 * the names before the base setup runs, and initView then puts them and the title into their
 * views. After a return to portrait, the status bar colors are set again after a short delay.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.video.view.VideoDetailActivity;

public class ClueVideoDetailActivity extends VideoDetailActivity {

    public static final String INTENT_EXTRA_SKILL_NAME = "INTENT_EXTRA_SKILL_NAME";
    public static final String INTENT_EXTRA_CLUE_NAME = "INTENT_EXTRA_CLUE_NAME";
    public static final String INTENT_EXTRA_VIDEO_INFO = "INTENT_EXTRA_VIDEO_INFO";

    protected String mClueName;
    protected String mSkillName;
    protected TextView tv_clue_name;
    protected TextView tv_skill_name;

    public static void intentTo(Context context, VideoInfo videoInfo, String mClueName, String mSkillName) {
        Intent intent = new Intent(context, ClueVideoDetailActivity.class);
        intent.putExtra(INTENT_EXTRA_VIDEO_INFO,videoInfo);
        intent.putExtra(INTENT_EXTRA_CLUE_NAME,mClueName);
        intent.putExtra(INTENT_EXTRA_SKILL_NAME,mSkillName);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The names are read before super.onCreate, so any setup that super.onCreate triggers
        // already sees them.
        Intent intent = getIntent();

        if (intent != null) {
            mClueName = intent.getStringExtra(INTENT_EXTRA_CLUE_NAME);
            mSkillName = intent.getStringExtra(INTENT_EXTRA_SKILL_NAME);
        }
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    protected void initView(){
        // super.initView runs first so that inherited views such as tv_title are bound before they
        // are set.
        super.initView();
        tv_clue_name=findViewById(R.id.tv_clue_name);
        tv_skill_name=findViewById(R.id.tv_skill_name);
        tv_skill_name.setText(mSkillName);
        tv_clue_name.setText(mClueName);
        tv_title.setText("\u91cd\u70b9\u770b");
    }

    /**
     * Restores the white status bar after returning to portrait.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setStatusBarColor needs API 21, so the version check sits in the same condition as the
        // portrait test.
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && android.os.Build.VERSION.SDK_INT >= 21) {
            // A Handler created without a Looper posts to the current thread, here the main
            // thread, and runs the restore 200 ms later.
            new Handler().postDelayed(() -> {
                Window window = getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // From API 23 the light-status-bar flag gives dark icons on the white bar;
                    // older versions use colorPrimaryDark instead. setSystemUiVisibility replaces
                    // the whole flag set with this single flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.setStatusBarColor(Color.WHITE);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                }
            }, 200);
        }
    }

    protected int getContentLayoutResID(){
        return R.layout.activity_clue_video_detail;
    };
}
