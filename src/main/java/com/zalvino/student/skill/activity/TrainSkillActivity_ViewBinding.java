/*
 * Binds the skill-training screen's views to fields of TrainSkillActivity through ButterKnife's
 * Unbinder and Utils helpers, and undoes that binding. The constructor looks up each required view
 * under a root view, casts it, stores it on the activity, and attaches debounced click listeners
 * to five of them. Every one of those listeners calls the activity's single onClick(View), so the
 * activity tells the buttons apart by the view it receives. unbind() must come after the
 * constructor and may run only once; it nulls the activity's fields, detaches the five listeners
 * and drops the views this class kept for them.
 */
package com.zalvino.student.skill.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.student.R;
import com.zalvino.student.carfeel.widgets.SubsctionProgressBar;

public class TrainSkillActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; set to null by unbind(), and that null is how a second unbind()
   * is detected.
   */
  private TrainSkillActivity target;

  /**
   * This field and the four after it keep the five clickable views so unbind() can remove their
   * listeners after the activity's own fields have been cleared.
   */
  private View view7f09007a;

  private View view7f090638;

  private View view7f09058c;

  private View view7f0905db;

  private View view7f0905c3;

  /**
   * Uses the window's decor view as the search root, so every id below must be found somewhere in
   * the activity's whole view tree.
   */
  @UiThread
  public TrainSkillActivity_ViewBinding(TrainSkillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainSkillActivity_ViewBinding(final TrainSkillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description string becomes part of that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
    view7f09007a = view;
    // The debouncing listener drops a further click that arrives before the earlier one has been
    // released, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type cast in one call; it is used for views
    // that take no click handler.
    target.train_video = Utils.findRequiredViewAsType(source, R.id.polyv_video_view, "field 'train_video'", PolyvVideoView.class);
    target.iv_player_bg = Utils.findRequiredViewAsType(source, R.id.iv_player_bg, "field 'iv_player_bg'", ImageView.class);
    target.iv_player_state = Utils.findRequiredViewAsType(source, R.id.iv_player_state, "field 'iv_player_state'", ImageView.class);
    target.tv_reward_medal = Utils.findRequiredViewAsType(source, R.id.tv_reward_medal, "field 'tv_reward_medal'", TextView.class);
    target.tv_result_tips = Utils.findRequiredViewAsType(source, R.id.tv_result_tips, "field 'tv_result_tips'", TextView.class);
    target.subProgressbar = Utils.findRequiredViewAsType(source, R.id.subProgressbar, "field 'subProgressbar'", SubsctionProgressBar.class);
    target.ry_tips = Utils.findRequiredViewAsType(source, R.id.ry_tips, "field 'ry_tips'", RelativeLayout.class);
    target.tv_tips_msg = Utils.findRequiredViewAsType(source, R.id.tv_tips_msg, "field 'tv_tips_msg'", TextView.class);
    // This id comes from the polyvsdk library module's R class, not the app's R, so the view must
    // be in a layout that uses that library's id.
    view = Utils.findRequiredView(source, com.zalvino.lib.polyvsdk.R.id.tv_start, "field 'tv_start' and method 'onClick'");
    target.tv_start = Utils.castView(view, com.zalvino.lib.polyvsdk.R.id.tv_start, "field 'tv_start'", TextView.class);
    view7f090638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next_skill, "field 'tv_next_skill' and method 'onClick'");
    target.tv_next_skill = Utils.castView(view, R.id.tv_next_skill, "field 'tv_next_skill'", TextView.class);
    view7f09058c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reStart, "field 'tv_reStart' and method 'onClick'");
    target.tv_reStart = Utils.castView(view, R.id.tv_reStart, "field 'tv_reStart'", TextView.class);
    view7f0905db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre, "field 'tv_pre' and method 'onClick'");
    target.tv_pre = Utils.castView(view, R.id.tv_pre, "field 'tv_pre'", TextView.class);
    view7f0905c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ry_option = Utils.findRequiredViewAsType(source, R.id.ry_option, "field 'ry_option'", RelativeLayout.class);
    target.tv_option_time = Utils.findRequiredViewAsType(source, R.id.tv_option_time, "field 'tv_option_time'", TextView.class);
    target.tv_option_tips = Utils.findRequiredViewAsType(source, R.id.tv_option_tips, "field 'tv_option_tips'", TextView.class);
    // The RecyclerView is bound last; the order of lookups has no effect except on which missing
    // view is reported first.
    target.ry = Utils.findRequiredViewAsType(source, R.id.ry, "field 'ry'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and clears the field before any other work, so a repeated call
    // fails at once with IllegalStateException.
    TrainSkillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.train_video = null;
    target.iv_player_bg = null;
    target.iv_player_state = null;
    target.tv_reward_medal = null;
    target.tv_result_tips = null;
    target.subProgressbar = null;
    target.ry_tips = null;
    target.tv_tips_msg = null;
    target.tv_start = null;
    target.tv_next_skill = null;
    target.tv_reStart = null;
    target.tv_pre = null;
    target.ry_option = null;
    target.tv_option_time = null;
    target.tv_option_tips = null;
    target.ry = null;

    // Removing each listener matters because the anonymous listeners hold the activity; leaving
    // them attached would keep it reachable from its views.
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;
    view7f090638.setOnClickListener(null);
    view7f090638 = null;
    view7f09058c.setOnClickListener(null);
    view7f09058c = null;
    view7f0905db.setOnClickListener(null);
    view7f0905db = null;
    view7f0905c3.setOnClickListener(null);
    view7f0905c3 = null;
  }
}
