/*
 * Connects a TaskSelectedAdapter.VH to its row views: the constructor looks up the ImageView and
 * the description TextView by id and stores them on the holder, and unbind clears both.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TaskSelectedAdapter$VH_ViewBinding implements Unbinder {
  private TaskSelectedAdapter.VH target;

  @UiThread
  public TaskSelectedAdapter$VH_ViewBinding(TaskSelectedAdapter.VH target, View source) {
    this.target = target;

    target.tv_task_img = Utils.findRequiredViewAsType(source, R.id.tv_task_img, "field 'tv_task_img'", ImageView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskSelectedAdapter.VH target = this.target;
    // Calling unbind again after the target was nulled throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_task_img = null;
    target.tv_description = null;
  }
}
