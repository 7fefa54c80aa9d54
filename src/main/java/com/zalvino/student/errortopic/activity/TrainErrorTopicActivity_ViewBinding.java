/*
 * Connects TrainErrorTopicActivity's view fields and click handling to its layout. The constructor
 * looks up each required view under a root view and stores it in the activity. Clicks from six
 * views are routed to the activity's single onClick. Those six clickable views are also kept in
 * this object's own fields so that unbind can later detach their listeners. The constructor needs
 * the activity's layout to be in place already, and unbind works once: a second call throws.
 */
package com.zalvino.student.errortopic.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TrainErrorTopicActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private TrainErrorTopicActivity target;

  /**
   * Holds the btn_back view only so that unbind can clear its click listener. The five view fields
   * below do the same for the other clickable views.
   */
  private View view2131296378;

  private View view2131297662;

  private View view2131296456;

  private View view2131296392;

  private View view2131296397;

  private View view2131296459;

  /**
   * Convenience form that uses the window's decor view as the search root, so every view in the
   * activity's content can be reached.
   */
  @UiThread
  public TrainErrorTopicActivity_ViewBinding(TrainErrorTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainErrorTopicActivity_ViewBinding(final TrainErrorTopicActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout has no view with this id; the description text is
    // used only in that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", TextView.class);
    view2131296378 = view;
    // Each clickable view gets its own debouncing listener, which drops further clicks until the
    // main thread has handled the first. Every listener forwards to the same target.onClick, so
    // the activity must tell the views apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_model, "field 'tv_model' and method 'onClick'");
    target.tv_model = Utils.castView(view, R.id.tv_model, "field 'tv_model'", TextView.class);
    view2131297662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_list, "field 'btn_show_list' and method 'onClick'");
    target.btn_show_list = Utils.castView(view, R.id.btn_show_list, "field 'btn_show_list'", LinearLayout.class);
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_current_progress = Utils.findRequiredViewAsType(source, R.id.tv_current_progress, "field 'tv_current_progress'", TextView.class);
    // The field tv_topic_count is filled from the view with id tv_question_count. The field name
    // and the id differ, so search by the id when changing the layout.
    target.tv_topic_count = Utils.findRequiredViewAsType(source, R.id.tv_question_count, "field 'tv_topic_count'", TextView.class);
    target.ly_right_error = Utils.findRequiredViewAsType(source, R.id.ly_right_error, "field 'ly_right_error'", LinearLayout.class);
    target.tv_right_count = Utils.findRequiredViewAsType(source, R.id.tv_right_count, "field 'tv_right_count'", TextView.class);
    target.tv_error_count = Utils.findRequiredViewAsType(source, R.id.tv_error_count, "field 'tv_error_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_collection, "field 'btn_collection' and method 'onClick'");
    target.btn_collection = Utils.castView(view, R.id.btn_collection, "field 'btn_collection'", LinearLayout.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_collection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'iv_collection'", ImageView.class);
    target.tv_collection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tv_collection'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.tv_sort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    // btn_delete and btn_sort (below) are looked up only for their click listener. The activity
    // has no field for them, so unbind clears only their listeners.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'onClick'");
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainErrorTopicActivity target = this.target;
    // Calling unbind again after the bindings were cleared fails here rather than touching the
    // activity a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the views. Activity code that
    // runs after unbind sees null in these fields.
    target.btn_back = null;
    target.tv_model = null;
    target.btn_show_list = null;
    target.tv_current_progress = null;
    target.tv_topic_count = null;
    target.ly_right_error = null;
    target.tv_right_count = null;
    target.tv_error_count = null;
    target.btn_collection = null;
    target.iv_collection = null;
    target.tv_collection = null;
    target.vp = null;
    target.tv_sort = null;

    // Removing each listener stops the view from holding an anonymous listener that references the
    // activity.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131297662.setOnClickListener(null);
    view2131297662 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
  }
}
