/*
 * Connects ErrorTopicFragment's question views to its layout: the question text and image, the
 * video area with its PolyvVideoView and mask, the answer text, four option rows with icon and
 * text, the answer key area, and btn_ok. The four option rows and btn_ok are stored in the
 * fragment and wired to the fragment's single onClick; the other views are only stored. The
 * clickable views are also kept here so that unbind can remove their listeners. unbind clears
 * every field that the constructor set, and it throws if called twice.
 */
package com.zalvino.student.errortopic.fragment;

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

public class ErrorTopicFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null.
   */
  private ErrorTopicFragment target;

  /**
   * Keeps the lay_option_1 view so that unbind can detach its listener. The next three fields do
   * the same for options 2 to 4, and the fifth does it for btn_ok.
   */
  private View view2131296881;

  private View view2131296882;

  private View view2131296883;

  private View view2131296884;

  private View view2131296436;

  /**
   * Only this two-argument form exists, so the caller must pass the fragment's inflated root as
   * source. Every lookup below searches under that root.
   */
  @UiThread
  public ErrorTopicFragment_ViewBinding(final ErrorTopicFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType both finds the view and checks its type. It throws
    // IllegalStateException if the id is missing or the view is not of the given class.
    target.tv_question_content = Utils.findRequiredViewAsType(source, R.id.tv_question_content, "field 'tv_question_content'", TextView.class);
    target.iv_question_image = Utils.findRequiredViewAsType(source, R.id.iv_question_image, "field 'iv_question_image'", ImageView.class);
    target.lay_video = Utils.findRequiredViewAsType(source, R.id.lay_video, "field 'lay_video'", RelativeLayout.class);
    // The layout must hold a PolyvVideoView under pvv_video, or the type check fails.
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
    // Each option row is first found as a plain View. The same object is then stored in the
    // fragment field after the LinearLayout check, and in view2131296881 for unbind.
    view = Utils.findRequiredView(source, R.id.lay_option_1, "field 'lay_option_1' and method 'onClick'");
    target.lay_option_1 = Utils.castView(view, R.id.lay_option_1, "field 'lay_option_1'", LinearLayout.class);
    view2131296881 = view;
    // All four option rows and btn_ok share target.onClick, so the fragment tells the options
    // apart by the clicked view's id. The debouncing listener drops further clicks until the main
    // thread has handled the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_2, "field 'lay_option_2' and method 'onClick'");
    target.lay_option_2 = Utils.castView(view, R.id.lay_option_2, "field 'lay_option_2'", LinearLayout.class);
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_3, "field 'lay_option_3' and method 'onClick'");
    target.lay_option_3 = Utils.castView(view, R.id.lay_option_3, "field 'lay_option_3'", LinearLayout.class);
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_option_4, "field 'lay_option_4' and method 'onClick'");
    target.lay_option_4 = Utils.castView(view, R.id.lay_option_4, "field 'lay_option_4'", LinearLayout.class);
    view2131296884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lay_question_answer_key and question_key get no listeners; unbind only nulls their fields.
    target.lay_question_answer_key = Utils.findRequiredViewAsType(source, R.id.lay_question_answer_key, "field 'lay_question_answer_key'", LinearLayout.class);
    target.question_key = Utils.findRequiredViewAsType(source, R.id.question_key, "field 'question_key'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    view2131296436 = view;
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
    ErrorTopicFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding the layout's views after unbind.
    // Fragment code that touches these fields afterwards sees null.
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

    // Detaching the five listeners removes each view's reference to its anonymous listener, which
    // holds the fragment.
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
    view2131296882.setOnClickListener(null);
    view2131296882 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296884.setOnClickListener(null);
    view2131296884 = null;
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
  }
}
