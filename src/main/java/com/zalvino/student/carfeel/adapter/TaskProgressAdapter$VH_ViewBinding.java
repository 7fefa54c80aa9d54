/*
 * Binds the image, name, score and progress bar of a TaskProgressAdapter row into its holder and
 * clears them in unbind.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TaskProgressAdapter$VH_ViewBinding implements Unbinder {
  private TaskProgressAdapter.VH target;

  @UiThread
  public TaskProgressAdapter$VH_ViewBinding(TaskProgressAdapter.VH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or has another type, and the
    // quoted text names the field in that error.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskProgressAdapter.VH target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_name = null;
    target.tv_score = null;
    target.pb_progress = null;
  }
}
