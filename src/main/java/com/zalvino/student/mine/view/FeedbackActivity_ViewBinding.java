/*
 * Connects FeedbackActivity's layout views to its fields and click methods, and undoes those links
 * in unbind. The one-argument constructor binds against the window's decor view. The two-argument
 * constructor looks up each view by id, fails if a required view is missing, stores the view in
 * the activity field, and keeps its own reference so the listener can be removed later. Clicks go
 * through debouncing listeners to iv_picture, btn_delete_picture, btn_back and btn_ok on the
 * target.
 */
package com.zalvino.student.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * Kept only so unbind can detach each click listener; btn_back and btn_ok have no matching
   * activity field.
   */
  private View viewIvPicture;
  private View viewBtnDeletePicture;
  private View viewBtnBack;
  private View viewBtnOk;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    // One view serves both as the iv_picture field and as a click source, so it is found once and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_picture, "field 'iv_picture' and method 'iv_picture'");
    target.iv_picture = Utils.castView(view, R.id.iv_picture, "field 'iv_picture'", ImageView.class);
    viewIvPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iv_picture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_picture, "field 'btn_delete_picture' and method 'btn_delete_picture'");
    target.btn_delete_picture = view;
    viewBtnDeletePicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_delete_picture();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btn_back'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'btn_ok'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_ok();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.iv_picture = null;
    target.btn_delete_picture = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target activity.
    viewIvPicture.setOnClickListener(null);
    viewIvPicture = null;
    viewBtnDeletePicture.setOnClickListener(null);
    viewBtnDeletePicture = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
