/*
 * Binds the two text views of a TopicErrorMainAdapter row holder from the row's root view, and
 * clears them on unbind. A second unbind throws IllegalStateException.
 */
package com.zalvino.student.errortopic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvino.student.R;

public class TopicErrorMainAdapter$VH_ViewBinding implements Unbinder {
  private TopicErrorMainAdapter.VH target;

  @UiThread
  public TopicErrorMainAdapter$VH_ViewBinding(TopicErrorMainAdapter.VH target, View source) {
    this.target = target;

    // Throws IllegalStateException if the row layout lacks the id, so the item layout must contain
    // both tv_name and tv_number.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicErrorMainAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_number = null;
  }
}
