/*
 * Binds views from the topic-practice activity's layout into the target's fields and sends clicks
 * on the back button, the model text, the show-list row and the collection row to target.onClick.
 * The constructor does all the lookups up front, and unbind reverses them: it nulls every field it
 * set and detaches the four click listeners. After unbind the binding is spent, and a second call
 * throws.
 */
package com.zalvino.student.specialstudy.activity;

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

public class TrainSpecialStudyTopicActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to detect a repeat call.
   */
  private TrainSpecialStudyTopicActivity target;

  /**
   * These four fields keep the clickable views separately from the target's fields, so unbind can
   * still reach them to remove their listeners.
   */
  private View view2131296378;

  private View view2131297618;

  private View view2131296839;

  private View view2131296467;

  @UiThread
  public TrainSpecialStudyTopicActivity_ViewBinding(TrainSpecialStudyTopicActivity target) {
    // The decor view is the root of the whole window, so the content view must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainSpecialStudyTopicActivity_ViewBinding(final TrainSpecialStudyTopicActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, naming the field and method from
    // the description string.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", TextView.class);
    view2131296378 = view;
    // Each of the four listeners forwards to the same target.onClick, so onClick has to tell the
    // views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_model, "field 'tv_model' and method 'onClick'");
    target.tv_model = Utils.castView(view, R.id.tv_model, "field 'tv_model'", TextView.class);
    view2131297618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_show_list, "field 'btn_show_list' and method 'onClick'");
    target.btn_show_list = Utils.castView(view, R.id.btn_show_list, "field 'btn_show_list'", LinearLayout.class);
    view2131296839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_current_progress = Utils.findRequiredViewAsType(source, R.id.tv_current_progress, "field 'tv_current_progress'", TextView.class);
    // Here the field name differs from the layout id (tv_question_count), so renaming either one
    // means updating this line.
    target.tv_topic_count = Utils.findRequiredViewAsType(source, R.id.tv_question_count, "field 'tv_topic_count'", TextView.class);
    target.ly_right_error = Utils.findRequiredViewAsType(source, R.id.ly_right_error, "field 'ly_right_error'", LinearLayout.class);
    target.tv_right_count = Utils.findRequiredViewAsType(source, R.id.tv_right_count, "field 'tv_right_count'", TextView.class);
    target.tv_error_count = Utils.findRequiredViewAsType(source, R.id.tv_error_count, "field 'tv_error_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_collection, "field 'btn_collection' and method 'onClick'");
    target.btn_collection = Utils.castView(view, R.id.btn_collection, "field 'btn_collection'", LinearLayout.class);
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_collection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'iv_collection'", ImageView.class);
    target.tv_collection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tv_collection'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainSpecialStudyTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a second unbind hits the guard above instead of
    // running twice.
    this.target = null;

    target.btn_back = null;
    target.tv_model = null;
    target.tv_title = null;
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

    // The anonymous listeners hold the target, so removing them lets the activity be released even
    // though these views may live on.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131297618.setOnClickListener(null);
    view2131297618 = null;
    view2131296839.setOnClickListener(null);
    view2131296839 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
  }
}
