/*
 * Connects a TaskResultAdapter.VH to its row views: the constructor looks up the title and result
 * TextViews by id and stores them on the holder, and unbind clears them.
 */
package com.zalvino.student.carfeel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TaskResultAdapter$VH_ViewBinding implements Unbinder {
  private TaskResultAdapter.VH target;

  @UiThread
  public TaskResultAdapter$VH_ViewBinding(TaskResultAdapter.VH target, View source) {
    this.target = target;

    target.tv_task_title = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tv_task_title'", TextView.class);
    target.tv_task_result = Utils.findRequiredViewAsType(source, R.id.tv_task_result, "field 'tv_task_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskResultAdapter.VH target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_task_title = null;
    target.tv_task_result = null;
  }
}
