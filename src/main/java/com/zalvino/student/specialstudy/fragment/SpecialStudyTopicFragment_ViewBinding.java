/*
 * Connects the fragment's view fields to the views in its layout and sends clicks on the four
 * option rows and the OK button to the fragment's single onClick method. The constructor looks up
 * each view by id, casts it to the field's type and stores it on the fragment, keeping the five
 * clickable views in its own fields. unbind then nulls every fragment field and removes the five
 * listeners, and it must run at most once per binding.
 */
package com.zalvino.student.specialstudy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.student.R;

public class SpecialStudyTopicFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value here marks the bindings as already cleared.
   */
  private SpecialStudyTopicFragment target;

  /**
   * These keep the clickable views so unbind can remove their listeners even after the matching
   * fragment fields have been set to null.
   */
  private View layOption1ClickView;
  private View layOption2ClickView;
  private View layOption3ClickView;
  private View layOption4ClickView;
  private View btnOkClickView;

  /**
   * source is the root of the inflated layout; a missing id or a view of the wrong class makes the
   * Utils lookups throw, so every listed id must exist in that layout.
   */
  @UiThread
  public SpecialStudyTopicFragment_ViewBinding(final SpecialStudyTopicFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which is first found as a plain View and then cast, so that
    // the same instance gets both the field and the listener.
    View view;
    target.tv_question_content = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'tv_question_content'", TextView.class);
    target.iv_question_image = Utils.findRequiredViewAsType(source, R.id.iv_question_image, "field 'iv_question_image'", ImageView.class);
    target.lay_video = Utils.findRequiredViewAsType(source, R.id.lay_video, "field 'lay_video'", RelativeLayout.class);
    target.pvv_video = Utils.findRequiredViewAsType(source, R.id.pvv_video, "field 'pvv_video'", PolyvVideoView.class);
    target.iv_mask = Utils.findRequiredViewAsType(source, R.id.iv_mask, "field 'iv_mask'", ImageView.class);
    target.tv_showing_answer = Utils.findRequiredViewAsType(source, R.id.tv_showing_answer, "field 'tv_showing_answer'", TextView.class);
    target.iv_option_1 = Utils.findRequiredViewAsType(source, R.id.iv_option_1, "field 'iv_option_1'", ImageView.class);
    target.tv_option_1 = Utils.findRequiredViewAsType(source, R.id.tv_option_1, "field 'tv_option_1'", TextView.class);
    target.iv_option_2 = Utils.findRequiredViewAsType(source, R.id.iv_option_2, "field 'iv_option_2'", ImageView.class);
    target.tv_option_2 = Utils.findRequiredViewAsType(source, R.id.tv_option_2, "field 'tv_option_2'", TextView.class);
    target.iv_option_3 = Utils.findRequiredViewAsType(source, R.id.iv_option_3, "field 'iv_option_3'", ImageView.class);
    target.tv_option_3 = Utils.findRequiredViewAsType(source, R.id.tv_option_3, "field 'tv_option_3'", TextView.class);
    target.iv_option_4 = Utils.findRequiredViewAsType(source, R.id.iv_option_4, "field 'iv_option_4'", ImageView.class);
    target.tv_option_4 = Utils.findRequiredViewAsType(source, R.id.tv_option_4, "field 'tv_option_4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_option_1, "field 'lay_option_1' and method 'onClick'");
    target.lay_option_1 = Utils.castView(view, R.id.lay_option_1, "field 'lay_option_1'", LinearLayout.class);
    layOption1ClickView = view;
    // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so the
    // fragment's one onClick can tell the option rows and the OK button apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_2, "field 'lay_option_2' and method 'onClick'");
    target.lay_option_2 = Utils.castView(view, R.id.lay_option_2, "field 'lay_option_2'", LinearLayout.class);
    layOption2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_3, "field 'lay_option_3' and method 'onClick'");
    target.lay_option_3 = Utils.castView(view, R.id.lay_option_3, "field 'lay_option_3'", LinearLayout.class);
    layOption3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_4, "field 'lay_option_4' and method 'onClick'");
    target.lay_option_4 = Utils.castView(view, R.id.lay_option_4, "field 'lay_option_4'", LinearLayout.class);
    layOption4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lay_question_answer_key = Utils.findRequiredViewAsType(source, R.id.lay_question_answer_key, "field 'lay_question_answer_key'", LinearLayout.class);
    target.question_key = Utils.findRequiredViewAsType(source, R.id.question_key, "field 'question_key'", TextView.class);
    // The OK button is bound as a TextView but handled through the same onClick as the option
    // rows.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads target into a local and clears the field before any other work, so a second call fails
   * fast on the null check instead of clearing views twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    SpecialStudyTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to every bound view.
    target.tv_question_content = null;
    target.iv_question_image = null;
    target.lay_video = null;
    target.pvv_video = null;
    target.iv_mask = null;
    target.tv_showing_answer = null;
    target.iv_option_1 = null;
    target.tv_option_1 = null;
    target.iv_option_2 = null;
    target.tv_option_2 = null;
    target.iv_option_3 = null;
    target.tv_option_3 = null;
    target.iv_option_4 = null;
    target.tv_option_4 = null;
    target.lay_option_1 = null;
    target.lay_option_2 = null;
    target.lay_option_3 = null;
    target.lay_option_4 = null;
    target.lay_question_answer_key = null;
    target.question_key = null;
    target.btn_ok = null;

    // The listeners capture the fragment, so each one is detached before its saved view is
    // dropped; this keeps the views from holding the fragment.
    layOption1ClickView.setOnClickListener(null);
    layOption1ClickView = null;
    layOption2ClickView.setOnClickListener(null);
    layOption2ClickView = null;
    layOption3ClickView.setOnClickListener(null);
    layOption3ClickView = null;
    layOption4ClickView.setOnClickListener(null);
    layOption4ClickView = null;
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
  }
}
